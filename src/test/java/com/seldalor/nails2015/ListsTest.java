package com.seldalor.nails2015;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.widget.GridView;

import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ListsTest extends BackendTest {

	static List<String> srcs(Cursor cursor) {
		List<String> srcs = new ArrayList<>();
		for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
			srcs.add(cursor.getString(cursor.getColumnIndex("src")));
		}
		return srcs;
	}

	static GridView loadedGrid(Activity activity, int id) throws InterruptedException {
		GridView grid = (GridView) activity.findViewById(id);
		waitFor(() -> grid.getAdapter() != null);
		return grid;
	}

	@Test
	public void picturesGridShowsThePicturesOfTheBackend() throws Exception {
		image("pictures", "b.png");
		image("pictures", "a.png");
		Activity activity = Robolectric.buildActivity(ImagesActivity.class).setup().get();
		ImagesGridViewAdapter adapter = (ImagesGridViewAdapter) loadedGrid(activity, R.id.grid_pictures).getAdapter();
		assertEquals(2, adapter.getCount());
		assertEquals(List.of("a.png", "b.png"), srcs(adapter.cursor));
	}

	@Test
	public void stepsGridShowsTheStepsOfTheBackend() throws Exception {
		image("steps", "s1.png");
		image("steps", "s2.png");
		Activity activity = Robolectric.buildActivity(StepsActivity.class).setup().get();
		StepsGridViewAdapter adapter = (StepsGridViewAdapter) loadedGrid(activity, R.id.grid_steps).getAdapter();
		assertEquals(List.of("s1.png", "s2.png"), srcs(adapter.cursor));
	}

	@Test
	public void offlineEachListSaysSoAndLoadsNothing() {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, null);
		String notConnection = RuntimeEnvironment.getApplication().getString(R.string.not_connection);
		Class<?>[] screens = { ImagesActivity.class, StepsActivity.class, VideosActivity.class };
		for (int i = 0; i < screens.length; i++) {
			Robolectric.buildActivity(screens[i].asSubclass(Activity.class)).setup();
			assertEquals(i + 1, ShadowToast.shownToastCount());
			assertEquals(notConnection, ShadowToast.getTextOfLatestToast());
		}
		assertNull(ShadowDialog.getLatestDialog());
	}

	@Test
	public void aListTheBackendHasNotLeavesTheGridEmpty() throws Exception {
		Activity activity = Robolectric.buildActivity(ImagesActivity.class).setup().get();
		assertEquals(0, loadedGrid(activity, R.id.grid_pictures).getAdapter().getCount());
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertFalse(activity.isFinishing());
	}

	@Test
	public void turningTheScreenWhileAListLoadsClosesTheOldDialog() throws Exception {
		Class<?>[] screens = { ImagesActivity.class, StepsActivity.class, VideosActivity.class };
		int[] grids = { R.id.grid_pictures, R.id.grid_steps, R.id.grid_videos };
		List<ActivityController<? extends Activity>> turned = new ArrayList<>();
		// A server that never answers keeps each list loading.
		try (ServerSocket silent = new ServerSocket(0)) {
			System.setProperty("http.proxyPort", String.valueOf(silent.getLocalPort()));
			for (Class<?> screen : screens) {
				ActivityController<? extends Activity> controller = Robolectric.buildActivity(screen.asSubclass(Activity.class)).setup();
				Dialog loading = ShadowDialog.getLatestDialog();
				controller.recreate();
				assertFalse(loading.isShowing());
				turned.add(controller);
			}
		}
		// Let every load end within this test.
		for (int i = 0; i < screens.length; i++) {
			loadedGrid(turned.get(i).get(), grids[i]);
		}
	}
}
