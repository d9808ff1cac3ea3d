/*
 * Drives the wink button's looping frame animation and a two-stage transition that opens
 * WinksActivity. The constructor installs the animated drawable on the button and records its
 * resting bottom margin. updateAnimationState plays the frames while the unseen count is positive.
 * startZoomAnimation slides the button to the vertical centre, moves its margin there, scales it
 * up 50 times and then starts the activity with no transition. reset restores the stored margin
 * and clears scale and translation, undoing what the zoom leaves on the button.
 */
package com.norrefen.ui.service;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;

import com.dorririx.ImageHelper;
import com.norrefen.ui.activity.WinksActivity;

/**
 * Service handling the pulse and zoom animations of the wink button
 */
public class PulseAnimationService {
    protected Activity mActivity;
    protected ImageView mButton;
    protected AnimationDrawable mButtonDrawable = null;
    protected int mButtonMarginBottom;
    public PulseAnimationService(Activity activity,
                                 ImageView button) {
        mActivity = activity;
        mButton = button;
        // The cast requires the helper to return an AnimationDrawable, and the cast below requires
        // the button's layout params to be MarginLayoutParams.
        mButtonDrawable = (AnimationDrawable)ImageHelper.createAnimatedImageView(activity,
                                                               "wink_button",
                                                                mButton,
                                                                false);
        /** Store original margin for counter animation */
        ViewGroup.MarginLayoutParams oriParams =
                (ViewGroup.MarginLayoutParams) mButton.getLayoutParams();
        // Captured once here; reset restores it, and startZoomAnimation measures the upward move
        // from it.
        mButtonMarginBottom = oriParams.bottomMargin;
    }

    public void reset() {
        /** Reset margin bottom */
        ViewGroup.MarginLayoutParams oriParams =
                (ViewGroup.MarginLayoutParams) mButton.getLayoutParams();
        oriParams.bottomMargin = mButtonMarginBottom;
        mButton.setLayoutParams(oriParams);
        mButton.requestLayout();
        /** Reset start animation */
        mButton.setScaleX(1.0f);
        mButton.setScaleY(1.0f);
        mButton.setTranslationX(0f);
        mButton.setTranslationY(0f);
    }

    public void updateAnimationState(long notSeenCount) {
        // Any positive count loops the frames; zero or a negative count stops them and selects
        // frame 0, so the button rests on its first frame.
        if (notSeenCount > 0) {
            mButtonDrawable.start();
        } else {
            mButtonDrawable.stop();
            mButtonDrawable.selectDrawable(0);
        }
    }

    public void startZoomAnimation() {
        /** Button position */
        /** Translation for center button */
        final int centerY = mActivity.getWindow().getDecorView().getHeight() / 2 -
                            mButton.getHeight() / 2;
        final ViewGroup.MarginLayoutParams oriParams =
                (ViewGroup.MarginLayoutParams) mButton.getLayoutParams();
        // centerY is the top offset that centres the button in the window, and moving up by
        // centerY minus the resting margin brings it there; for example, a 1920 px window, a 200
        // px button and a 100 px margin give centerY 860 and an upward move of 760 px.
        TranslateAnimation translate =
                new TranslateAnimation(Animation.ABSOLUTE, 0, Animation.ABSOLUTE,
                        0, Animation.ABSOLUTE, 0,
                        Animation.ABSOLUTE, -(centerY - mButtonMarginBottom));
        translate.setDuration(400);
        translate.setAnimationListener(new TranslateAnimation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Scales from 1x to 50x about the button's own centre, accelerating, over 300 ms.
                ScaleAnimation scale = new ScaleAnimation(1f, 50f, 1f, 50f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                scale.setDuration(300);
                scale.setInterpolator(new AccelerateInterpolator());
                // Moving the bottom margin to centerY holds the button at the centre once the
                // translation ends, because that animation has no fill-after.
                oriParams.bottomMargin = centerY;
                mButton.setLayoutParams(oriParams);
                scale.setAnimationListener(new ScaleAnimation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        // The scale is also set on the view itself, so the button stays enlarged
                        // after the animation ends until reset is called.
                        mButton.setScaleX(50f);
                        mButton.setScaleY(50f);
                        mActivity.startActivity(new Intent(mActivity, WinksActivity.class));
                        // Passing 0 for both animations turns off the window transition, so the
                        // new activity appears directly over the enlarged button.
                        mActivity.overridePendingTransition(0,0);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
                mButton.startAnimation(scale);
            }
        });
        mButton.startAnimation(translate);
    }
}
