/*
 * Represents a wink between two users, with flags for a match and a started chat and an expiration
 * value. It is built by its constructor, from Gson JSON, or from a WinkTable row, where sender and
 * recipient ids are resolved to User objects. getOther, imTheWinker and isWaitingResponse compare
 * against WinkApp's current user, so they need one set and a non-null sender.
 */
package com.norrefen.domain.model;

import android.database.Cursor;

import com.google.gson.annotations.SerializedName;
import com.norrefen.application.WinkApp;
import com.norrefen.infrastructure.table.WinkTable;

import java.io.Serializable;
import java.security.InvalidParameterException;

public class Wink implements Serializable {
    @SerializedName("id")
    protected long mId;

    @SerializedName("sender")
    protected User mSender;

    @SerializedName("recipient")
    protected User mRecipient;

    @SerializedName("match")
    protected boolean mItsAMatch;

    @SerializedName("chatStarted")
    protected boolean mChatStarted;

    @SerializedName("expiration")
    protected long mExpirationTime;


    /**
     * The timestamp argument is stored as the expiration time.
     */
    public Wink (long id, boolean match, boolean chatStarted, User recipient, User sender, long timestamp) {
        mId        = id;
        mItsAMatch   = match;
        mChatStarted = chatStarted;
        mRecipient   = recipient;
        mSender      = sender;
        mExpirationTime  = timestamp;
    }

    /**
     * When a row's id equals the current user's id, the existing current user object is reused
     * instead of querying UserTable. Any other id builds new User(id), which loads from the table
     * and stays unloaded if that row is missing.
     */
    private void fromCursor(Cursor cursor) {
        if (cursor == null) {
            throw new InvalidParameterException("Invalid cursor for wink");
        }

        mId     = cursor.getLong(cursor.getColumnIndex(WinkTable.Column.ID));
        mItsAMatch      = 0 != cursor.getLong(cursor.getColumnIndex(WinkTable.Column.MATCHES));
        mChatStarted = 0 != cursor.getLong(cursor.getColumnIndex(WinkTable.Column.CHAT_STARTED));
        final long recipientId  = cursor.getLong(cursor.getColumnIndex(WinkTable.Column.USER_ID));
        final long senderId     = cursor.getLong(cursor.getColumnIndex(WinkTable.Column.SENDER_ID));
        mRecipient = WinkApp.getCurrentUser().getId() != recipientId ? new User(recipientId) : WinkApp.getCurrentUser();
        mSender    = WinkApp.getCurrentUser().getId() != senderId    ? new User(senderId)    : WinkApp.getCurrentUser();
        mExpirationTime = cursor.getLong(cursor.getColumnIndex(WinkTable.Column.EXPIRATION_TIME));
    }

    public Wink(Cursor cursor) {
        fromCursor(cursor);
    }

    /**
     * Loads the wink for userId from WinkTable and closes the cursor afterwards. When no row
     * exists, every field keeps its default and mId stays 0.
     */
    public Wink(long userId) {
        final Cursor cursor = new WinkTable().getWinkFromUser(userId);

        if (cursor.moveToFirst()) {
            fromCursor(cursor);
        }

        cursor.close();
    }

    public long getId() {
        return mId;
    }

    public boolean itsAMatch() {
        return mItsAMatch;
    }

    public boolean chatStarted() {
        return mChatStarted;
    }

    public User getRecipient() {
        return mRecipient;
    }

    public User getSender() {
        return mSender;
    }

    public User getOther() {
        // Returns whichever side is not the current user; e.g. with current user 7, sender 7 and
        // recipient 9 it returns the recipient, and with sender 9 it returns the sender.
        return WinkApp.getCurrentUser().getId() != mSender.getId() ? mSender : mRecipient;
    }

    public boolean imTheWinker() {
        return WinkApp.getCurrentUser().getId() == mSender.getId();
    }

    /**
     * True only when someone else winked at the current user and there is no match yet; e.g.
     * sender 9, current user 7 and match false give true, while after setMatch it gives false.
     */
    public boolean isWaitingResponse() {
        return !imTheWinker() && !itsAMatch();
    }

    public long getExpirationTime() {
        return mExpirationTime;
    }

    /**
     * Only ever sets the flag to true and returns this so calls can chain.
     */
    public Wink setMatch() {
        mItsAMatch = true;
        return this;
    }

    public void setChatStarted(boolean chatStarted) {
        mChatStarted = chatStarted;
    }
}
