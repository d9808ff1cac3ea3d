/*
 * Builds a tab strip whose tabs show icons from resource arrays indexed by pager position.
 * populateTabStrip makes one tab per adapter page, either inflated from the custom layout or a
 * default ImageView, and gives it its normal icon. Each scrollToTab then restores every tab to its
 * normal icon and gives the target tab its selected icon.
 */
package com.dorririx.ui;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

public class SlidingIconTabLayout extends SlidingTabLayout {

    /* Keep track of all icons including the selected icon as well */
    protected Integer[] mIconResourceArray;
    /**
     * Parallel to the normal icons; an entry is shown only while the tab at the same index is
     * selected.
     */
    protected Integer[] mIconSelectedResourceArray;

    public SlidingIconTabLayout(Context context) {
        this(context, null);
    }

    public SlidingIconTabLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SlidingIconTabLayout(Context context, AttributeSet attrs,
                                int defStyle) {
        super(context, attrs, defStyle);
    }

    public Integer[] getIconResourceArray() {
        return mIconResourceArray;
    }

    public void setIconResourceArray(Integer[] iconResourceArray) {
        mIconResourceArray = iconResourceArray;
    }

    public Integer[] getIconSelectedResourceArray() {
        return mIconSelectedResourceArray;
    }

    public void setIconSelectedResourceArray(Integer[] iconResourceArray) {
        mIconSelectedResourceArray = iconResourceArray;
    }
    protected ImageView createDefaultIconTabView(Context context) {
        // Add the tab view
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        // Each default tab takes an equal share of the screen width, not this layout's width; a
        // 1080 px screen with mTabVisibleCount 4 gives 270 px per tab.
        params.width = getResources().getDisplayMetrics().widthPixels / mTabVisibleCount;

        ImageView imageView = new ImageView(context);
        imageView.setLayoutParams(params);

        // 16 dp in pixels, so 32 px on each side at density 2.0.
        final int padding = (int) (16 * getResources().getDisplayMetrics().density);
        imageView.setPadding(padding, padding, padding, padding);
        return imageView;
    }


    @Override
    public void populateTabStrip() {
        final PagerAdapter adapter = this.mViewPager.getAdapter();
        final View.OnClickListener tabClickListener = new TabClickListener();

        for (int i = 0; i < adapter.getCount(); i++) {
            View tabView = null;
            ImageView iconTitleView = null;

            if (this.mTabViewLayoutId != 0) {
                // If there is a custom tab view layout id set, try and inflate it
                tabView = LayoutInflater.from(getContext()).inflate(mTabViewLayoutId, this.mTabStrip, false);
                // If the custom layout lacks this id, the lookup gives null and the check below
                // falls back to the root view when it is an ImageView.
                iconTitleView = (ImageView) tabView.findViewById(mTabViewTextViewId);
            }

            if (tabView == null) {
                tabView = createDefaultIconTabView(getContext());
            }

            if (iconTitleView == null && ImageView.class.isInstance(tabView)) {
                iconTitleView = (ImageView) tabView;
            }

            if (iconTitleView != null) {
                // Tabs past the array's end, or all tabs when no array is set, get no icon.
                if (mIconResourceArray != null && mIconResourceArray.length > i) {
                    iconTitleView.setImageResource(mIconResourceArray[i]);
                }
            }

            tabView.setOnClickListener(tabClickListener);

            this.mTabStrip.addView(tabView);
        }
    }


    protected void resetIcons() {
        // Unless every tab has a normal icon, nothing is reset, so an earlier selected icon stays
        // in place.
        if (mIconResourceArray == null
                || mIconResourceArray.length < mTabStrip.getChildCount()) {
            return;
        }
        for (int i = 0; i < mTabStrip.getChildCount(); i++) {
            ImageView iv = (ImageView) mTabStrip.getChildAt(i);
            if (iv != null) {
                iv.setImageResource(mIconResourceArray[i]);
            }
        }
    }

    protected void setSelectedIcon(int index) {
        ImageView iv = (ImageView) mTabStrip.getChildAt(index);
        if (mIconSelectedResourceArray != null && iv != null) {
            // Requires the selected array to hold an entry for every index scrolled to.
            iv.setImageResource(mIconSelectedResourceArray[index]);
        }
    }

    /**
     * Enhanced scrollToTab for supporting icon changes
     */
    @Override
    protected void scrollToTab(int tabIndex, int positionOffset) {
        super.scrollToTab(tabIndex, positionOffset);
        // Resetting before marking the target leaves only the new tab highlighted; in the reverse
        // order the reset would overwrite the selected icon.
        resetIcons();
        setSelectedIcon(tabIndex);
    }

}
