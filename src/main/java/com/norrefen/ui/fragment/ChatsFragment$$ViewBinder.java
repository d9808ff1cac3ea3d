/*
 * Binds ChatsFragment's views for ButterKnife. bind finds the empty-state layout and the
 * conversation list in the source, stores them in the fragment's fields, and routes list item
 * clicks to onOptionItemClick with the clicked position. unbind clears both fields.
 */
package com.norrefen.ui.fragment;

import android.view.View;
import android.widget.AdapterView;

import butterknife.ButterKnife;

import com.norrefen.R;

public class ChatsFragment$$ViewBinder<T extends ChatsFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with the quoted description when the id is absent, so both views must
    // exist in the bound layout.
    view = finder.findRequiredView(source, R.id.conversationNotFoundLayout, "field 'mConversationNotFoundLayout'");
    target.mConversationNotFoundLayout = finder.castView(view, R.id.conversationNotFoundLayout, "field 'mConversationNotFoundLayout'");
    view = finder.findRequiredView(source, R.id.conversationListView, "field 'mChatListView' and method 'onOptionItemClick'");
    target.mChatListView = finder.castView(view, R.id.conversationListView, "field 'mChatListView'");
    ((AdapterView<?>) view).setOnItemClickListener(
      new AdapterView.OnItemClickListener() {
        @Override public void onItemClick(
          AdapterView<?> p0,
          View p1,
          int p2,
          long p3
        ) {
          target.onOptionItemClick(p2);
        }
      });
  }

  @Override public void unbind(T target) {
    target.mConversationNotFoundLayout = null;
    target.mChatListView = null;
  }
}
