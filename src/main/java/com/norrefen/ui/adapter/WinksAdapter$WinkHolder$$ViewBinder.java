/*
 * Connects a WinkHolder to its wink row. Six view fields are found by id in source and cast to
 * their field types. The row's relative layout gets a click listener that forwards to the holder's
 * onItemClick. A missing view makes the finder fail, with the quoted field or method name in its
 * message. unbind nulls the six view fields.
 */
package com.norrefen.ui.adapter;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.norrefen.R;

public class WinksAdapter$WinkHolder$$ViewBinder<T extends WinksAdapter.WinkHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.winkItem_profilePic, "field 'profilePicture'");
    target.profilePicture = finder.castView(view, R.id.winkItem_profilePic, "field 'profilePicture'");
    view = finder.findRequiredView(source, R.id.winkItem_coverPic, "field 'coverPicture'");
    target.coverPicture = finder.castView(view, R.id.winkItem_coverPic, "field 'coverPicture'");
    view = finder.findRequiredView(source, R.id.winkItem_usernameTv, "field 'username'");
    target.username = finder.castView(view, R.id.winkItem_usernameTv, "field 'username'");
    view = finder.findRequiredView(source, R.id.winkItem_activeTv, "field 'lastTimeActive'");
    target.lastTimeActive = finder.castView(view, R.id.winkItem_activeTv, "field 'lastTimeActive'");
    view = finder.findRequiredView(source, R.id.winkItem_statusIv, "field 'statusImage'");
    target.statusImage = finder.castView(view, R.id.winkItem_statusIv, "field 'statusImage'");
    view = finder.findRequiredView(source, R.id.winkItem_moreButton, "field 'moreButton'");
    target.moreButton = finder.castView(view, R.id.winkItem_moreButton, "field 'moreButton'");
    // A DebouncingOnClickListener ignores a repeat click that arrives before the previous one has
    // been handled, so one tap opens one activity.
    view = finder.findRequiredView(source, R.id.winkItem_relativeLayout, "method 'onItemClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        // target is captured here, so the click uses whatever wink the holder holds at click time.
        target.onItemClick(p0);
      }
    });
  }

  @Override public void unbind(T target) {
    target.profilePicture = null;
    target.coverPicture = null;
    target.username = null;
    target.lastTimeActive = null;
    target.statusImage = null;
    target.moreButton = null;
  }
}
