package com.seldalor.nails2015;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;

/**
 * Plays the video of the "url" extra in a WebView, under the "title" extra.
 */
public class VideoDetailActivity extends Activity {

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_video_detail);
		setTitle(getIntent().getStringExtra("title"));

		WebView webView = (WebView) findViewById(R.id.video_web);
		// Video pages play through JavaScript.
		webView.getSettings().setJavaScriptEnabled(true);
		webView.loadUrl(getIntent().getStringExtra("url"));
	}
}
