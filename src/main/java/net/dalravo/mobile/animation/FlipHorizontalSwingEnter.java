/*
 * Sets up an entrance with a duration of 1000 that swings the view about its Y axis from 90
 * through -10 and 10 to 0 degrees while alpha rises from 0.25 to 1.
 */
package net.dalravo.mobile.animation;

import android.view.View;

import com.nineoldandroids.animation.ObjectAnimator;

import net.dalravo.mobile.widget.BaseAnimatorSet;

public class FlipHorizontalSwingEnter extends BaseAnimatorSet {

	public FlipHorizontalSwingEnter() {
		this.duration = 1000;
	}

	@Override
	public void setAnimation(View target) {
		animatorSet.playTogether(ObjectAnimator.ofFloat(target, "rotationY",
				90, -10, 10, 0), ObjectAnimator.ofFloat(target, "alpha", 0.25f,
				0.5f, 0.75f, 1));
	}
}
