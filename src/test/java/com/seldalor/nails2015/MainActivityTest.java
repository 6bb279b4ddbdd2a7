package com.seldalor.nails2015;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.database.sqlite.SQLiteDatabase;

import java.io.File;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	/** DataBaseHelper's path, the phone's app storage; Robolectric has no such folder. */
	private final File database = new File("/data/data/com.seldalor.nails2015/databases/nails2015.s3db");

	@Before
	public void makeAppStorage() {
		database.getParentFile().mkdirs();
		database.delete();
	}

	@Test
	public void startInstallsAndOpensTheBundledDatabase() throws Exception {
		Activity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		byte[] asset;
		try (InputStream in = activity.getAssets().open("nails2015.s3db")) {
			asset = in.readAllBytes();
		}
		// Opening adds Android's own table, so the copy shows in the header's application id
		// (bytes 68 to 71), which the asset sets and a database made anew leaves at 0.
		byte[] installed = Files.readAllBytes(database.toPath());
		assertArrayEquals(Arrays.copyOfRange(asset, 68, 72), Arrays.copyOfRange(installed, 68, 72));
		assertEquals(2015, ByteBuffer.wrap(installed, 68, 4).getInt());
		SQLiteDatabase.openDatabase(database.getPath(), null, SQLiteDatabase.OPEN_READONLY).close();
	}

	@Test
	public void eachMenuButtonStartsItsScreen() {
		Activity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		int[] buttons = { R.id.btn_pictures, R.id.btn_steps, R.id.btn_videos };
		Class<?>[] screens = { ImagesActivity.class, StepsActivity.class, VideosActivity.class };
		for (int i = 0; i < buttons.length; i++) {
			activity.findViewById(buttons[i]).performClick();
			assertEquals(screens[i].getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		}
	}
}
