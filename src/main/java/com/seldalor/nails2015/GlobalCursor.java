/*
 * Keeps three in-memory MatrixCursor tables for the whole process as the Application object, so
 * screens reach the same rows through getApplicationContext(). Each table has a getter, a setter
 * that appends one row, and a restart that closes the current cursor and replaces it with an empty
 * one with the same columns.
 */
package com.seldalor.nails2015;

import android.app.Application;
import android.database.MatrixCursor;

public class GlobalCursor extends Application {
	private MatrixCursor pictureCursor = new MatrixCursor(new String[] { "id", "src" });
	private MatrixCursor stepsCursor = new MatrixCursor(new String[] { "id", "src" });
	private MatrixCursor videoCursor = new MatrixCursor(new String[] { "id", "src", "title", "user" });

	public MatrixCursor getPictureCursor() {
		return pictureCursor;
	}

	public void setPictureCursor(String id, String src) {
		this.pictureCursor.addRow(new String[] { id, src });
	}

	public void restartPictureCursor() {
		// Anyone still holding the old reference keeps a closed cursor, while new rows go to the
		// replacement.
		this.pictureCursor.close();
		this.pictureCursor = new MatrixCursor(new String[] { "id", "src" });
	}

	public MatrixCursor getStepCursor() {
		return stepsCursor;
	}

	public void setStepCursor(String id, String src) {
		this.stepsCursor.addRow(new String[] { id, src });
	}

	public void restartStepCursor() {
		this.stepsCursor.close();
		this.stepsCursor = new MatrixCursor(new String[] { "id", "src" });
	}

	public MatrixCursor getVideoCursor() {
		return videoCursor;
	}

	public void setVideoCursor(String id, String src, String title, String user) {
		this.videoCursor.addRow(new String[] { id, src, title, user });
	}

	public void restartVideoCursor() {
		this.videoCursor.close();
		this.videoCursor = new MatrixCursor(new String[] { "id", "src", "title", "user" });
	}
}
