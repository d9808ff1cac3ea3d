/*
 * Keeps a row of equal-width tabs in step with a ViewPager. setViewPager rebuilds the tabs from
 * the adapter and registers a page listener. That listener passes each scroll position and
 * fraction to the inner strip, which repaints the sliding indicator, and it scrolls the selected
 * tab into view. A tap maps the tab view back to its index and sets the pager's page.
 */
package com.dorririx.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A tab bar for a ViewPager: one tab per page, an indicator in the selected page's colour under
 * the selected tab, and a bottom border. Tapping a tab selects its page.
 */
public class SlidingTabLayout extends HorizontalScrollView {

    protected int mTabViewLayoutId;
    protected int mTabViewTextViewId;
    /**
     * How many tabs share the width; set to the page count by setViewPager.
     */
    protected int mTabVisibleCount = 1;
    protected ViewPager mViewPager;
    protected final SlidingTabStrip mTabStrip;

    public SlidingTabLayout(Context context) {
        this(context, null);
    }

    public SlidingTabLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SlidingTabLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setHorizontalScrollBarEnabled(false);
        // Stretches the strip to the scroll view's width, so the weighted tabs fill it.
        setFillViewport(true);
        mTabStrip = new SlidingTabStrip(context);
        addView(mTabStrip, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
    }

    /**
     * Page i's indicator uses colors[i % colors.length], so one colour serves every page.
     */
    public void setSelectedIndicatorColors(int... colors) {
        mTabStrip.mIndicatorColors = colors;
        mTabStrip.invalidate();
    }

    /**
     * Divider i, at the right of tab i, uses colors[i % colors.length]. The default 0 is fully
     * transparent.
     */
    public void setDividerColors(int... colors) {
        mTabStrip.mDividerColors = colors;
        mTabStrip.invalidate();
    }

    public void setBottomBorderColor(int color) {
        mTabStrip.mBottomBorderPaint.setColor(color);
        mTabStrip.invalidate();
    }

    /**
     * In pixels, measured up from the strip's bottom. The default 0 draws nothing.
     */
    public void setBottomBorderThickness(int thickness) {
        mTabStrip.mBottomBorderThickness = thickness;
        mTabStrip.invalidate();
    }

    public void setViewPager(ViewPager viewPager) {
        // Clearing first makes a repeated call replace the tabs rather than append to them. A null
        // pager leaves the strip empty.
        mTabStrip.removeAllViews();
        mViewPager = viewPager;
        if (viewPager != null) {
            // The pager must already have its adapter. An empty adapter still counts as 1.
            mTabVisibleCount = Math.max(1, viewPager.getAdapter().getCount());
            viewPager.addOnPageChangeListener(new InternalViewPagerListener());
            populateTabStrip();
        }
    }

    /**
     * Adds one text tab per page, with the page title. Subclasses may build their own tab views
     * (in the layout mTabViewLayoutId, around the view mTabViewTextViewId, when set).
     */
    protected void populateTabStrip() {
        final PagerAdapter adapter = mViewPager.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            TextView tabView = new TextView(getContext());
            tabView.setGravity(Gravity.CENTER);
            // Width 0 with weight 1 splits the strip evenly: 3 pages on 1080 px give 360 px each.
            tabView.setLayoutParams(new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
            tabView.setText(adapter.getPageTitle(i));
            tabView.setOnClickListener(new TabClickListener());
            mTabStrip.addView(tabView);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (mViewPager != null) {
            scrollToTab(mViewPager.getCurrentItem(), 0);
        }
    }

    protected void scrollToTab(int tabIndex, int positionOffset) {
        View selectedChild = mTabStrip.getChildAt(tabIndex);
        if (selectedChild != null) {
            scrollTo(selectedChild.getLeft() + positionOffset, 0);
        }
    }

    protected class TabClickListener implements OnClickListener {
        @Override
        public void onClick(View v) {
            // Matches by identity, so the tapped tab's index is its page index.
            for (int i = 0; i < mTabStrip.getChildCount(); i++) {
                if (v == mTabStrip.getChildAt(i)) {
                    mViewPager.setCurrentItem(i);
                    return;
                }
            }
        }
    }

    private class InternalViewPagerListener extends ViewPager.SimpleOnPageChangeListener {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            // positionOffset runs from 0 to 1 as the pager moves from page position toward
            // position + 1.
            mTabStrip.onViewPagerPageChanged(position, positionOffset);
        }

        @Override
        public void onPageSelected(int position) {
            // An offset of 0 snaps the indicator onto the selected tab.
            mTabStrip.onViewPagerPageChanged(position, 0f);
            scrollToTab(position, 0);
        }
    }

    /**
     * The row of tabs; draws the bottom border, the dividers and the selected tab's indicator.
     */
    protected static class SlidingTabStrip extends LinearLayout {

        int[] mIndicatorColors = {0xFF33B5E5};
        int[] mDividerColors = {0};
        int mBottomBorderThickness;
        final Paint mBottomBorderPaint = new Paint();
        private final Paint mPaint = new Paint();
        private int mSelectedPosition;
        private float mSelectionOffset;

        SlidingTabStrip(Context context) {
            super(context);
            // LinearLayout skips onDraw by default. Without this call, no indicator, divider or
            // border would be drawn.
            setWillNotDraw(false);
        }

        void onViewPagerPageChanged(int position, float positionOffset) {
            mSelectedPosition = position;
            mSelectionOffset = positionOffset;
            invalidate();
        }

        @Override
        protected void onDraw(Canvas canvas) {
            int height = getHeight();
            // 3 dp in pixels: a density of 2.0 gives 6.
            int indicatorHeight = (int) (3 * getResources().getDisplayMetrics().density);
            View selected = getChildAt(mSelectedPosition);
            if (selected != null) {
                // The indicator slides by a fraction of the tab width. With 360 px tabs, position
                // 1 and offset 0.5 give left 540, so the bar spans 540 to 900, halfway to tab 2.
                int left = selected.getLeft() + (int) (mSelectionOffset * selected.getWidth());
                mPaint.setColor(mIndicatorColors[mSelectedPosition % mIndicatorColors.length]);
                canvas.drawRect(left, height - indicatorHeight, left + selected.getWidth(), height, mPaint);
            }
            // One line at the right edge of every tab but the last, at full height.
            for (int i = 0; i < getChildCount() - 1; i++) {
                mPaint.setColor(mDividerColors[i % mDividerColors.length]);
                canvas.drawLine(getChildAt(i).getRight(), 0, getChildAt(i).getRight(), height, mPaint);
            }
            // Drawn last, so it covers the indicator's lower part where the two overlap.
            canvas.drawRect(0, height - mBottomBorderThickness, getWidth(), height, mBottomBorderPaint);
        }
    }
}
