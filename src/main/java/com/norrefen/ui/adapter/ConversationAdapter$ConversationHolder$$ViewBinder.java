/*
 * Fills the five view fields of a ConversationHolder from the row layout and clears them again.
 * bind looks up each view by id in source through the finder and casts it to the field's type. The
 * quoted field name is used only to describe the view in the finder's error when the view is
 * missing or has the wrong type. The constructor of ConversationHolder reaches this class through
 * ButterKnife.bind.
 */
package com.norrefen.ui.adapter;

import android.view.View;

import butterknife.ButterKnife;

import com.norrefen.R;

public class ConversationAdapter$ConversationHolder$$ViewBinder<T extends ConversationAdapter.ConversationHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.conversationItem_profilePic, "field 'mProfilePicture'");
    target.mProfilePicture = finder.castView(view, R.id.conversationItem_profilePic, "field 'mProfilePicture'");
    view = finder.findRequiredView(source, R.id.conversationItem_statusImage, "field 'mStatusIcon'");
    target.mStatusIcon = finder.castView(view, R.id.conversationItem_statusImage, "field 'mStatusIcon'");
    view = finder.findRequiredView(source, R.id.conversationItem_usernameTv, "field 'mUsername'");
    target.mUsername = finder.castView(view, R.id.conversationItem_usernameTv, "field 'mUsername'");
    view = finder.findRequiredView(source, R.id.conversationItem_lastMessageTv, "field 'mConversationMessage'");
    target.mConversationMessage = finder.castView(view, R.id.conversationItem_lastMessageTv, "field 'mConversationMessage'");
    view = finder.findRequiredView(source, R.id.conversationItem_lastMessageTimeTv, "field 'mLastMessageTime'");
    target.mLastMessageTime = finder.castView(view, R.id.conversationItem_lastMessageTimeTv, "field 'mLastMessageTime'");
  }

  /**
   * Nulls every field, so the holder no longer points at the row's views after unbinding.
   */
  @Override public void unbind(T target) {
    target.mProfilePicture = null;
    target.mStatusIcon = null;
    target.mUsername = null;
    target.mConversationMessage = null;
    target.mLastMessageTime = null;
  }
}
