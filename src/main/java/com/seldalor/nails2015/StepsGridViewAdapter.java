/*
 * Feeds the steps grid from a cursor of step rows. Each cell is a newly inflated item layout; the
 * cursor is moved to the cell's row, and the image named in its "src" column is loaded from the
 * server's steps folder with a centre crop.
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
public class StepsGridViewAdapter extends BaseAdapter {

	private Context mContext;
	Cursor cursor;

	public StepsGridViewAdapter(Context context, Cursor cur) {
		this.mContext = context;
		this.cursor = cur;
	}

	@Override
	public int getCount() {
		return cursor.getCount();
	}

	@Override
	public Object getItem(int position) {
		// Both item and id return the bare position, so click handlers read the cursor at that
		// row.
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
		View grid = inflater.inflate(R.layout.grid_item_steps, null);
		// Every call repositions the shared cursor before reading, as another cell may have moved
		// it.
		cursor.moveToPosition(position);
		ImageView iv = (ImageView) grid.findViewById(R.id.steps_picture);
		// The thumbnail shows at a tenth of full size until the full image arrives; on failure the
		// fallback drawable stays.
		Glide.with(mContext)
				.load("http://www.nailsbackend.example/backend/apps/nails/default/img/upload/steps/"
						+ cursor.getString(cursor.getColumnIndex("src")))
				.centerCrop().thumbnail(0.1f)
				.placeholder(R.drawable.loading_placeholder)
				.error(R.drawable.no_thumbnail).into(iv);
		return grid;
	}

}
