/*
 * Starts a rotation on a view, pivoting on its own centre, with the caller's interpolator and a
 * duration in milliseconds.
 */
package com.quavitia.common;

import android.view.View;
import android.view.animation.Interpolator;
import android.view.animation.RotateAnimation;

public class AnimationUtils {

	public static void RotateAnimation(View v, int duration, float fromDegree, float toDegree, Interpolator i) {
		// Rotate around the center of the view
		RotateAnimation rotateAnimation = new RotateAnimation(fromDegree, toDegree, RotateAnimation.RELATIVE_TO_SELF, 0.5f,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f);
		rotateAnimation.setInterpolator(i);
		rotateAnimation.setDuration(duration);
		// Keeps the view at toDegree after the animation ends instead of snapping back to
		// fromDegree.
		rotateAnimation.setFillAfter(true);

		v.startAnimation(rotateAnimation);
	}
}
