package com.seldalor.nails2015;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import java.io.IOException;

/**
 * The launcher menu. It installs the database shipped in the assets and opens the three list
 * screens.
 */
public class MainActivity extends Activity implements View.OnClickListener {
	private DataBaseHelper mDbHelper;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);

		mDbHelper = new DataBaseHelper(this);
		try {
			mDbHelper.createDataBase();
		} catch (IOException e) {
			throw new Error("UnableToCreateDatabase", e);
		}
		mDbHelper.openDataBase();

		findViewById(R.id.btn_pictures).setOnClickListener(this);
		findViewById(R.id.btn_steps).setOnClickListener(this);
		findViewById(R.id.btn_videos).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btn_pictures) {
			startActivity(new Intent(this, ImagesActivity.class));
		} else if (v.getId() == R.id.btn_steps) {
			startActivity(new Intent(this, StepsActivity.class));
		} else if (v.getId() == R.id.btn_videos) {
			startActivity(new Intent(this, VideosActivity.class));
		}
	}

	@Override
	protected void onDestroy() {
		mDbHelper.close();
		super.onDestroy();
	}
}
