package com.seldalor.nails2015;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;

@RunWith(RobolectricTestRunner.class)
public class DownloadTest extends BackendTest {
	private final Application app = RuntimeEnvironment.getApplication();
	private final ShadowNotificationManager notifications = shadowOf(
			(NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));

	/** Runs DownloadService on intent, showing progress, until its download task has ended; gives the final text. */
	String download(Intent intent) throws InterruptedException {
		// Started by hand so that the main looper, which the task reports back on, stays still.
		DownloadService service = Robolectric.buildService(DownloadService.class, intent).create().get();
		assertEquals(Service.START_NOT_STICKY, service.onStartCommand(intent, 0, 1));
		String progress = app.getString(R.string.txt_download_progress);
		assertEquals(progress, text());
		waitFor(() -> !progress.equals(text()));
		return text();
	}

	String text() {
		return notifications.getNotification(1).extras.getString(Notification.EXTRA_TEXT);
	}

	boolean broadcastSent() {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
		return shadowOf(app).getBroadcastIntents().stream()
				.anyMatch(i -> DownloadService.BROADCAST_ACTION.equals(i.getAction()));
	}

	File folder() {
		return new File(Environment.getExternalStorageDirectory(), app.getString(R.string.app_name_folder));
	}

	@Test
	public void downloadSavesTheOpenPictureWithProgressAndBroadcast() throws Exception {
		File picture = image("pictures", "a.png");
		Activity detail = DetailTest.openPicture(0);
		detail.findViewById(R.id.btn_download).performClick();
		Intent intent = shadowOf(detail).getNextStartedService();
		assertEquals(DownloadService.class.getName(), intent.getComponent().getClassName());

		assertEquals(app.getString(R.string.txt_download_complete), download(intent));
		assertArrayEquals(Files.readAllBytes(picture.toPath()), Files.readAllBytes(new File(folder(), "a.png").toPath()));

		assertTrue(broadcastSent());
		assertEquals(0, notifications.size());
	}

	@Test
	public void aDownloadThatSavesNothingSaysSoAndWritesNothingOutside() throws Exception {
		image("pictures", "x.png");
		// One src climbs out of the folder, the other is a picture the backend has not.
		for (String src : new String[] { "../x.png", "gone.png" }) {
			Intent intent = new Intent(app, DownloadService.class)
					.putExtra("uri", "http://www.nailsbackend.example/backend/apps/nails/default/img/upload/pictures/")
					.putExtra("src", src);
			assertEquals(app.getString(R.string.txt_download_failed), download(intent));
		}
		assertFalse(new File(folder().getParentFile(), "x.png").exists());
		assertFalse(broadcastSent());
	}
}
