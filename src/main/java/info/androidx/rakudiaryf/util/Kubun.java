/*
 * Holds shared constants: one-letter codes for yes, no and a third "U" state, a single-space
 * separator, and eight Animations. AnimationHelper builds the Animations once, when Kubun is first
 * loaded, so every caller gets the same Animation object and shares its state.
 */
package info.androidx.rakudiaryf.util;

import android.view.animation.Animation;

import info.androidx.rakudiaryf.AnimationHelper;

public class Kubun {

	/**
	 * Yes/no values are kept as these one-character strings, and "U" is a third value beside "Y"
	 * and "N".
	 */
	public static final String YESNO_YES	= "Y";
	public static final String YESNO_NO		= "N";
	public static final String YESNO_UN 	= "U";
	
	public static final String SP	= " ";

    // ////////////////////////////////////////////////////
    // Animation
    public static final Animation inFromLeft  		= AnimationHelper.inFromLeftAnimation();
    public static final Animation outToRight  		= AnimationHelper.outToRightAnimation();
    public static final Animation inFromRight 		= AnimationHelper.inFromRightAnimation();
    public static final Animation outToLeft   		= AnimationHelper.outToLeftAnimation();
    public static final Animation inFromBottom  	= AnimationHelper.inFromBottomAnimation();
    public static final Animation outToUp   		= AnimationHelper.outToUpAnimation();
    public static final Animation inFromUp 		= AnimationHelper.inFromUpAnimation();
    public static final Animation outToBottom 	= AnimationHelper.outToBottomAnimation();

	
}
