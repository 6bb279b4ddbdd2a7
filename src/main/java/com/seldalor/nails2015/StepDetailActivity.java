/*
 * Shows one step full screen and lets swipes move through the step rows held in the application's
 * shared cursor. Every touch first passes through the gesture filter and is then dispatched as
 * usual. On a swipe, position and count are read back from this screen's intent, the cursor is
 * moved there, and the neighbouring row is found. This activity then finishes and starts a new
 * instance with that row's name, position and count, so each step appears on a fresh screen rather
 * than being updated in place.
 */
package com.seldalor.nails2015;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.database.MatrixCursor;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;

public class StepDetailActivity extends FragmentActivity implements SimpleGestureFilter.SimpleGestureListener {

	public static final String EXTRA_IMAGE = "com.seldalor.nails2015.EXTRA_IMAGE";
	public static final String EXTRA_IMAGE_POSITION = "com.seldalor.nails2015.EXTRA_IMAGE_POSITION";
	public static final String EXTRA_IMAGE_COUNT = "com.seldalor.nails2015.EXTRA_IMAGE_COUNT";

	private FragmentStepDetail detail;
	private SimpleGestureFilter detector;

	@SuppressLint("NewApi") @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_steps_details);

		// The filter reports swipes back to onSwipe, with this activity as its listener.
		detector = new SimpleGestureFilter(this, this);

		detail = (FragmentStepDetail) getSupportFragmentManager()
				.findFragmentById(R.id.FrgStepDetail);
		// A missing position or count extra arrives as -1.
		detail.showDetail(getIntent().getStringExtra(EXTRA_IMAGE), getIntent()
				.getIntExtra(EXTRA_IMAGE_POSITION, -1), getIntent()
				.getIntExtra(EXTRA_IMAGE_COUNT, -1));
	}

	private void launchNew(String src, int position, int count) {

		// Finishing before starting the next copy keeps the back stack from growing with each
		// swipe.
		finish();
		Intent stepNext = new Intent(this, StepDetailActivity.class);
		stepNext.putExtra(StepDetailActivity.EXTRA_IMAGE, src);
		stepNext.putExtra(StepDetailActivity.EXTRA_IMAGE_POSITION, position);
		stepNext.putExtra(StepDetailActivity.EXTRA_IMAGE_COUNT, count);
		startActivity(stepNext);
	}

	@Override
	public void onBackPressed() {
		finish();
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent me) {
		// The filter only observes the event, and normal dispatch still follows, so child views
		// keep receiving taps.
		this.detector.onTouchEvent(me);
		return super.dispatchTouchEvent(me);
	}
	
	@Override
	public void onSwipe(int direction) {
		
		GlobalCursor mCursor = (GlobalCursor) getApplicationContext();
	    MatrixCursor cursor = mCursor.getStepCursor();
		
		// Position and count come from the intent that started this instance; no field tracks
		// them.
		int position = getIntent().getIntExtra(EXTRA_IMAGE_POSITION, -1);
		int count = getIntent().getIntExtra(EXTRA_IMAGE_COUNT, -1);
		// With position -1 the cursor sits before row 0, so a forward swipe lands on row 0, and a
		// backward one fails moveToPrevious and goes to the last row.
		cursor.moveToPosition(position);
		
		// direction codes as reported by SimpleGestureFilter; next/previous wrap around
		switch (direction) {

		// Up and left go forward and raise count by one; past the last row they wrap to row
		// 0. With 5 rows at position 4 and count 7, the new screen gets position 0 and count 8.
		case SimpleGestureFilter.SWIPE_UP: {
			
			if (cursor.moveToNext()) {
				String nextSrc = cursor.getString(cursor.getColumnIndex("src"));
				count++;
				launchNew(nextSrc, cursor.getPosition(), count);
			} else {
				if (cursor.moveToFirst()) {
					String nextSrc = cursor.getString(cursor.getColumnIndex("src"));
					count++;
					launchNew(nextSrc, cursor.getPosition(), count);
				}
			}
			break;
		}
		// Down and right go back with count unchanged; before row 0 they wrap to the last row.
		case SimpleGestureFilter.SWIPE_DOWN: {
			if (cursor.moveToPrevious()) {
				String previousSrc = cursor.getString(cursor
						.getColumnIndex("src"));
				launchNew(previousSrc, cursor.getPosition(), count);
			} else {
				if (cursor.moveToLast()) {
					String previousSrc = cursor.getString(cursor
							.getColumnIndex("src"));
					launchNew(previousSrc, cursor.getPosition(), count);
				}
			}
			break;
		}
		// Same handling as the up branch.
		case SimpleGestureFilter.SWIPE_LEFT: {
			if (cursor.moveToNext()) {
				String nextSrc = cursor.getString(cursor.getColumnIndex("src"));
				count++;
				launchNew(nextSrc, cursor.getPosition(), count);
			} else {
				if (cursor.moveToFirst()) {
					String nextSrc = cursor.getString(cursor.getColumnIndex("src"));
					count++;
					launchNew(nextSrc, cursor.getPosition(), count);
				}
			}
			break;
		}
		// Same handling as the down branch.
		case SimpleGestureFilter.SWIPE_RIGHT: {
			if (cursor.moveToPrevious()) {
				String previousSrc = cursor.getString(cursor
						.getColumnIndex("src"));
				launchNew(previousSrc, cursor.getPosition(), count);
			} else {
				if (cursor.moveToLast()) {
					String previousSrc = cursor.getString(cursor
							.getColumnIndex("src"));
					launchNew(previousSrc, cursor.getPosition(), count);
				}
			}
			break;
		}
		}

	}
	
}
