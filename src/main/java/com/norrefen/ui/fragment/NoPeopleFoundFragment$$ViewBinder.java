/*
 * Attaches NoPeopleFoundFragment's views from a layout source to its fields. The red button also
 * gets a click handler, and unbind clears all four fields. Each lookup fails at once if its id is
 * missing from the layout.
 */
package com.norrefen.ui.fragment;

import android.view.View;
import android.widget.ImageView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.dorririx.ui.GeneralSwipeRefreshLayout;
import com.norrefen.R;

public class NoPeopleFoundFragment$$ViewBinder<T extends NoPeopleFoundFragment>
    implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.fragmentProfile_redButton, "field 'mRedButton' and method 'onRedButtonClick'");
    target.mRedButton = finder.castView(view, R.id.fragmentProfile_redButton, "field 'mRedButton'");
    // Repeated taps before the first dispatch completes are dropped, so the zoom starts once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View view) {
        target.onRedButtonClick();
      }
    });
    // Only fields here, with no listeners. The fragment wires the swipe layout itself.
    view = finder.findRequiredView(source, R.id.fragmentProfile_goToGrid, "field 'mGoToGrid'");
    target.mGoToGrid = finder.castView(view, R.id.fragmentProfile_goToGrid, "field 'mGoToGrid'");
    view = finder.findRequiredView(source, R.id.fragmentProfile_settings, "field 'mSettingsButton'");
    target.mSettingsButton = finder.castView(view, R.id.fragmentProfile_settings, "field 'mSettingsButton'");
    view = finder.findRequiredView(source, R.id.noPeopleFound_swipeRefresh, "field 'mSwipeLayout'");
    target.mSwipeLayout = finder.castView(view, R.id.noPeopleFound_swipeRefresh, "field 'mSwipeLayout'");
  }

  /**
   * Only fields are cleared. The red button keeps its listener, which holds target.
   */
  @Override public void unbind(T target) {
    target.mRedButton = null;
    target.mGoToGrid = null;
    target.mSettingsButton = null;
    target.mSwipeLayout = null;
  }
}
