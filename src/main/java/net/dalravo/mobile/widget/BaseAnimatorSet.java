/*
 * Holds one AnimatorSet per instance for subclasses to fill in setAnimation. duration stays at
 * zero until a subclass sets it.
 */
package net.dalravo.mobile.widget;

import android.view.View;

import com.nineoldandroids.animation.AnimatorSet;

/**
 * Base of the entrance animations in net.dalravo.mobile.animation: a subclass sets its duration and
 * fills animatorSet for a target view in setAnimation.
 */
public abstract class BaseAnimatorSet {

	protected long duration;

	protected AnimatorSet animatorSet = new AnimatorSet();

	public abstract void setAnimation(View view);
}
