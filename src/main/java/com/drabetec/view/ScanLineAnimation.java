/*
 * Runs an endless linear translate animation on the scan line view between startAnimation and
 * stopAnimation; each pass takes the duration given at construction.
 */
package com.drabetec.view;

import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;

/**
 * Moves the scan line from the top of its frame to the bottom, over and over.
 */
public class ScanLineAnimation {

	private ImageView mLine;
	private long mDuration;

	public ScanLineAnimation(ImageView line, long duration) {
		mLine = line;
		mDuration = duration;
	}

	public void startAnimation() {
		// The Y offset goes from 0 to 1 of the parent's height while X stays fixed, so the line
		// sweeps from top to bottom and jumps back to the top on each repeat.
		TranslateAnimation animation = new TranslateAnimation(
				Animation.RELATIVE_TO_PARENT, 0f, Animation.RELATIVE_TO_PARENT, 0f,
				Animation.RELATIVE_TO_PARENT, 0f, Animation.RELATIVE_TO_PARENT, 1f);
		animation.setDuration(mDuration);
		animation.setRepeatCount(Animation.INFINITE);
		animation.setInterpolator(new LinearInterpolator());
		mLine.startAnimation(animation);
	}

	public void stopAnimation() {
		mLine.clearAnimation();
	}
}
