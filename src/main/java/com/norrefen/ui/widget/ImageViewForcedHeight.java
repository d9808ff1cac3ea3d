/*
 * Makes an ImageView whose measured height is its measured width times a ratio taken from the
 * heightRatio styled attribute, defaulting to 1.0 (square); constructors read the ratio once, and
 * onMeasure replaces the superclass's height.
 */
package com.norrefen.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.norrefen.R;

public class ImageViewForcedHeight extends ImageView {
	protected float mHeightRatio = 1.0f;

	public ImageViewForcedHeight(Context context) {
		super(context);
	}

	public ImageViewForcedHeight(Context context, AttributeSet attrs) {
		super(context, attrs);
		obtainRatio(context, attrs);
	}

	public ImageViewForcedHeight(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		obtainRatio(context, attrs);
	}

	protected void obtainRatio(Context context, AttributeSet attrs) {
		TypedArray a = context.obtainStyledAttributes(attrs,
				R.styleable.ImageViewForcedHeight);
		try {
			mHeightRatio = a.getFloat(R.styleable.ImageViewForcedHeight_heightRatio, mHeightRatio);
		} finally {
			a.recycle();
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Runs first so getMeasuredWidth holds the width fitted to the parent's constraints; the
		// height measured here is discarded.
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);

		final int width = this.getMeasuredWidth();
		// Width 300 with ratio 0.5 gives 150; the cast truncates toward zero.
		final int height = (int) (width * mHeightRatio);
		this.setMeasuredDimension(width, height);
	}
}
