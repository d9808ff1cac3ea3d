/*
 * Looks up the pager and the main layout by id in the given source and stores them in the
 * activity's two fields, and unbind sets both fields back to null.
 */
package com.norrefen.ui.activity;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;

import com.norrefen.R;

public class MainActivity$$ViewBinder<T extends MainActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails when the id is not in the layout, and the quoted text names the field
    // in that error; castView then gives the view the field's type.
    view = finder.findRequiredView(source, R.id.main_pager, "field 'mViewPager'");
    target.mViewPager = finder.castView(view, R.id.main_pager, "field 'mViewPager'");
    view = finder.findRequiredView(source, R.id.main_layout, "field 'mMainLayout'");
    target.mMainLayout = finder.castView(view, R.id.main_layout, "field 'mMainLayout'");
  }

  @Override public void unbind(T target) {
    target.mViewPager = null;
    target.mMainLayout = null;
  }
}
