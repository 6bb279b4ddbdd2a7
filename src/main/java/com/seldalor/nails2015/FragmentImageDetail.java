package com.seldalor.nails2015;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

/**
 * Shows one picture full size from the pictures upload path, and downloads it to the phone
 * through DownloadService when Download is tapped.
 */
public class FragmentImageDetail extends Fragment {
	private static String URI = "http://www.nailsbackend.example/backend/apps/nails/default/img/upload/pictures/";
	private String src;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_image_detail, container, false);
		view.findViewById(R.id.btn_download).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i = new Intent(getActivity(), DownloadService.class);
				i.putExtra("uri", URI);
				i.putExtra("src", src);
				getActivity().startService(i);
			}
		});
		return view;
	}

	public void showDetail(String src, int position, int count) {
		this.src = src;
		ImageView iv = (ImageView) getView().findViewById(R.id.img_detail);
		Glide.with(this).load(URI + src)
				.placeholder(R.drawable.loading_placeholder)
				.error(R.drawable.no_thumbnail).into(iv);
	}
}
