/*
 * Builds 300 ms slide animations for ViewFlipper transitions, each a TranslateAnimation from the
 * private move helper with an accelerating interpolator.
 */
package info.androidx.rakudiaryf;

import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

/**
 * ViewFlipper用の画面切替アニメーション（util.Kubunが保持する）
 */
public class AnimationHelper {

	private static final long DURATION = 300;

	// 親Viewに対する相対位置で移動する
	private static Animation move(float fromX, float toX, float fromY, float toY) {
		// Values are fractions of the parent's size: 1.0 is one full parent width or height, so
		// -1.0 to 0.0 slides a view in from just off the left edge.
		Animation anim = new TranslateAnimation(
				Animation.RELATIVE_TO_PARENT, fromX, Animation.RELATIVE_TO_PARENT, toX,
				Animation.RELATIVE_TO_PARENT, fromY, Animation.RELATIVE_TO_PARENT, toY);
		anim.setDuration(DURATION);
		anim.setInterpolator(new AccelerateInterpolator());
		return anim;
	}

	/** 左から入る */
	public static Animation inFromLeftAnimation() {
		// Entering animations end at 0 and leaving ones start at 0, so pairing, e.g., inFromLeft
		// with outToRight moves both views the same way together.
		return move(-1.0f, 0.0f, 0.0f, 0.0f);
	}

	/** 右へ出る */
	public static Animation outToRightAnimation() {
		return move(0.0f, 1.0f, 0.0f, 0.0f);
	}

	/** 右から入る */
	public static Animation inFromRightAnimation() {
		return move(1.0f, 0.0f, 0.0f, 0.0f);
	}

	/** 左へ出る */
	public static Animation outToLeftAnimation() {
		return move(0.0f, -1.0f, 0.0f, 0.0f);
	}

	/** 下から入る */
	public static Animation inFromBottomAnimation() {
		return move(0.0f, 0.0f, 1.0f, 0.0f);
	}

	/** 上へ出る */
	public static Animation outToUpAnimation() {
		return move(0.0f, 0.0f, 0.0f, -1.0f);
	}

	/** 上から入る */
	public static Animation inFromUpAnimation() {
		return move(0.0f, 0.0f, -1.0f, 0.0f);
	}

	/** 下へ出る */
	public static Animation outToBottomAnimation() {
		return move(0.0f, 0.0f, 0.0f, 1.0f);
	}
}
