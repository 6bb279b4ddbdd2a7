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

	/** Runs DownloadService on intent, showing progress, until its download task has ended. */
	void download(Intent intent) throws InterruptedException {
		// Started by hand so that the main looper, which the task reports back on, stays still.
		Robolectric.buildService(DownloadService.class, intent).create().get().onStartCommand(intent, 0, 1);
		assertEquals(app.getString(R.string.txt_download_progress),
				notifications.getNotification(1).extras.getString(Notification.EXTRA_TEXT));
		String complete = app.getString(R.string.txt_download_complete);
		waitFor(() -> complete.equals(notifications.getNotification(1).extras.getString(Notification.EXTRA_TEXT)));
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

		download(intent);
		assertArrayEquals(Files.readAllBytes(picture.toPath()), Files.readAllBytes(new File(folder(), "a.png").toPath()));

		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
		assertEquals(0, notifications.size());
		assertTrue(shadowOf(app).getBroadcastIntents().stream()
				.anyMatch(i -> DownloadService.BROADCAST_ACTION.equals(i.getAction())));
	}

	@Test
	public void aSrcClimbingOutOfTheFolderWritesNothingOutside() throws Exception {
		image("pictures", "x.png");
		Intent intent = new Intent(app, DownloadService.class)
				.putExtra("uri", "http://www.nailsbackend.example/backend/apps/nails/default/img/upload/pictures/")
				.putExtra("src", "../x.png");
		download(intent);
		assertFalse(new File(folder().getParentFile(), "x.png").exists());
	}
}
