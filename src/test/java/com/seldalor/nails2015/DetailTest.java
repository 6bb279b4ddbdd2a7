package com.seldalor.nails2015;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.GridView;
import android.widget.ImageView;

import com.bumptech.glide.load.resource.drawable.GlideDrawable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class DetailTest extends BackendTest {

	/** Loads a list screen against the backend and taps its item at position. */
	static Activity tap(Class<? extends Activity> screen, int gridId, int position) throws InterruptedException {
		Activity activity = Robolectric.buildActivity(screen).setup().get();
		GridView grid = ListsTest.loadedGrid(activity, gridId);
		grid.performItemClick(null, position, position);
		return activity;
	}

	/** Waits until the image view shows a picture fetched from the backend, not a placeholder. */
	static void waitShown(ImageView view) throws InterruptedException {
		waitFor(() -> {
			Drawable shown = view.getDrawable();
			// A picture fetched anew fades in over the placeholder.
			if (shown instanceof TransitionDrawable) {
				shown = ((TransitionDrawable) shown).getDrawable(1);
			}
			return shown instanceof GlideDrawable;
		});
	}

	/** Swipes horizontally across the screen, by dx pixels, through dispatchTouchEvent. */
	static void fling(Activity activity, float dx) {
		long t = SystemClock.uptimeMillis();
		float x = 400, y = 400;
		activity.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		activity.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, x + dx / 2, y, 0));
		activity.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, x + dx, y, 0));
	}

	/** Taps the picture at position in the grid and opens the screen that the tap starts. */
	static Activity openPicture(int position) throws Exception {
		Activity list = tap(ImagesActivity.class, R.id.grid_pictures, position);
		Intent intent = shadowOf(list).getNextStartedActivity();
		return Robolectric.buildActivity(ImageDetailActivity.class, intent).setup().get();
	}

	@Test
	public void aTappedPictureOpensFullSizeOnItsOwnScreen() throws Exception {
		image("pictures", "a.png");
		image("pictures", "b.png");
		Activity list = tap(ImagesActivity.class, R.id.grid_pictures, 1);
		Intent intent = shadowOf(list).getNextStartedActivity();
		assertEquals(ImageDetailActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals("b.png", intent.getStringExtra(ImageDetailActivity.EXTRA_IMAGE));
		assertEquals(1, intent.getIntExtra(ImageDetailActivity.EXTRA_IMAGE_POSITION, -1));
		Activity detail = Robolectric.buildActivity(ImageDetailActivity.class, intent).setup().get();
		waitShown((ImageView) detail.findViewById(R.id.img_detail));
	}

	@Test
	@Config(qualifiers = "large")
	public void onALargeScreenATappedPictureShowsInPlace() throws Exception {
		image("pictures", "a.png");
		Activity list = tap(ImagesActivity.class, R.id.grid_pictures, 0);
		assertNull(shadowOf(list).getNextStartedActivity());
		waitShown((ImageView) list.findViewById(R.id.img_detail));
	}

	@Test
	public void swipingPastEitherEndWraps() throws Exception {
		image("pictures", "a.png");
		image("pictures", "b.png");
		image("pictures", "c.png");

		Activity last = openPicture(2);
		int count = last.getIntent().getIntExtra(ImageDetailActivity.EXTRA_IMAGE_COUNT, -1);
		fling(last, -300);
		Intent next = shadowOf(last).getNextStartedActivity();
		assertEquals("a.png", next.getStringExtra(ImageDetailActivity.EXTRA_IMAGE));
		assertEquals(0, next.getIntExtra(ImageDetailActivity.EXTRA_IMAGE_POSITION, -1));
		assertEquals(count + 1, next.getIntExtra(ImageDetailActivity.EXTRA_IMAGE_COUNT, -1));

		Activity first = Robolectric.buildActivity(ImageDetailActivity.class, next).setup().get();
		fling(first, 300);
		Intent previous = shadowOf(first).getNextStartedActivity();
		assertEquals("c.png", previous.getStringExtra(ImageDetailActivity.EXTRA_IMAGE));
		assertEquals(2, previous.getIntExtra(ImageDetailActivity.EXTRA_IMAGE_POSITION, -1));
		assertEquals(count + 1, previous.getIntExtra(ImageDetailActivity.EXTRA_IMAGE_COUNT, -1));
	}

	@Test
	public void aTappedStepOpensFullSizeAndSwipesOn() throws Exception {
		image("steps", "s1.png");
		image("steps", "s2.png");
		Activity list = tap(StepsActivity.class, R.id.grid_steps, 0);
		Intent intent = shadowOf(list).getNextStartedActivity();
		assertEquals("s1.png", intent.getStringExtra(StepDetailActivity.EXTRA_IMAGE));
		Activity detail = Robolectric.buildActivity(StepDetailActivity.class, intent).setup().get();
		waitShown((ImageView) detail.findViewById(R.id.step_detail));
		fling(detail, -300);
		Intent next = shadowOf(detail).getNextStartedActivity();
		assertEquals(StepDetailActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("s2.png", next.getStringExtra(StepDetailActivity.EXTRA_IMAGE));
		assertEquals(1, next.getIntExtra(StepDetailActivity.EXTRA_IMAGE_POSITION, -1));
	}
}
