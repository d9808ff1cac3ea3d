/*
 * Applies a delivery or read receipt from a push payload to a locally stored message. Gson fills
 * the fields from the payload keys, and process loads the message by id, copies both timestamps
 * and both flags onto it and writes it back.
 */
package com.norrefen.infrastructure.services.pushNotification;

import android.content.Context;
import android.database.Cursor;

import com.google.gson.annotations.SerializedName;
import com.norrefen.domain.model.Message;
import com.norrefen.infrastructure.table.MessageTable;

public class ChatMessageStatus extends PushNotificationProcessor {

    @SerializedName("MessageId")
    protected long mMessageId;

    @SerializedName("ConversationId")
    protected long mConversationId;

    @SerializedName("ReceivedTimestamp")
    protected long mReceivedTimestamp;

    @SerializedName("ViewedTimestamp")
    protected long mViewedTimestamp;

    @SerializedName("IsDelivered")
    protected boolean mIsDelivered;

    @SerializedName("IsRead")
    protected boolean mIsRead;


    public ChatMessageStatus() {
    }

    @Override
    public boolean hasForegroundNotification() {
        return false;
    }

    @Override
    public void process(Context ctx) {
        MessageTable messageTable = new MessageTable();
        Cursor cursor = messageTable.getMessage(mMessageId);
        // getMessage has already moved to the first row, so a non-empty cursor can be read
        // directly; if the message is not stored locally, the receipt is dropped.
        if (cursor.getCount() > 0) {
            Message message = new Message(cursor);
            message.setReceivedTimestamp(mReceivedTimestamp);
            message.setViewedTimestamp(mViewedTimestamp);
            message.setRead(mIsRead);
            message.setDelivered(mIsDelivered);

            messageTable.update(message);
        }

        // Closed on both paths, whether or not a row was found.
        cursor.close();
    }
}
