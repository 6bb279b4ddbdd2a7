package com.seldalor.nails2015;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

public class StepsActivity extends FragmentActivity implements FragmentStepList.StepListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_steps);

		FragmentStepList frgStepList = (FragmentStepList) getSupportFragmentManager()
				.findFragmentById(R.id.FrgStepList);
		// Without this registration taps in the step list would reach no handler.
		frgStepList.setStepListener(this);
	}

	@Override
	public void onStepSelected(String src, int position, int count) {
		launchStepActivity(src, position, count);
	}

	/*
	 * getSupportFragmentManager().findFragmentById(R.id.FrgStepDetail) != null)
	 * this function makes possible that depending on the screen size, it should
	 * be a tablet or not to know if the detail fragment is loaded. If the
	 * fragment frgStepDetail is present, that means that it's a tablet and only
	 * will load the layout fragment showDetail(), but if not, it will start
	 * StepDetailActivity with the layout activity_steps_details.xml
	 */
	public void launchStepActivity(String src, int position, int count) {
		boolean isDetail = (getSupportFragmentManager().findFragmentById(
				R.id.FrgStepDetail) != null);
		// Both paths receive the same src, position and count.
		if (isDetail) {
			FragmentStepDetail frgStepDetail = (FragmentStepDetail) getSupportFragmentManager()
					.findFragmentById(R.id.FrgStepDetail);
			frgStepDetail.showDetail(src, position, count);
		} else {
			// Position must be the row index in the shared step cursor, because StepDetailActivity
			// steps from that row when swiped.
			Intent i = new Intent(this, StepDetailActivity.class);
			i.putExtra(StepDetailActivity.EXTRA_IMAGE, src);
			i.putExtra(StepDetailActivity.EXTRA_IMAGE_POSITION, position);
			i.putExtra(StepDetailActivity.EXTRA_IMAGE_COUNT, count);
			startActivity(i);
		}
	}
}
