/*
 * Downloads one file per start request on a background task and reports progress through one
 * notification and a broadcast. onCreate loads the notification strings and the broadcast intent
 * once. Each onStartCommand builds a fresh notification builder, stores the extras in fields and
 * starts a Downloader, which copies them. The Downloader's callbacks share mBuilder,
 * mNotifyManager and NOTIFICATION_ID, so each update replaces the same notification. Each task
 * ends with stopSelf on its own startId: at once on failure, or when the completion countdown
 * finishes.
 */
package com.seldalor.nails2015;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Environment;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * Started service that downloads uri + src from the "uri" and "src" extras into a folder on
 * external storage. It shows progress in a notification and broadcasts BROADCAST_ACTION about
 * three seconds after a download is saved; a download that saves nothing is shown as failed.
 */
public class DownloadService extends Service {
	/**
	 * Public so that receivers can register for the action that sendComplete carries.
	 */
	public static final String BROADCAST_ACTION = "com.seldalor.nails2015.sendCompleteDownload";
	/**
	 * Built once in onCreate and sent unchanged after every successful download; it carries no
	 * extras.
	 */
	Intent sendComplete;

	private NotificationManager mNotifyManager;
	private NotificationCompat.Builder mBuilder;
	/**
	 * One id for all states, so progress, completion and failure overwrite one notification
	 * instead of adding new ones.
	 */
	int NOTIFICATION_ID = 1;
	private String txtDownloadTitle;
	private String txtDownloadProgress;
	private String txtDownloadComplete;
	private String txtDownloadFailed;
	/**
	 * Holds the extras of the latest start request, and Downloader copies them when it is
	 * constructed.
	 */
	private String uri;
	private String src;

	@Override
	public void onCreate() {
		txtDownloadTitle = getResources().getString(R.string.txt_download_title);
		txtDownloadProgress = getResources().getString(R.string.txt_download_progress);
		txtDownloadComplete = getResources().getString(R.string.txt_download_complete);
		txtDownloadFailed = getResources().getString(R.string.txt_download_failed);
		sendComplete = new Intent(BROADCAST_ACTION);
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {

		mNotifyManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		// A new builder per start means text, icon and content intent from an earlier download do
		// not carry over.
		mBuilder = new NotificationCompat.Builder(getApplicationContext());
		mBuilder.setContentTitle(txtDownloadTitle).setContentText(txtDownloadProgress).setSmallIcon(android.R.drawable.stat_sys_download);

		Bundle extras = intent.getExtras();
		// The two extras are later joined as uri + src for the request, and src alone becomes the
		// file name inside the download folder.
		uri = extras.getString("uri");
		src = extras.getString("src");

		// Must come after uri and src are assigned, because the Downloader's field initialisers
		// copy them at construction.
		new Downloader(startId).execute();
		// START_NOT_STICKY tells the system not to recreate the service to redeliver this request
		// if the process is killed.
		return START_NOT_STICKY;
	}

	private void sendCompletedDownloadBroadcast() {
		sendBroadcast(sendComplete);
	}

	/**
	 * Compares canonical paths, which resolve ".." and symbolic links. The added separator stops a
	 * sibling such as "/a/F2/x" from matching folder "/a/F". For src "../x.jpg" under "/a/F" the
	 * canonical path is "/a/x.jpg", so the result is false.
	 */
	private boolean isInsideFolder(File folder, File file) throws IOException {
		String base = folder.getCanonicalPath() + File.separator;
		return file.getCanonicalPath().startsWith(base);
	}

	private class Downloader extends AsyncTask<Void, Integer, Integer> {
		// Copied when the task is made, so a later start cannot change this download's file.
		private final String uri = DownloadService.this.uri;
		private final String src = DownloadService.this.src;
		/**
		 * stopSelf(startId) stops the service only if this is the latest start id, so a newer
		 * download keeps it alive.
		 */
		private final int startId;

		Downloader(int startId) {
			this.startId = startId;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			// A maximum of 100 makes the bar a percentage, matching the values published from
			// doInBackground.
			mBuilder.setProgress(100, 0, false);
			mNotifyManager.notify(NOTIFICATION_ID, mBuilder.build());
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
			// values[0] is the percentage computed in doInBackground, or 0 when the server sent no
			// length.
			mBuilder.setProgress(100, values[0], false);
			mNotifyManager.notify(NOTIFICATION_ID, mBuilder.build());
			super.onProgressUpdate(values);
		}

		@Override
		protected Integer doInBackground(Void... params) {
			try {
				URL url = new URL(uri + src);

				HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();

				urlConnection.setRequestMethod("GET");

				urlConnection.connect();

				// mkdir creates only the last folder level, so if it fails, success is false and
				// nothing is written.
				File folder = new File(Environment.getExternalStorageDirectory() + "/" + getResources().getString(R.string.app_name_folder));
				boolean success = true;
				if (!folder.exists()) {
					success = folder.mkdir();
				}
				// src is resolved relative to the folder and may contain path parts, which is why
				// isInsideFolder checks the result.
				File file = new File(folder, src);
				if (success && isInsideFolder(folder, file)) {
					FileOutputStream fileOutput = new FileOutputStream(file);
					InputStream inputStream = urlConnection.getInputStream();

					int totalSize = urlConnection.getContentLength();
					int downloadedSize = 0;

					byte[] buffer = new byte[1024];
					int bufferLength = 0;

					// read returns -1 at end of stream, which ends the loop.
					while ( (bufferLength = inputStream.read(buffer)) > 0 ) {
						fileOutput.write(buffer, 0, bufferLength);
						downloadedSize += bufferLength;
						// Content length is -1 when the server does not send it
						int progress = totalSize > 0 ? (int) ((long) downloadedSize * 100 / totalSize) : 0;
						// The long multiply above keeps downloadedSize * 100 from overflowing int
						// past about 21 MB. For 1024 of 2048 bytes the published value is 50,
						// delivered to onProgressUpdate on the UI thread.
						publishProgress(progress);
					}

					inputStream.close();
					fileOutput.close();
					urlConnection.disconnect();
					// A zero-byte body returns 0, not null, so onPostExecute treats it as success.
					return downloadedSize;
				}
				// Reached when the folder could not be created or the file would fall outside it,
				// so the task falls through to the null result.
				urlConnection.disconnect();
			} catch (MalformedURLException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			// null tells onPostExecute that nothing was saved.
			return null;
		}

		@Override
		protected void onPostExecute(Integer result) {
			super.onPostExecute(result);
			// The failure path swaps in the error icon, removes the bar, sends no broadcast and
			// stops only this start id.
			if (result == null) {
				mBuilder.setContentText(txtDownloadFailed).setSmallIcon(android.R.drawable.stat_notify_error);
				mBuilder.setProgress(0, 0, false);
				mNotifyManager.notify(NOTIFICATION_ID, mBuilder.build());
				stopSelf(startId);
				return;
			}

			// With 3000 ms total and 1000 ms steps, onTick re-posts the completed state about once
			// a second, then onFinish runs after about three seconds. The content intent is
			// attached after each notify, so it appears on the notification posted by the next
			// tick.
			new CountDownTimer(3000, 1000) {

				@Override
				public void onTick(long millisUntilFinished) {
					mBuilder.setContentText(txtDownloadComplete).setSmallIcon(android.R.drawable.stat_sys_download_done);
					mBuilder.setProgress(0, 0, false);
					mNotifyManager.notify(NOTIFICATION_ID, mBuilder.build());

					Intent i = new Intent(Intent.ACTION_VIEW);
					// Built the same way as the save path in doInBackground, so the intent points
					// at the file just written.
					String data = Environment.getExternalStorageDirectory() + "/" + getResources().getString(R.string.app_name_folder) + "/" + src;
					i.setDataAndType(Uri.fromFile(new File(data)), "image/*");
					// FLAG_UPDATE_CURRENT updates a matching existing pending intent instead of
					// creating another.
					PendingIntent pIntent = PendingIntent.getActivity(getApplicationContext(), 0, i, PendingIntent.FLAG_UPDATE_CURRENT);
					mBuilder.setContentIntent(pIntent);
				}

				@Override
				public void onFinish() {
					// The notification is removed before the broadcast, and the service is stopped
					// last.
					mNotifyManager.cancel(NOTIFICATION_ID);
					sendCompletedDownloadBroadcast();
					stopSelf(startId);
				}
			}.start();

		}
	}

}
