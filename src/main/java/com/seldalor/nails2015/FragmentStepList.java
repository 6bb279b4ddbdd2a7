/*
 * Shows a grid of nail-art steps listed by a JSON endpoint and reports each tap to a host
 * listener. When the activity is created it checks connectivity. When online, a GetRest task
 * empties the shared step cursor, loads the id and stepsSrc of each entry under "Steps" in the
 * background, then closes the progress dialog and binds the grid to that cursor. Offline, only a
 * toast appears. The rows are kept in GlobalCursor rather than in the fragment.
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

public class FragmentStepList extends Fragment {
	private GridView gridView;
	private StepListener listener;
    private ProgressDialog pDialog;
	/**
	 * Key of the JSON array that holds the step entries.
	 */
	private static String TAG_TEXT = "Steps";
	private int count;
	private String msj;
	private String url;
	private boolean isOnline;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_steps_list, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		Context mContext = getActivity();
		url = getResources().getString(R.string.url_steps_grid);

		// Must run before isOnline is read.
		checkConnectivity();
		if (isOnline) {
			new GetRest(mContext).execute();
		}
		else {
			msj = getResources().getString(R.string.not_connection);
            Toast.makeText(getActivity(), msj, Toast.LENGTH_LONG).show();
		}

		// The task's onPostExecute uses gridView later on the UI thread, after this assignment has
		// happened.
		gridView = (GridView) getView().findViewById(R.id.grid_steps);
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
		 * Initialised before the constructor body runs, and requires GlobalCursor to be the app's
		 * Application class.
		 */
		final GlobalCursor stepsCursor = (GlobalCursor) getActivity().getApplicationContext();

		public GetRest(Context context) {
			this.mContext = context;

			// Replaces the step cursor with an empty one before the background task adds rows to
			// it.
			stepsCursor.restartStepCursor();
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			String buffering = getResources().getString(R.string.buffering);
	        // Not cancellable, so it stays up until onPostExecute or onDestroy dismisses it.
	        pDialog = new ProgressDialog(mContext);
	        pDialog.setMessage(buffering);
	        pDialog.setCancelable(false);
	        pDialog.show();
		}

		@Override
		protected Void doInBackground(Void... params) {
			jParser = new JSONParser();
			json = jParser.getJSONFromUrl(url);

			try {
				// A JSONException stops the loop partway, keeping the rows already added.
				dataJsonArr = json.getJSONArray(TAG_TEXT);

				for (int i = 0; i < dataJsonArr.length(); i++) {
					JSONObject jObject = dataJsonArr.getJSONObject(i);

					String mId = jObject.getString("id");
					String mSrc = jObject.getString("stepsSrc");

					// Appends one row per entry in response order; nothing here rejects duplicate
					// ids.
					stepsCursor.setStepCursor(mId, mSrc);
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

			// The cursor filled by doInBackground, read back on the UI thread.
			final MatrixCursor nCursor = stepsCursor.getStepCursor();
			gridView.setAdapter(new StepsGridViewAdapter(mContext, nCursor));
			gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> gridView, View view, int position, long id) {
					// Grid position equals the cursor row, since the adapter iterates this cursor.
					nCursor.moveToPosition(position);
					String src = nCursor.getString(stepsCursor.getStepCursor().getColumnIndex("src"));
					// Sends the step source to the host Activity
					if (listener != null) {
						listener.onStepSelected(src, position, count);
					}
				}
			});
		}
	}

	private void checkConnectivity() {
		ConnectivityManager cm = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
		// Either network type may be absent on the device
		NetworkInfo mobile = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		// A connecting network is treated as online.
		NetworkInfo wifi = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		if ((mobile != null && mobile.isConnectedOrConnecting()) || (wifi != null && wifi.isConnectedOrConnecting())) {
			isOnline = true;
		}
		else {
			isOnline = false;
		}
	}

	/**
	 * Implemented by the host to receive the tapped step's source, position and count.
	 */
	public interface StepListener {
		public void onStepSelected(String src, int position, int count);
	}

	/**
	 * Without a registered listener, taps on the grid do nothing.
	 */
	public void setStepListener(StepListener listener) {
		this.listener = listener;
	}
}
