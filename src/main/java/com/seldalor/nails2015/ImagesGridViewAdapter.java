/*
 * Feeds a picture grid from a cursor. The row count sets the number of cells, and each cell is
 * built by inflating a new item layout, moving the cursor to that row and loading the picture
 * named in its "src" column from the server's pictures folder.
 */
package com.seldalor.nails2015;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

@SuppressLint("InflateParams")
public class ImagesGridViewAdapter extends BaseAdapter {

	private Context mContext;
	Cursor cursor;

	public ImagesGridViewAdapter(Context context, Cursor cur) {
		this.mContext = context;
		this.cursor = cur;
	}

	@Override
	public int getCount() {
		return cursor.getCount();
	}

	@Override
	public Object getItem(int position) {
		// Item and id are both just the position, so callers read row data from the cursor
		// themselves.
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
		View grid = inflater.inflate(R.layout.grid_item_picture, null);
		// The cursor position is shared state, so it is set on every call before "src" is read.
		cursor.moveToPosition(position);
		ImageView iv = (ImageView) grid.findViewById(R.id.img_picture);
		// A tenth-size thumbnail appears first, the placeholder while loading and the fallback
		// drawable if the load fails.
		Glide.with(mContext)
				.load("http://www.nailsbackend.example/backend/apps/nails/default/img/upload/pictures/"
						+ cursor.getString(cursor.getColumnIndex("src")))
				.centerCrop().thumbnail(0.1f)
				.placeholder(R.drawable.loading_placeholder)
				.error(R.drawable.no_thumbnail).into(iv);
		return grid;
	}

}
