/*
 * Animates a view's color between two color ints. Each frame, the framework passes the
 * interpolated time, which becomes the blend weight. The blended color goes either to the view's
 * GradientDrawable background or to its TextView text color, chosen by the TransformationType
 * given at construction.
 */
package com.dorririx.ui.animation;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.TextView;

public class ColorAnimation extends Animation {

    public static final String TAG = ColorAnimation.class.getCanonicalName();

    public enum TransformationType {
        BackgroundColor,
        TextColor
    }

    protected TransformationType mType;
    protected View mView;
    protected int mStartColor, mEndColor;

    // ratio is the weight of color1, the rest goes to color2
    private static int blendColors(int color1, int color2, float ratio) {
        float inverseRatio = 1f - ratio;

        // Each channel is mixed on its own; for example, red 200 and 100 with ratio 0.25 gives 200
        // * 0.25 + 100 * 0.75 = 125.
        float r = Color.red(color1) * ratio + Color.red(color2) * inverseRatio;
        float g = Color.green(color1) * ratio + Color.green(color2) * inverseRatio;
        float b = Color.blue(color1) * ratio + Color.blue(color2) * inverseRatio;

        // Float channels are truncated, and the alpha of both inputs is dropped, so the result is
        // always opaque.
        return Color.rgb((int) r, (int) g, (int) b);
    }

    public ColorAnimation( View v, TransformationType type, int startColor, int endColor ) {
        mView = v;
        mType = type;
        mStartColor = startColor;
        mEndColor = endColor;
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        int colorBlend = blendColors(mStartColor, mEndColor, interpolatedTime);
        switch( mType ) {
            // BackgroundColor requires the view's background to be a GradientDrawable, and
            // TextColor requires the view to be a TextView; otherwise the cast throws.
            case BackgroundColor:
                ((GradientDrawable)mView.getBackground()).setColor(colorBlend);
                break;
            case TextColor:
                ((TextView)mView).setTextColor(colorBlend);
                break;
            default:
                break;
        }
    }



}
