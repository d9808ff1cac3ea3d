/*
 * Connects ProfileFragment's fields and click handlers to the views in its layout. bind uses
 * ButterKnife's Finder to look up each view by id in source, casts it to the field's type and
 * stores it on the target. For five of the views it also attaches a click listener that calls the
 * matching fragment method. unbind then clears every reference that bind stored, so the fragment
 * keeps no views after they are torn down.
 */
package com.norrefen.ui.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.norrefen.R;

public class ProfileFragment$$ViewBinder<T extends ProfileFragment> implements ButterKnife.ViewBinder<T> {
  /**
   * findRequiredView fails with the given description string when the id is not in source, so each
   * of these views must exist in the layout being bound. Otherwise binding stops at the first
   * missing one.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.fragmentProfile_topPhoto, "field 'mTopPhoto' and method 'onTopPhotoClick'");
    target.mTopPhoto = finder.castView(view, R.id.fragmentProfile_topPhoto, "field 'mTopPhoto'");
    // DebouncingOnClickListener drops a click that arrives while an earlier click is still being
    // handled, so a quick double tap calls onTopPhotoClick only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onTopPhotoClick();
      }
    });
    view = finder.findRequiredView(source, R.id.fragmentProfile_bottomPhoto, "field 'mBottomPhoto' and method 'onBottomPhotoClick'");
    target.mBottomPhoto = finder.castView(view, R.id.fragmentProfile_bottomPhoto, "field 'mBottomPhoto'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onBottomPhotoClick();
      }
    });
    view = finder.findRequiredView(source, R.id.fragmentProfile_redButton, "field 'mRedButton'");
    // mRedButton is declared as a plain View, so the found view is stored without castView.
    target.mRedButton = view;
    view = finder.findRequiredView(source, R.id.fragmentProfile_settings, "field 'mSettingsButton' and method 'onSettingsClick'");
    target.mSettingsButton = finder.castView(view, R.id.fragmentProfile_settings, "field 'mSettingsButton'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onSettingsClick();
      }
    });
    view = finder.findRequiredView(source, R.id.fragmentProfile_username, "field 'mUsername'");
    target.mUsername = finder.castView(view, R.id.fragmentProfile_username, "field 'mUsername'");
    view = finder.findRequiredView(source, R.id.fragmentProfile_lastActive, "field 'mLastActive'");
    target.mLastActive = finder.castView(view, R.id.fragmentProfile_lastActive, "field 'mLastActive'");
    view = finder.findRequiredView(source, R.id.fragmentProfile_takePhotoLayout, "field 'mTakePhotoLayout' and method 'onTakePhotoEmptyProfile'");
    target.mTakePhotoLayout = finder.castView(view, R.id.fragmentProfile_takePhotoLayout, "field 'mTakePhotoLayout'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onTakePhotoEmptyProfile();
      }
    });
    view = finder.findRequiredView(source, R.id.fragmentProfile_uploadPhotoLayout, "field 'mUploadPhotoLayout' and method 'onUploadPhotoClick'");
    target.mUploadPhotoLayout = finder.castView(view, R.id.fragmentProfile_uploadPhotoLayout, "field 'mUploadPhotoLayout'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onUploadPhotoClick();
      }
    });
    view = finder.findRequiredView(source, R.id.fragmentProfile_moreButton, "field 'mMoreButton'");
    target.mMoreButton = finder.castView(view, R.id.fragmentProfile_moreButton, "field 'mMoreButton'");
  }

  /**
   * Nulls the same nine fields that bind assigned. A field added to bind must also be cleared
   * here, or the fragment keeps holding the old view.
   */
  @Override public void unbind(T target) {
    target.mTopPhoto = null;
    target.mBottomPhoto = null;
    target.mRedButton = null;
    target.mSettingsButton = null;
    target.mUsername = null;
    target.mLastActive = null;
    target.mTakePhotoLayout = null;
    target.mUploadPhotoLayout = null;
    target.mMoreButton = null;
  }
}
