package com.dorririx.ui.animation;

import android.graphics.Point;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Transformation;

/**
 * Reuses ExpandAnimation.initialize to capture the sizes and margins, and only reverses the
 * interpolation.
 */
public class ContractAnimation extends ExpandAnimation {

    /**
     * Contracts the view given to the size of the {@param contractToView}.
     *
     * @param expandedView
     * @param initialSize initial size of the expanded view
     * @param contractToView
     * @param finalSize target final size
     */
    public ContractAnimation( View expandedView, Point initialSize, View contractToView, Point finalSize ) {
        super(expandedView, initialSize, contractToView, finalSize);
    }

    /**
     * Contracts the view given to the size of the {@param contractToView}.
     *
     * @param expandedView
     * @param contractToView
     */
    public ContractAnimation( View expandedView, View contractToView ) {
        super(expandedView, contractToView);
    }

    public static final String TAG = ContractAnimation.class.getCanonicalName();

    @Override
    protected void applyTransformation( float interpolatedTime, Transformation t ) {
        // Views whose layout params carry no margins are left untouched.
        if(mExpandedView.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams p = (ViewGroup.MarginLayoutParams)mExpandedView.getLayoutParams();

            // Margins slide from their captured values to zero, as in the expand animation.
            p.leftMargin = (int)(mOriginalMargins.x * (1.0f - interpolatedTime));
            p.topMargin = (int)(mOriginalMargins.y * (1.0f - interpolatedTime));
            // For example, with an original width of 400 and a final width of 100: t=0 gives 400,
            // t=0.5 gives 250 and t=1 gives 100.
            p.width = (int)(mFinalSize.x + (mOriginalSize.x - mFinalSize.x) * (1.0f - interpolatedTime));
            p.height = (int)(mFinalSize.y + (mOriginalSize.y - mFinalSize.y) * (1.0f - interpolatedTime) );

            mExpandedView.setLayoutParams(p);
        }
    }

}
