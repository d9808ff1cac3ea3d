/*
 * Implements ButterKnife's ViewBinder for MessageOtherHolder. bind finds six views by id in the
 * source and stores them in the holder's public fields, and unbind nulls the same six. Each lookup
 * uses findRequiredView, which throws when the id is missing, naming the field in its message. The
 * received-message layout must therefore contain every id used here.
 */
package com.norrefen.ui.adapter.messages.holder;

import android.view.View;

import butterknife.ButterKnife;

import com.norrefen.R;

public class MessageOtherHolder$$ViewBinder<T extends MessageOtherHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.messageOtherItem_contentRelativeLayout, "field 'mMessageContainer'");
    target.mMessageContainer = finder.castView(view, R.id.messageOtherItem_contentRelativeLayout, "field 'mMessageContainer'");
    view = finder.findRequiredView(source, R.id.messageOtherItem_bodyTextView, "field 'mMessageBody'");
    target.mMessageBody = finder.castView(view, R.id.messageOtherItem_bodyTextView, "field 'mMessageBody'");
    view = finder.findRequiredView(source, R.id.messageOtherItem_profilePic, "field 'mProfilePicture'");
    target.mProfilePicture = finder.castView(view, R.id.messageOtherItem_profilePic, "field 'mProfilePicture'");
    view = finder.findRequiredView(source, R.id.messageOtherItem_statusImage, "field 'mStatusIcon'");
    target.mStatusIcon = finder.castView(view, R.id.messageOtherItem_statusImage, "field 'mStatusIcon'");
    view = finder.findRequiredView(source, R.id.messageOtherItem_photoRelativeLayout, "field 'mPhotoRelativeLayout'");
    target.mPhotoRelativeLayout = finder.castView(view, R.id.messageOtherItem_photoRelativeLayout, "field 'mPhotoRelativeLayout'");
    view = finder.findRequiredView(source, R.id.messageOtherItem_marginBottom, "field 'mMarginView'");
    // The margin field is declared as a plain View, so this one is stored without a castView call.
    target.mMarginView = view;
  }

  /**
   * All six fields are cleared, so the holder keeps no references to the row's views after
   * unbinding.
   */
  @Override public void unbind(T target) {
    target.mMessageContainer = null;
    target.mMessageBody = null;
    target.mProfilePicture = null;
    target.mStatusIcon = null;
    target.mPhotoRelativeLayout = null;
    target.mMarginView = null;
  }
}
