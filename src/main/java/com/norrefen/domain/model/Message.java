/*
 * Represents one chat message, filled from Gson JSON, from the field constructor, or from a
 * MessageTable cursor through fromCursor. The cursor path reads columns by name, so the cursor
 * must already sit on the wanted row. getOtherId and senderIsMe compare ids against WinkApp's
 * current user, so they need one to be set. mMessageStyle is never set by the constructors or
 * fromCursor; callers assign it through setMessageStyle.
 */
package com.norrefen.domain.model;

import android.database.Cursor;

import com.google.gson.annotations.SerializedName;
import com.norrefen.application.WinkApp;
import com.norrefen.infrastructure.table.MessageTable;

import java.io.Serializable;
import java.security.InvalidParameterException;

public class Message implements Serializable {
    @SerializedName("id")
    protected long mId;

    /**
     * Filled only from the JSON key deviceMessageId; neither constructor nor fromCursor sets it,
     * so otherwise it stays 0.
     */
    @SerializedName("deviceMessageId")
    protected long mLocalId;

    @SerializedName("conversationId")
    protected long mConversationId;

    @SerializedName("content")
    protected String mBody;

    @SerializedName("timestamp")
    protected long mTimestamp;

    @SerializedName("senderId")
    protected long mSenderId;

    @SerializedName("recipientId")
    protected long mReceiverId;

    @SerializedName("read")
    protected boolean mRead;

    @SerializedName("delivered")
    protected boolean mDelivered;

    @SerializedName("viewedTimestamp")
    protected long mViewedTimestamp;

    @SerializedName("receivedTimestamp")
    protected long mReceivedTimestamp;

    protected MessageStyle mMessageStyle;

    public enum MessageStyle {
        UNIQUE ("UNIQUE"), TOP ("TOP"), MID ("MID"), BOTTOM ("BOTTOM");

        String mStringValue;

        MessageStyle(String value) {
            mStringValue = value;
        }

        public String getStringValue() {
            return mStringValue;
        }

        /**
         * Exact, case-sensitive match on the stored text: "TOP" gives TOP, while "top" or null
         * returns null.
         */
        public static MessageStyle fromString(String style) {
            for (MessageStyle s : MessageStyle.values()) {
                if (s.getStringValue().equals(style)) {
                    return s;
                }
            }

            return null;
        }
    }

    /**
     * Leaves mLocalId, mViewedTimestamp and mReceivedTimestamp at 0 and mMessageStyle at null.
     */
    public Message(long id, long conversationId, long senderId, long receiverId, String body, long timestamp, boolean read, boolean delivered) {
        mId = id;
        mConversationId = conversationId;
        mBody = body;
        mTimestamp = timestamp;
        mSenderId = senderId;
        mReceiverId = receiverId;
        mRead = read;
        mDelivered = delivered;
    }

    /**
     * A null cursor throws InvalidParameterException before any field is touched. READ and
     * DELIVERED are integer columns where any nonzero value means true, so 1 gives true and 0
     * gives false.
     */
    private void fromCursor(Cursor cursor) {
        if (cursor == null) {
            throw new InvalidParameterException("Invalid cursor for message");
        }

        mId = cursor.getLong(cursor.getColumnIndex(MessageTable.Column.ID));
        mConversationId = cursor.getLong(cursor.getColumnIndex(MessageTable.Column.CONVERSATION_ID));
        mSenderId = cursor.getLong(cursor.getColumnIndex(MessageTable.Column.USER_SENDER));
        mReceiverId = cursor.getLong(cursor.getColumnIndex(MessageTable.Column.USER_RECEIVER));
        mBody = cursor.getString(cursor.getColumnIndex(MessageTable.Column.BODY));
        mTimestamp = cursor.getLong(cursor.getColumnIndex(MessageTable.Column.TIMESTAMP));
        mRead = 0 != cursor.getLong(cursor.getColumnIndex(MessageTable.Column.READ));
        mDelivered = 0 != cursor.getLong(cursor.getColumnIndex(MessageTable.Column.DELIVERED));
        mReceivedTimestamp = cursor.getLong(cursor.getColumnIndex(MessageTable.Column.RECEIVED_TIMESTAMP));
        mViewedTimestamp = cursor.getLong(cursor.getColumnIndex(MessageTable.Column.VIEWED_TIMESTAMP));
    }

    public Message(Cursor cursor) {
        fromCursor(cursor);
    }

    /**
     * Loads from MessageTable and closes the cursor afterwards, also when fromCursor throws.
     */
    public Message(long id) {
        final Cursor cursor = new MessageTable().getMessage(id);

        try {
            fromCursor(cursor);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    public long getId () {
        return mId;
    }

    public long getConversationId () {
        return mConversationId;
    }

    public long getOtherId () {
        // Returns whichever participant is not the current user; e.g. with current user 7, sender
        // 7 and receiver 9 it returns 9, and with sender 9 it also returns 9.
        return WinkApp.getCurrentUser().getId() != mSenderId ? mSenderId : mReceiverId;
    }

    public boolean senderIsMe() {
        return WinkApp.getCurrentUser().getId() == mSenderId;
    }

    public String getBody() {
        return mBody;
    }

    public long getTimestamp() {
        return mTimestamp;
    }

    public long getReceiverId() {
        return mReceiverId;
    }

    public long getSenderId() {
        return mSenderId;
    }

    public long getLocalId() {
        return mLocalId;
    }

    public boolean isDelivered() {
        return mDelivered;
    }

    public boolean isRead() {
        return mRead;
    }

    public void setRead(boolean read) {
        mRead = read;
    }

    public void setDelivered(boolean delivered) {
        mDelivered = delivered;
    }

    public MessageStyle getMessageStyle() {
        return mMessageStyle;
    }

    public void setMessageStyle(MessageStyle style) {
        mMessageStyle = style;
    }


    public long getViewedTimestamp() {
        return mViewedTimestamp;
    }

    public void setViewedTimestamp(long viewedTimestamp) {
        mViewedTimestamp = viewedTimestamp;
    }

    public long getReceivedTimestamp() {
        return mReceivedTimestamp;
    }

    public void setReceivedTimestamp(long receivedTimestamp) {
        mReceivedTimestamp = receivedTimestamp;
    }
}
