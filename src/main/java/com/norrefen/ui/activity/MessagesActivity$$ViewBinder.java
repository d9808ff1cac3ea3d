/*
 * Binds the message list, the message text box and the send button of the messages screen into the
 * activity's fields, and connects two callbacks. Each edit of the text box calls
 * afterMessageEditTextChanged, and each click on the send button calls onSendMessageButtonClicked.
 * unbind clears the three field references but leaves the listeners on the views.
 */
package com.norrefen.ui.activity;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.norrefen.R;

public class MessagesActivity$$ViewBinder<T extends MessagesActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.messagesListView, "field 'mMessagesListView'");
    target.mMessagesListView = finder.castView(view, R.id.messagesListView, "field 'mMessagesListView'");
    // The error text names both the field and the method because this one view supplies the field
    // and triggers the text callback.
    view = finder.findRequiredView(source, R.id.messages_messageEditText, "field 'mMessageContentEditText' and method 'afterMessageEditTextChanged'");
    // The watcher is added to the same view object that was just stored, so it fires for every
    // change, including the setText("") that follows a send.
    target.mMessageContentEditText = finder.castView(view, R.id.messages_messageEditText, "field 'mMessageContentEditText'");
    ((TextView) view).addTextChangedListener(new TextWatcher() {
      @Override public void onTextChanged(CharSequence s, int start, int before, int count) {
      }
      @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }
      // Only afterTextChanged forwards to the activity; the other two callbacks are left empty.
      @Override public void afterTextChanged(Editable s) {
        target.afterMessageEditTextChanged();
      }
    });
    view = finder.findRequiredView(source, R.id.messages_sendMessageButton, "field 'mSendMessageButtonView' and method 'onSendMessageButtonClicked'");
    target.mSendMessageButtonView = finder.castView(view, R.id.messages_sendMessageButton, "field 'mSendMessageButtonView'");
    // DebouncingOnClickListener drops further clicks until it re-enables itself on a later
    // main-thread pass, so a fast double tap sends one message.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onSendMessageButtonClicked();
      }
    });
  }

  /**
   * Only the references are cleared here; the text watcher and click listener stay attached to the
   * views.
   */
  @Override public void unbind(T target) {
    target.mMessagesListView = null;
    target.mMessageContentEditText = null;
    target.mSendMessageButtonView = null;
  }
}
