/*
 * Implements ButterKnife's ViewBinder for MessageMeHolder. bind finds the container, body and
 * status views by id in the source and assigns them to the holder's public fields, and unbind sets
 * those three fields back to null. findRequiredView throws when an id is absent, with the quoted
 * field name in its message, so the sent-message layout must contain all three ids.
 */
package com.norrefen.ui.adapter.messages.holder;

import android.view.View;

import butterknife.ButterKnife;

import com.norrefen.R;

public class MessageMeHolder$$ViewBinder<T extends MessageMeHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.messageMeItem_relativeLayout, "field 'mMessageContainer'");
    target.mMessageContainer = finder.castView(view, R.id.messageMeItem_relativeLayout, "field 'mMessageContainer'");
    view = finder.findRequiredView(source, R.id.messageMeItem_bodyTextView, "field 'mMessageBody'");
    target.mMessageBody = finder.castView(view, R.id.messageMeItem_bodyTextView, "field 'mMessageBody'");
    view = finder.findRequiredView(source, R.id.messageMeItem_statusTextView, "field 'mMessageStatus'");
    target.mMessageStatus = finder.castView(view, R.id.messageMeItem_statusTextView, "field 'mMessageStatus'");
  }

  @Override public void unbind(T target) {
    target.mMessageContainer = null;
    target.mMessageBody = null;
    target.mMessageStatus = null;
  }
}
