package com.seldalor.nails2015;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

/**
 * One row a video, showing its title and user from the shared video cursor.
 */
@SuppressLint("InflateParams")
public class VideosListViewAdapter extends BaseAdapter {

	private Context mContext;
	Cursor cursor;

	public VideosListViewAdapter(Context context, Cursor cur) {
		this.mContext = context;
		this.cursor = cur;
	}

	@Override
	public int getCount() {
		return cursor.getCount();
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("ViewHolder")
	@Override
	public View getView(int position, View view, ViewGroup parent) {
		LayoutInflater inflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View row = inflater.inflate(R.layout.videos_list_item, null);
		cursor.moveToPosition(position);
		((TextView) row.findViewById(R.id.video_title)).setText(cursor.getString(cursor.getColumnIndex("title")));
		((TextView) row.findViewById(R.id.video_user)).setText(cursor.getString(cursor.getColumnIndex("user")));
		return row;
	}

}
