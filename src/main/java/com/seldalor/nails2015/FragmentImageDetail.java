package com.seldalor.nails2015;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

/**
 * Shows one picture full size from the pictures upload path.
 */
public class FragmentImageDetail extends Fragment {
	private static String URI = "http://www.nailsbackend.example/backend/apps/nails/default/img/upload/pictures/";

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_image_detail, container, false);
	}

	public void showDetail(String src, int position, int count) {
		ImageView iv = (ImageView) getView().findViewById(R.id.img_detail);
		Glide.with(this).load(URI + src)
				.placeholder(R.drawable.loading_placeholder)
				.error(R.drawable.no_thumbnail).into(iv);
	}
}
