/*
 * Fills ProfileViewFragment's view fields from its inflated layout and hooks up three click
 * handlers. bind looks up each required view by id in the source and casts it to the field's
 * declared type before assigning it. For the wink-received, wink-match and chat views it also sets
 * a debouncing click listener that calls the matching method on the fragment. unbind clears the
 * same twelve fields so the fragment no longer holds the views. bind must run before any of these
 * fields is read, and the description strings only label the field or method in the error raised
 * when a view is missing.
 */
package com.norrefen.ui.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.norrefen.R;

/**
 * The type parameter accepts ProfileViewFragment or any subclass, so this one binder can fill the
 * inherited protected fields of subclasses.
 */
public class ProfileViewFragment$$ViewBinder<T extends ProfileViewFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView throws instead of returning null when the id is absent, so each field
    // assigned below is non-null once bind returns.
    view = finder.findRequiredView(source, R.id.fragmentProfile_topPhoto, "field 'mTopPhoto'");
    target.mTopPhoto = finder.castView(view, R.id.fragmentProfile_topPhoto, "field 'mTopPhoto'");
    view = finder.findRequiredView(source, R.id.fragmentProfile_bottomPhoto, "field 'mBottomPhoto'");
    target.mBottomPhoto = finder.castView(view, R.id.fragmentProfile_bottomPhoto, "field 'mBottomPhoto'");
    view = finder.findRequiredView(source, R.id.fragmentProfile_username, "field 'mUsername'");
    target.mUsername = finder.castView(view, R.id.fragmentProfile_username, "field 'mUsername'");
    view = finder.findRequiredView(source, R.id.fragmentProfile_lastActive, "field 'mLastActive'");
    target.mLastActive = finder.castView(view, R.id.fragmentProfile_lastActive, "field 'mLastActive'");
    view = finder.findRequiredView(source, R.id.fragmentProfile_takePhotoLayout, "field 'mTakePhotoLayout'");
    target.mTakePhotoLayout = finder.castView(view, R.id.fragmentProfile_takePhotoLayout, "field 'mTakePhotoLayout'");
    view = finder.findRequiredView(source, R.id.fragmentProfile_uploadPhotoLayout, "field 'mUploadPhotoLayout'");
    target.mUploadPhotoLayout = finder.castView(view, R.id.fragmentProfile_uploadPhotoLayout, "field 'mUploadPhotoLayout'");
    view = finder.findRequiredView(source, R.id.fragmentProfile_moreButton, "field 'mMoreButton'");
    target.mMoreButton = finder.castView(view, R.id.fragmentProfile_moreButton, "field 'mMoreButton'");
    // The description names both a field and a method because this one view supplies the field and
    // also triggers the click handler.
    view = finder.findRequiredView(source, R.id.profile_wink_received, "field 'mWinkReceivedLayer' and method 'onWinkReceivedClick'");
    target.mWinkReceivedLayer = finder.castView(view, R.id.profile_wink_received, "field 'mWinkReceivedLayer'");
    ((View) view).setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View view) {
        target.onWinkReceivedClick();
      }
    });
    view = finder.findRequiredView(source, R.id.profile_wink_match, "field 'mWinkMatchLayer' and method 'onWinkMatchClick'");
    target.mWinkMatchLayer = finder.castView(view, R.id.profile_wink_match, "field 'mWinkMatchLayer'");
    ((View) view).setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View view) {
        target.onWinkMatchClick();
      }
    });
    view = finder.findRequiredView(source, R.id.fragmentProfile_winkSent, "field 'mWinkSentIv'");
    target.mWinkSentIv = finder.castView(view, R.id.fragmentProfile_winkSent, "field 'mWinkSentIv'");
    view = finder.findRequiredView(source, R.id.fragmentProfile_bottomPhotoLayout, "field 'mBottomPhotoLayout'");
    // mBottomPhotoLayout is declared as a plain View, so the found view is assigned without a
    // cast.
    target.mBottomPhotoLayout = view;
    view = finder.findRequiredView(source, R.id.profile_chat, "field 'mChatImageView' and method 'onChatClick'");
    target.mChatImageView = finder.castView(view, R.id.profile_chat, "field 'mChatImageView'");
    ((View) view).setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View view) {
        target.onChatClick();
      }
    });
  }

  /**
   * Only the field references are cleared here; the click listeners set in bind stay attached to
   * the views.
   */
  @Override public void unbind(T target) {
    target.mTopPhoto = null;
    target.mBottomPhoto = null;
    target.mUsername = null;
    target.mLastActive = null;
    target.mTakePhotoLayout = null;
    target.mUploadPhotoLayout = null;
    target.mMoreButton = null;
    target.mWinkReceivedLayer = null;
    target.mWinkMatchLayer = null;
    target.mWinkSentIv = null;
    target.mBottomPhotoLayout = null;
    target.mChatImageView = null;
  }
}
