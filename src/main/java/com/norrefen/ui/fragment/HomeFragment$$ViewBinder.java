/*
 * Attaches HomeFragment's views from a layout source to its fields and wires their click handlers
 * to its methods. bind looks up each view by id, casts it to the field's type and installs
 * listeners. unbind clears the fields. Lookups go through findRequiredView, which fails when an id
 * is absent rather than leaving a field null.
 */
package com.norrefen.ui.fragment;

import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.norrefen.R;

import fr.castorflex.android.verticalviewpager.VerticalViewPager;

public class HomeFragment$$ViewBinder<T extends HomeFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.layout_users_grid_cont, "field 'mGridContainer'");
    target.mGridContainer = finder.castView(view, R.id.layout_users_grid_cont, "field 'mGridContainer'");
    // One view fills a field and also gets a click listener. The description string names both, so
    // a failure message points at each use.
    view = finder.findRequiredView(source, R.id.fragmentProfile_goToGrid, "field 'mGridButton' and method 'onGoToGridClick'");
    target.mGridButton = finder.castView(view, R.id.fragmentProfile_goToGrid, "field 'mGridButton'");
    // DebouncingOnClickListener drops a second click that arrives before the first one's dispatch
    // finishes, so a double tap calls onGoToGridClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View view) {
        target.onGoToGridClick();
      }
    });
    view = finder.findRequiredView(source, R.id.fragmentProfile_redButton, "field 'mRedButton' and method 'onRedButtonClick'");
    target.mRedButton = finder.castView(view, R.id.fragmentProfile_redButton, "field 'mRedButton'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View view) {
        target.onRedButtonClick();
      }
    });
    view = finder.findRequiredView(source, R.id.layout_users_grid, "field 'mGrid' and method 'onOptionItemClick'");
    target.mGrid = finder.castView(view, R.id.layout_users_grid, "field 'mGrid'");
    ((AdapterView<?>) view).setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override public void onItemClick(AdapterView<?> p0, View p1, int p2, long p3) {
        target.onOptionItemClick(p2);
      }
    });
    view = finder.findRequiredView(source, R.id.users_pager, "field 'mViewPager'");
    target.mViewPager = finder.castView(view, R.id.users_pager, "field 'mViewPager'");
    // The blank area has a click method but no field, so unbind has nothing to clear for it.
    view = finder.findRequiredView(source, R.id.layout_users_grid_blank_space, "method 'onGridBlankSpaceClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View view) {
        target.onGridBlankSpaceClick();
      }
    });
  }

  /**
   * Only fields are set to null. The listeners stay on the views and still hold target.
   */
  @Override public void unbind(T target) {
    target.mGridContainer = null;
    target.mGridButton = null;
    target.mRedButton = null;
    target.mGrid = null;
    target.mViewPager = null;
  }
}
