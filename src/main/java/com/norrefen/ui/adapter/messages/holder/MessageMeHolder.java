/*
 * Fills a row for a message sent by the current user. It shows the body followed by its send time
 * in its own text style, and a red bubble background chosen by the message's grouping style. A
 * status line appears only under the last bubble of a run. Views are bound in the constructor
 * through ButterKnife. setData needs the adapter to have set the message style first.
 */
package com.norrefen.ui.adapter.messages.holder;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.TextAppearanceSpan;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.norrefen.R;
import com.norrefen.domain.model.Message;
import com.norrefen.infrastructure.services.DateService;

public class MessageMeHolder extends MessageHolder {

    @Bind(R.id.messageMeItem_bodyTextView)
    public TextView mMessageBody;

    @Bind(R.id.messageMeItem_statusTextView)
    public TextView mMessageStatus;

    @Bind(R.id.messageMeItem_relativeLayout)
    public RelativeLayout mMessageContainer;

    public MessageMeHolder(View view) {
        ButterKnife.bind(this, view);
    }

    /**
     * Sets message data on view
     */
    @Override
    public void setData(Message message, Context context) {
        // The text is the body, one space, then the formatted time. For a body "Hi" of length 2,
        // the time span below runs from index 3 to the end.
        SpannableString timeBodySpan = new SpannableString(message.getBody() + " " + new DateService().timestampToStringAmPm(message.getTimestamp()));
        timeBodySpan.setSpan(null, 0, message.getBody().length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        timeBodySpan.setSpan(new TextAppearanceSpan(context, R.style.MessageMeTime), message.getBody().length() + 1, timeBodySpan.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        mMessageBody.setText(timeBodySpan, TextView.BufferType.SPANNABLE);
        setMessageStyle(message, context);
    }

    /**
     * Viewed takes precedence over delivered, each shown with its own timestamp. A message that is
     * neither gets an empty string.
     */
    public String getMessageStatusString(Message message, Context context) {
        if (message.isRead()) {
            return context.getString(R.string.messagesFragment_messageStatusViewed) + " " + new DateService().timestampToStringAmPm(message.getViewedTimestamp());
        } else if (message.isDelivered()) {
            return context.getString(R.string.messagesFragment_messageStatusReceived) + " " + new DateService().timestampToStringAmPm(message.getReceivedTimestamp());
        } else {
            return "";
        }
    }

    /**
     * Switching on a null style throws NullPointerException, so the style must already be set.
     * Only UNIQUE and BOTTOM show the status, so a run of messages shows it once, under its last
     * bubble.
     */
    private void setMessageStyle(Message message, Context context) {
        boolean showMessageStatus = false;

        switch (message.getMessageStyle()) {
            case UNIQUE:
                // Unique
                mMessageContainer.setBackgroundResource(R.drawable.chat_bubble_unique_red);
                showMessageStatus = true;
                break;
            case TOP:
                // Top
                mMessageContainer.setBackgroundResource(R.drawable.chat_bubble_top_red);
                break;
            case MID:
                // Mid
                mMessageContainer.setBackgroundResource(R.drawable.chat_bubble_mid_red);
                break;
            case BOTTOM:
                // Bottom
                mMessageContainer.setBackgroundResource(R.drawable.chat_bubble_bottom_red);
                showMessageStatus = true;
                break;
        }

        // Visibility is set on every bind because rows are recycled; otherwise a reused view would
        // keep the previous row's status state. GONE frees the line's space entirely.
        if (showMessageStatus) {
            mMessageStatus.setText(getMessageStatusString(message, context));
            mMessageStatus.setVisibility(View.VISIBLE);
        } else {
            mMessageStatus.setVisibility(View.GONE);
        }
    }
}
