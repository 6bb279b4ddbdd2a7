/*
 * Routes a picture picked in the list fragment to a detail view: if the current layout also holds
 * the detail fragment, the picture is shown there beside the list; otherwise a separate detail
 * screen is started with name, position and count as extras.
 */
package com.seldalor.nails2015;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

public class ImagesActivity extends FragmentActivity implements
		FragmentImageList.ImageListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_images);

		FragmentImageList frgImagesList = (FragmentImageList) getSupportFragmentManager()
				.findFragmentById(R.id.FrgImgList);
		// Until this registration runs, taps in the list reach no listener.
		frgImagesList.setImageListener(this);
	}

	@Override
	public void onImageSelected(String src, int position, int count) {
		// Whether the inflated layout contains the detail fragment decides the path.
		boolean isDetail = (getSupportFragmentManager().findFragmentById(
				R.id.FrgImgDetail) != null);
		if (isDetail) {
			FragmentImageDetail frgImgDetail = (FragmentImageDetail) getSupportFragmentManager()
					.findFragmentById(R.id.FrgImgDetail);
			frgImgDetail.showDetail(src, position, count);
		} else {
			Intent i = new Intent(this, ImageDetailActivity.class);
			i.putExtra(ImageDetailActivity.EXTRA_IMAGE, src);
			i.putExtra(ImageDetailActivity.EXTRA_IMAGE_POSITION, position);
			i.putExtra(ImageDetailActivity.EXTRA_IMAGE_COUNT, count);
			startActivity(i);
		}
	}

}
