/*
 * Shows one picture in full and moves to the next or previous picture on a swipe. Intent extras
 * carry the picture source, its row in the shared picture cursor and a count, and onCreate passes
 * them to the detail fragment. Every touch goes through SimpleGestureFilter, which calls onSwipe.
 * onSwipe moves the shared cursor one row with wrap-around, and launchNew replaces this activity
 * with a fresh one carrying the new extras.
 */
package com.seldalor.nails2015;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.database.MatrixCursor;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;

public class ImageDetailActivity extends FragmentActivity implements SimpleGestureFilter.SimpleGestureListener {
	// Keys for the Bundle arguments
	public static final String EXTRA_IMAGE = "com.seldalor.nails2015.EXTRA_IMAGE";
	/**
	 * Read with a default of -1 when the extra is absent.
	 */
	public static final String EXTRA_IMAGE_POSITION = "com.seldalor.nails2015.EXTRA_IMAGE_POSITION";
	public static final String EXTRA_IMAGE_COUNT = "com.seldalor.nails2015.EXTRA_IMAGE_COUNT";
	private FragmentImageDetail detail;
	private SimpleGestureFilter detector;

	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_images_details);
		// Created before any touch can reach dispatchTouchEvent.
		detector = new SimpleGestureFilter(this, this);
		detail = (FragmentImageDetail) getSupportFragmentManager().findFragmentById(R.id.FrgImgDetail);
		detail.showDetail(getIntent().getStringExtra(EXTRA_IMAGE), getIntent().getIntExtra(EXTRA_IMAGE_POSITION, -1), getIntent().getIntExtra(EXTRA_IMAGE_COUNT, -1));
	}

	@Override
	public void onBackPressed() {
		finish();
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent me) {
		this.detector.onTouchEvent(me);
		// Still calls super, so child views receive touches the detector also saw.
		return super.dispatchTouchEvent(me);
	}

	@Override
	public void onSwipe(int direction) {
		GlobalCursor mCursor = (GlobalCursor) getApplicationContext();
		MatrixCursor cursor = mCursor.getPictureCursor();
		// Taken from the intent rather than the cursor, because the grid may have moved the shared
		// cursor since.
		int position = getIntent().getIntExtra(EXTRA_IMAGE_POSITION, -1);
		int count = getIntent().getIntExtra(EXTRA_IMAGE_COUNT, -1);
		cursor.moveToPosition(position);

	    // Up and left go to the next picture, down and right to the previous one, wrapping around
	    switch (direction) {
		case SimpleGestureFilter.SWIPE_UP:
			if (cursor.moveToNext()) {
				String nextSrc = cursor.getString(cursor.getColumnIndex("src"));
				// Only forward moves raise count by one; backward moves pass it unchanged.
				count++;
				launchNew(nextSrc, cursor.getPosition(), count);
			}
			else {
				if (cursor.moveToFirst()) {
					String nextSrc = cursor.getString(cursor.getColumnIndex("src"));
					count++;
					launchNew(nextSrc, cursor.getPosition(), count);
				}
			}
			break;
		case SimpleGestureFilter.SWIPE_DOWN:
			if(cursor.moveToPrevious()) {
				String previousSrc = cursor.getString(cursor.getColumnIndex("src"));
				launchNew(previousSrc, cursor.getPosition(), count);
			}
			else {	
				if (cursor.moveToLast()) {
					String previousSrc = cursor.getString(cursor.getColumnIndex("src"));
					launchNew(previousSrc, cursor.getPosition(), count);
				}
			}
			break;
		case SimpleGestureFilter.SWIPE_LEFT:
			if (cursor.moveToNext()) {
				String nextSrc = cursor.getString(cursor.getColumnIndex("src"));
				count++;
				launchNew(nextSrc, cursor.getPosition(), count);
			}
			else {
				if (cursor.moveToFirst()) {
					String nextSrc = cursor.getString(cursor.getColumnIndex("src"));
					count++;
					launchNew(nextSrc, cursor.getPosition(), count);
				}
			}
			break;
		case SimpleGestureFilter.SWIPE_RIGHT:
			if(cursor.moveToPrevious()) {
				String previousSrc = cursor.getString(cursor.getColumnIndex("src"));
				launchNew(previousSrc, cursor.getPosition(), count);
			}
			else {	
				if (cursor.moveToLast()) {
					String previousSrc = cursor.getString(cursor.getColumnIndex("src"));
					launchNew(previousSrc, cursor.getPosition(), count);
				}
			}
			break;
		default :
			break;
		}
	}

	private void launchNew(String src, int position, int count) {
		// Finishing first keeps one detail screen in the back stack, so Back returns to the screen
		// before it.
		finish();
		Intent picture = new Intent(this, ImageDetailActivity.class);
		picture.putExtra(ImageDetailActivity.EXTRA_IMAGE, src);
		picture.putExtra(ImageDetailActivity.EXTRA_IMAGE_POSITION, position);
		picture.putExtra(ImageDetailActivity.EXTRA_IMAGE_COUNT, count);
		startActivity(picture);
	}
}
