package com.galsanix.Util.NiftyDialog;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;

/**
 * The entrance animation a NiftyDialogBuilder plays on its view when shown.
 */
public enum Effectstype {
	/**
	 * Drops in from twice its size while fading in.
	 */
	Fall {
		@Override
		void start(View view, long duration) {
			AnimatorSet set = new AnimatorSet();
			set.playTogether(ObjectAnimator.ofFloat(view, "scaleX", 2f, 1f),
					ObjectAnimator.ofFloat(view, "scaleY", 2f, 1f),
					ObjectAnimator.ofFloat(view, "alpha", 0f, 1f));
			set.setDuration(duration);
			set.start();
		}
	},
	/**
	 * Turns in about its vertical axis from edge-on while fading in.
	 */
	RotateLeft {
		@Override
		void start(View view, long duration) {
			AnimatorSet set = new AnimatorSet();
			set.playTogether(ObjectAnimator.ofFloat(view, "rotationY", 90f, 0f),
					ObjectAnimator.ofFloat(view, "alpha", 0f, 1f));
			set.setDuration(duration);
			set.start();
		}
	};

	/**
	 * Plays the effect on view over duration ms.
	 */
	abstract void start(View view, long duration);
}
