/*
 * Shows a grid of pictures listed by a JSON endpoint and passes each tap to a host listener. When
 * the activity is created it checks connectivity. When online, a GetRest task clears the app-wide
 * picture cursor, fills it off the UI thread with the id and pictureSrc of each entry under
 * "Pictures", then dismisses the progress dialog and binds the grid to that cursor. Offline, it
 * shows a toast and leaves the grid without an adapter. The rows live in GlobalCursor, so the
 * picture detail screen reads the same rows.
 */
package com.seldalor.nails2015;

import android.app.ProgressDialog;
import android.content.Context;
import android.database.MatrixCursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.Toast;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FragmentImageList extends Fragment {
	private GridView gridView;
	private ImageListener listener;
    private ProgressDialog pDialog;
	/**
	 * Key of the JSON array that holds the picture entries.
	 */
	private static String TAG_TEXT = "Pictures";
	private int count;
	private String msj;
	private String url;
	private boolean isOnline;

	/**
	 * Implemented by the host and registered through setImageListener. It receives the picture
	 * source, its grid position and count.
	 */
	public interface ImageListener {
		public void onImageSelected(String src, int position, int count);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_images_list, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		Context mContext = getActivity();
		url = getResources().getString(R.string.url_picture_grid);

		// Sets isOnline, which is read on the next line.
		checkConnectivity();
		if (isOnline) {
			new GetRest(mContext).execute();
		}
		else {
			msj = getResources().getString(R.string.not_connection);
            Toast.makeText(getActivity(), msj, Toast.LENGTH_LONG).show();
		}

		// Assigning the grid after execute() still works, because onPostExecute runs on the UI
		// thread only after this method returns.
		gridView = (GridView) getView().findViewById(R.id.grid_pictures);
	}

	@Override
	public void onDestroy() {
		// A dialog still loading goes with this screen, as its window is the activity's.
		if (pDialog != null && pDialog.isShowing()) {
			pDialog.dismiss();
		}
		super.onDestroy();
	}

	private class GetRest extends AsyncTask<Void, Void, Void> {
		private JSONObject json;
		private JSONArray dataJsonArr = null;
		private JSONParser jParser;
		private Context mContext;

		/**
		 * Runs before the constructor body, and needs the app's Application class to be
		 * GlobalCursor for the cast to succeed.
		 */
		final GlobalCursor pictureCursor = (GlobalCursor) getActivity().getApplicationContext();

		public GetRest(Context context) {
			this.mContext = context;

			// Clearing on the UI thread before the task starts means the background loop fills a
			// new, empty cursor.
			pictureCursor.restartPictureCursor();
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			String buffering = getResources().getString(R.string.buffering);
	        // The dialog cannot be cancelled by the user; it closes in onPostExecute or in
	        // onDestroy.
	        pDialog = new ProgressDialog(mContext);
	        pDialog.setMessage(buffering);
	        pDialog.setCancelable(false);
	        pDialog.show();
		}

		@Override
		protected Void doInBackground(Void... params) {
			jParser = new JSONParser();
			// The network fetch runs here, off the UI thread.
			json = jParser.getJSONFromUrl(url);

			try {
				// A missing key or field throws JSONException and ends the loop. Rows added before
				// it stay in the cursor.
				dataJsonArr = json.getJSONArray(TAG_TEXT);

				for (int i = 0; i < dataJsonArr.length(); i++) {
					JSONObject jObject = dataJsonArr.getJSONObject(i);

					String mId = jObject.getString("id");
					String mSrc = jObject.getString("pictureSrc");

					pictureCursor.setPictureCursor(mId, mSrc);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			if (pDialog.isShowing()) {
				pDialog.dismiss();
			}

			// The same cursor object that doInBackground filled, since the restart happened in the
			// constructor.
			final MatrixCursor nCursor = pictureCursor.getPictureCursor();
			gridView.setAdapter(new ImagesGridViewAdapter(mContext, nCursor));
			gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> gridView, View view, int position, long id) {
					// Grid positions match cursor rows because the adapter is built on this cursor
					// in the same order.
					nCursor.moveToPosition(position);
					String src = nCursor.getString(pictureCursor.getPictureCursor().getColumnIndex("src"));
					// Sends the image source to the host Activity
					if (listener != null) {
						listener.onImageSelected(src, position, count);
					}
				}
			});
		}
	}

	private void checkConnectivity() {
		ConnectivityManager cm = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
		// Either network type may be absent on the device
		NetworkInfo mobile = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		// A network that is still connecting already counts as online.
		NetworkInfo wifi = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		// Each NetworkInfo is null-checked, so a device without that network type counts only the
		// other.
		if ((mobile != null && mobile.isConnectedOrConnecting()) || (wifi != null && wifi.isConnectedOrConnecting())) {
			isOnline = true;
		}
		else {
			isOnline = false;
		}
	}

	/**
	 * Taps are ignored until the host registers a listener here.
	 */
	public void setImageListener(ImageListener listener) {
		this.listener = listener;
	}
}
