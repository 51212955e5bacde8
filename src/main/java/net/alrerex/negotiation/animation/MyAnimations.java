/*
 * Animates the children of a group of composer buttons. Each child moves between its place and a
 * point set by its right and bottom margins, adjusted by the corner offset. The starts are spread
 * across the first 100 ms. Both directions use fillAfter, so children stay where the animation
 * ends. Tap feedback is a scale-and-fade set that grows a view threefold or shrinks it to nothing
 * around its centre.
 */
package net.alrerex.negotiation.animation;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.MarginLayoutParams;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;

/**
 * The filter's composer buttons: they fly out of the corner button to their places (their right
 * and bottom margins) and back, and a tapped one grows while the others shrink.
 */
public class MyAnimations {
	/**
	 * Raw pixel defaults until initOffset replaces them from the display density.
	 */
	private static int xOffset = 15, yOffset = -13;

	/** The corner button's centre offset, in pixels for this screen's density. */
	public static void initOffset(Context context) {
		float density = context.getResources().getDisplayMetrics().density;
		// At density 3.0, xOffset is (int) 32.001 = 32 and yOffset is -(int) 26.001 = -26.
		xOffset = (int) (10.667 * density);
		yOffset = -(int) (8.667 * density);
	}

	public static void startAnimationsIn(ViewGroup viewgroup, int durationMillis) {
		move(viewgroup, durationMillis, true);
	}

	public static void startAnimationsOut(ViewGroup viewgroup, int durationMillis) {
		move(viewgroup, durationMillis, false);
	}

	private static void move(ViewGroup group, int durationMillis, boolean in) {
		for (int i = 0; i < group.getChildCount(); i++) {
			View child = group.getChildAt(i);
			MarginLayoutParams mlp = (MarginLayoutParams) child.getLayoutParams();
			// Every child must have MarginLayoutParams, or the cast throws. For example,
			// rightMargin 200 and bottomMargin 300 with offsets 32 and -26 give dx 168 and dy 274.
			float dx = mlp.rightMargin - xOffset, dy = mlp.bottomMargin + yOffset;
			// Coming in, a child starts displaced and ends at its layout position; going out runs
			// the opposite way.
			Animation animation = in ? new TranslateAnimation(dx, 0, dy, 0) : new TranslateAnimation(0, dx, 0, dy);
			animation.setDuration(durationMillis);
			// Child i of n waits i*100/n ms, so 4 children start at 0, 25, 50 and 75 ms.
			animation.setStartOffset(i * 100L / group.getChildCount());
			animation.setFillAfter(true);
			// Made visible in both directions; after going out, fillAfter keeps each child drawn
			// at the displaced spot.
			child.setVisibility(View.VISIBLE);
			child.startAnimation(animation);
		}
	}

	public static Animation getMaxAnimation(int durationMillis) {
		return scale(3.0f, durationMillis);
	}

	public static Animation getMiniAnimation(int durationMillis) {
		return scale(0.0f, durationMillis);
	}

	private static Animation scale(float to, int durationMillis) {
		AnimationSet set = new AnimationSet(true);
		// Pivots at half the view's own width and height, so it scales about its centre.
		set.addAnimation(new ScaleAnimation(1.0f, to, 1.0f, to, Animation.RELATIVE_TO_SELF, 0.5f,
				Animation.RELATIVE_TO_SELF, 0.5f));
		// Both scales fade to full transparency, so with fillAfter the grown and the shrunk view
		// alike end unseen.
		set.addAnimation(new AlphaAnimation(1.0f, 0.0f));
		set.setDuration(durationMillis);
		set.setFillAfter(true);
		return set;
	}
}
