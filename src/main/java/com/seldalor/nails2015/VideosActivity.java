/*
 * Lists videos in a grid from a server feed. onCreate builds the request address from a resource
 * string plus a filtered language code, checks for a mobile or wifi link, and then either starts
 * the background task or shows a toast. The task shows a blocking progress dialog, parses the JSON
 * array under "Videos" into rows of the application's shared video cursor, and then binds the
 * grid. A tap on a cell opens the detail screen with that row's url and title.
 */
package com.seldalor.nails2015;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.database.MatrixCursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.Toast;

import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VideosActivity extends Activity {

	private GridView gridView;
	private ProgressDialog pDialog;
	private String url, uri, msj;
	private boolean isOnline;
	private static String TAG_TEXT = "Videos";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_videos);

		gridView = (GridView) findViewById(R.id.grid_videos);

		Utils util = new Utils();
		// A device set to "es" requests url plus "es"; one set to "ja" requests url plus "en".
		String langDevice = Locale.getDefault().getLanguage();
		String lang = util.filterLang(langDevice);
		url =  getResources().getString(R.string.url_video_grid);
		uri = url + lang;
		
		// Sets isOnline, which the branch below reads.
		checkConnectivity();

		if (isOnline) {
			new GetRest(this).execute();
		} else {
			msj = getResources().getString(R.string.not_connection);
			Toast.makeText(this, msj, Toast.LENGTH_LONG).show();
		}
	}

	@Override
	protected void onDestroy() {
		// A dialog still loading goes with this screen, as its window is the activity's.
		if (pDialog != null && pDialog.isShowing()) {
			pDialog.dismiss();
		}
		super.onDestroy();
	}

	private void launchVideo(String url, String title) {
		Intent i = new Intent(this, VideoDetailActivity.class);
		i.putExtra("url", url);
		i.putExtra("title", title);
		startActivity(i);
	}

	private void checkConnectivity() {
		final ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		// devices without a mobile radio (or wifi) report no info for that type
		NetworkInfo mobile = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		NetworkInfo wifi = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		// A link that is still connecting counts as online, so the fetch may start before the link
		// is fully up.
		if ((mobile != null && mobile.isConnectedOrConnecting())
				|| (wifi != null && wifi.isConnectedOrConnecting())) {
			isOnline = true;
		} else {
			isOnline = false;
		}
	}

	private class GetRest extends AsyncTask<Void, Void, Void> {

		/**
		 * This initializer runs when the task is constructed, on the thread that creates it.
		 */
		final GlobalCursor videoCursor = (GlobalCursor) getApplicationContext();

		private Context mContext;
		private JSONParser jParser;
		private JSONArray dataJsonArr = null;
		private JSONObject json;

		public GetRest(Context mContext) {
			this.mContext = mContext;
			videoCursor.restartVideoCursor();
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			String buffering = getResources().getString(R.string.buffering);
		
			pDialog = new ProgressDialog(mContext);
			pDialog.setMessage(buffering);
			// Not cancelable, so the dialog stays until onPostExecute or onDestroy dismisses it.
			pDialog.setCancelable(false);
			pDialog.show();
		}

		@Override
		protected Void doInBackground(Void... params) {

			jParser = new JSONParser();
			json = jParser.getJSONFromUrl(uri);

			try {
					// Each element needs id, videoUrl, title and user; a missing key throws
					// JSONException, which ends the loop while keeping the rows already added.
					dataJsonArr = json.getJSONArray(TAG_TEXT);

					for (int i = 0; i < dataJsonArr.length(); i++) {

						JSONObject jObject = dataJsonArr.getJSONObject(i);

						String id = jObject.getString("id");
						String src = jObject.getString("videoUrl");
						String title = jObject.getString("title");
						String user = jObject.getString("user");
			          					
						videoCursor.setVideoCursor(id, src,
								title,user);
					}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			// pDialog is the activity's field set in onPreExecute, so only the latest task's
			// dialog is closed here.
			if (pDialog.isShowing())
				pDialog.dismiss();
			
				// The grid is bound even if parsing stopped early, showing whatever rows the
				// shared cursor holds.
				final MatrixCursor nCursor = videoCursor.getVideoCursor();
				gridView.setAdapter(new VideosListViewAdapter(mContext, nCursor));
				gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> gridView, View view, int position,
							long id) {
						// The grid position is used directly as the cursor row before src and
						// title are read.
						nCursor.moveToPosition(position);
						String src = nCursor.getString(videoCursor.getVideoCursor().getColumnIndex("src"));
						String title = nCursor.getString(videoCursor.getVideoCursor().getColumnIndex("title"));

						launchVideo(src, title);
					}
				});
			}
	}

}
