/*
 * Connects each field of UserViewActivity to a view in the layout and sends clicks on six views to
 * its handler methods. bind looks up every view by id, casts it to the field's type and stores it.
 * For the clickable views it also sets a debouncing listener, which drops a second click that
 * comes in before the first has been handled. unbind clears the same fields so the activity no
 * longer holds its views.
 */
package com.norrefen.ui.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.norrefen.R;

public class UserViewActivity$$ViewBinder<T extends com.norrefen.ui.activity.UserViewActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Each required lookup throws if the id is missing from the layout, and its message contains the
   * description string. So a view removed from activity_user_view fails here with the name of the
   * field or method that needed it.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.winkDetails_topPhoto, "field 'mTopPhoto'");
    target.mTopPhoto = finder.castView(view, R.id.winkDetails_topPhoto, "field 'mTopPhoto'");
    view = finder.findRequiredView(source, R.id.winkDetails_bottomPhoto, "field 'mBottomPhoto'");
    target.mBottomPhoto = finder.castView(view, R.id.winkDetails_bottomPhoto, "field 'mBottomPhoto'");
    // The one lookup both fills mChatImageView and gets the click listener, so the field and the
    // handler always point at the same view.
    view = finder.findRequiredView(source, R.id.winkDetails_chatImageView, "field 'mChatImageView' and method 'onChatClick'");
    target.mChatImageView = finder.castView(view, R.id.winkDetails_chatImageView, "field 'mChatImageView'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.onChatClick();
      }
    });
    view = finder.findRequiredView(source, R.id.winkDetails_clockImageView, "field 'mClockImageView' and method 'onClockClick'");
    target.mClockImageView = finder.castView(view, R.id.winkDetails_clockImageView, "field 'mClockImageView'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.onClockClick();
      }
    });
    view = finder.findRequiredView(source, R.id.winkDetails_username, "field 'mOtherUsername'");
    target.mOtherUsername = finder.castView(view, R.id.winkDetails_username, "field 'mOtherUsername'");
    view = finder.findRequiredView(source, R.id.winkDetails_lastActive, "field 'mLastActive'");
    target.mLastActive = finder.castView(view, R.id.winkDetails_lastActive, "field 'mLastActive'");
    view = finder.findRequiredView(source, R.id.layout_timer_hours, "field 'mTimerHoursTextView'");
    target.mTimerHoursTextView = finder.castView(view, R.id.layout_timer_hours, "field 'mTimerHoursTextView'");
    view = finder.findRequiredView(source, R.id.layout_timer_minutes, "field 'mTimerMinutesTextView'");
    target.mTimerMinutesTextView = finder.castView(view, R.id.layout_timer_minutes, "field 'mTimerMinutesTextView'");
    view = finder.findRequiredView(source, R.id.layout_timer_seconds, "field 'mTimerSecondsTextView'");
    target.mTimerSecondsTextView = finder.castView(view, R.id.layout_timer_seconds, "field 'mTimerSecondsTextView'");
    view = finder.findRequiredView(source, R.id.layout_timer_hint, "field 'mTimerHintTextView'");
    target.mTimerHintTextView = finder.castView(view, R.id.layout_timer_hint, "field 'mTimerHintTextView'");
    view = finder.findRequiredView(source, R.id.winkDetails_moreButton, "field 'mMoreButton'");
    target.mMoreButton = finder.castView(view, R.id.winkDetails_moreButton, "field 'mMoreButton'");
    view = finder.findRequiredView(source, R.id.timer_layout, "field 'mTimerLayout' and method 'onTimerLayoutClick'");
    target.mTimerLayout = finder.castView(view, R.id.timer_layout, "field 'mTimerLayout'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.onTimerLayoutClick();
      }
    });
    // The photos layout and the close button have handlers but no field. Because of that, unbind
    // has nothing to clear for them.
    view = finder.findRequiredView(source, R.id.winkDetails_photosLayout, "method 'onPhotoClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.onPhotoClick();
      }
    });
    view = finder.findRequiredView(source, R.id.winkDetails_closeImageView, "method 'onCloseClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.onCloseClick();
      }
    });
  }

  /**
   * This only nulls the fields. The click listeners set in bind stay on their views.
   */
  @Override public void unbind(T target) {
    target.mTopPhoto = null;
    target.mBottomPhoto = null;
    target.mChatImageView = null;
    target.mClockImageView = null;
    target.mOtherUsername = null;
    target.mLastActive = null;
    target.mTimerHoursTextView = null;
    target.mTimerMinutesTextView = null;
    target.mTimerSecondsTextView = null;
    target.mTimerHintTextView = null;
    target.mMoreButton = null;
    target.mTimerLayout = null;
  }
}
