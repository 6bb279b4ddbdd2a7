package com.seldalor.nails2015;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

/**
 * Shows one step full size from the steps upload path.
 */
public class FragmentStepDetail extends Fragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_step_detail, container, false);
	}

	public void showDetail(String src, int position, int count) {
		ImageView iv = (ImageView) getView().findViewById(R.id.step_detail);
		Glide.with(this).load("http://www.nailsbackend.example/backend/apps/nails/default/img/upload/steps/" + src)
				.placeholder(R.drawable.loading_placeholder)
				.error(R.drawable.no_thumbnail).into(iv);
	}
}
