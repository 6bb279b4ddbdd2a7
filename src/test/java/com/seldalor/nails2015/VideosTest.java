package com.seldalor.nails2015;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class VideosTest extends BackendTest {

	@Before
	public void videos() throws Exception {
		text("videos/en.tsv", "http://v.example/1\tNude nails\tAnna\nhttp://v.example/2\tRed tips\tBea\n");
		text("videos/de.tsv", "http://v.example/3\tFrench Nägel\tClara\n");
	}

	static List<String> rows(GridView grid) {
		List<String> rows = new ArrayList<>();
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			View row = grid.getAdapter().getView(i, null, grid);
			rows.add(((TextView) row.findViewById(R.id.video_title)).getText() + " / "
					+ ((TextView) row.findViewById(R.id.video_user)).getText());
		}
		return rows;
	}

	@Test
	@Config(qualifiers = "de")
	public void aGermanPhoneListsTheGermanVideos() throws Exception {
		Activity activity = Robolectric.buildActivity(VideosActivity.class).setup().get();
		assertEquals(List.of("French Nägel / Clara"), rows(ListsTest.loadedGrid(activity, R.id.grid_videos)));
	}

	@Test
	@Config(qualifiers = "ja")
	public void aLanguageTheAppHasNotListsTheEnglishVideos() throws Exception {
		Activity activity = Robolectric.buildActivity(VideosActivity.class).setup().get();
		assertEquals(List.of("Nude nails / Anna", "Red tips / Bea"), rows(ListsTest.loadedGrid(activity, R.id.grid_videos)));
	}

	@Test
	public void aTappedVideoPlaysUnderItsTitle() throws Exception {
		Activity activity = Robolectric.buildActivity(VideosActivity.class).setup().get();
		ListsTest.loadedGrid(activity, R.id.grid_videos).performItemClick(null, 1, 1);
		Intent intent = shadowOf(activity).getNextStartedActivity();
		Activity video = Robolectric.buildActivity(VideoDetailActivity.class, intent).setup().get();
		assertEquals("Red tips", video.getTitle().toString());
		assertEquals("http://v.example/2", shadowOf((WebView) video.findViewById(R.id.video_web)).getLastLoadedUrl());
	}
}
