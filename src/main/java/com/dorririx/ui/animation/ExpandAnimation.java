/*
 * Grows a view's width and height from a start size to an end size while sliding its left and top
 * margins to zero, by rewriting its MarginLayoutParams on every frame. initialize captures the
 * start margins and fills in any size not given to the constructor from the two views' current
 * dimensions, so it must run before applyTransformation. Views whose layout params are not margin
 * params are left untouched.
 */
package com.dorririx.ui.animation;

import android.graphics.Point;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;

public class ExpandAnimation extends Animation {

    public static final String TAG = ExpandAnimation.class.getCanonicalName();

    protected final View mExpandedView;
    protected final View mExpandToView;
    /**
     * With the two-view constructor, the start and end sizes stay null until initialize measures
     * them.
     */
    protected Point mOriginalSize;
    protected Point mFinalSize;
    /**
     * Set only in initialize, from the layout params at that moment.
     */
    protected Point mOriginalMargins;

    /**
     * Expands the view given to the size of the {@param expandToView}.
     *
     * @param expandedView
     * @param initialSize initial size of the expanded view
     * @param expandToView
     * @param finalSize target final size
     */
    public ExpandAnimation( View expandedView, Point initialSize, View expandToView, Point finalSize ) {
        mExpandedView = expandedView;
        mExpandToView = expandToView;
        mOriginalSize = initialSize;
        mFinalSize = finalSize;
    }

    /**
     * Expands the view given to the size of the {@param expandToView}.
     *
     * @param expandedView
     * @param expandToView
     */
    public ExpandAnimation( View expandedView, View expandToView ) {
        mExpandedView = expandedView;
        mExpandToView = expandToView;
    }

    /**
     * Creates an animation without views.
     */
    public ExpandAnimation() {
        mExpandedView = null;
        mExpandToView = null;
    }

    @Override
    protected void applyTransformation( float interpolatedTime, Transformation t ) {
        if(mExpandedView.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams p = (ViewGroup.MarginLayoutParams)mExpandedView.getLayoutParams();

            // Margins fall linearly to zero; a left margin of 40 is 20 at time 0.5 and 0 at the
            // end.
            p.leftMargin = (int)(mOriginalMargins.x * (1.0f - interpolatedTime));
            p.topMargin = (int)(mOriginalMargins.y * (1.0f - interpolatedTime));
            // Size changes linearly: a width of 100 heading for 300 is 100 + 200 * 0.5 = 200 at
            // time 0.5.
            p.width = (int)(mOriginalSize.x + (mFinalSize.x - mOriginalSize.x) * interpolatedTime);
            p.height = (int)(mOriginalSize.y + (mFinalSize.y - mOriginalSize.y) * interpolatedTime);

            mExpandedView.setLayoutParams(p);
        }
    }

    @Override
    public void initialize( int width, int height, int parentWidth, int parentHeight ) {
        super.initialize(width, height, parentWidth, parentHeight);
        if(mExpandedView.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams p = (ViewGroup.MarginLayoutParams)mExpandedView.getLayoutParams();

            // Scale is reset to 1 first, so the measured size below is the plain unscaled width
            // and height.
            mExpandedView.setScaleX(1f);
            mExpandedView.setScaleY(1f);

            mOriginalMargins = new Point(p.leftMargin, p.topMargin);
            if(mOriginalSize == null) {
                mOriginalSize = new Point((int)(mExpandedView.getWidth() * mExpandedView.getScaleX()), (int)(mExpandedView.getHeight() * mExpandedView.getScaleY()));
            }
            if(mFinalSize == null) {
                mFinalSize = new Point(mExpandToView.getWidth(), mExpandToView.getHeight());
            }
        }
    }
}
