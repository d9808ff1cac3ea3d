/*
 * Fills the photo field and the three wink-badge fields of a UserGridHolder from the grid cell
 * layout by id, casting each view to its field type. A missing view makes the finder fail, with
 * the field named in its message. unbind nulls the four fields. The constructor of UserGridHolder
 * triggers bind through ButterKnife.bind.
 */
package com.norrefen.ui.adapter;

import android.view.View;

import butterknife.ButterKnife;

import com.norrefen.R;

public class UsersGridAdapter$UserGridHolder$$ViewBinder<T extends UsersGridAdapter.UserGridHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.item_user_grid_photo, "field 'mProfilePicture'");
    target.mProfilePicture = finder.castView(view, R.id.item_user_grid_photo, "field 'mProfilePicture'");
    view = finder.findRequiredView(source, R.id.item_user_grid_sent, "field 'mGridSend'");
    target.mGridSend = finder.castView(view, R.id.item_user_grid_sent, "field 'mGridSend'");
    view = finder.findRequiredView(source, R.id.item_user_grid_received, "field 'mGridReceived'");
    target.mGridReceived = finder.castView(view, R.id.item_user_grid_received, "field 'mGridReceived'");
    view = finder.findRequiredView(source, R.id.item_user_grid_match, "field 'mGridMatch'");
    target.mGridMatch = finder.castView(view, R.id.item_user_grid_match, "field 'mGridMatch'");
  }

  /**
   * Only the four bound views are cleared; the holder's mWink and mOldCoverPic keep their values.
   */
  @Override public void unbind(T target) {
    target.mProfilePicture = null;
    target.mGridSend = null;
    target.mGridReceived = null;
    target.mGridMatch = null;
  }
}
