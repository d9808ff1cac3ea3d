/*
 * Times the end of the run by summing the frame durations. It then restarts the drawable and posts
 * onAnimationFinish to the main thread after that total.
 */
package com.dorririx.ui.animation;

import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.os.Looper;

/**
 * Plays an AnimationDrawable once from its first frame and calls onAnimationFinish after all its
 * frames have played.
 */
public abstract class AnimationDrawableEvent {

    protected final AnimationDrawable mAnimationDrawable;

    public AnimationDrawableEvent(AnimationDrawable animationDrawable) {
        mAnimationDrawable = animationDrawable;
    }

    public void start() {
        int duration = 0;
        // Frames of 100, 100 and 200 ms give 400 ms.
        for (int i = 0; i < mAnimationDrawable.getNumberOfFrames(); i++) {
            duration += mAnimationDrawable.getDuration(i);
        }
        // start() does nothing while the drawable is running, so stopping first makes it restart
        // from frame 0.
        mAnimationDrawable.stop();
        mAnimationDrawable.start();
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                onAnimationFinish();
            }
        }, duration);
    }

    public abstract void onAnimationFinish();
}
