package com.norrefen.domain.model;

import android.database.Cursor;

import com.google.gson.annotations.SerializedName;
import com.norrefen.application.WinkApp;
import com.norrefen.infrastructure.table.WinkTable;

import java.io.Serializable;
import java.security.InvalidParameterException;

/**
 * A wink sent from one user to another, carrying a match flag, a chat-started flag and an
 * expiration time.
 */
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
     * Column userId holds the recipient and column timestamp holds the expiration. A participant
     * who is the current user reuses the WinkApp instance. Any other participant is loaded through
     * User(long), which leaves id 0 when no row exists.
     */
    private void fromCursor(Cursor cursor) {
        if (cursor == null) {
            throw new InvalidParameterException("Invalid cursor for wink");
        }

        mId     = cursor.getLong(cursor.getColumnIndex("id"));
        mItsAMatch      = 0 != cursor.getLong(cursor.getColumnIndex("matches"));
        mChatStarted = 0 != cursor.getLong(cursor.getColumnIndex("chatStarted"));
        final long RECIPIENT_ID  = cursor.getLong(cursor.getColumnIndex("userId"));
        final long SENDER_ID     = cursor.getLong(cursor.getColumnIndex("senderId"));
        mRecipient = WinkApp.getCurrentUser().getId() != RECIPIENT_ID ? new User(RECIPIENT_ID) : WinkApp.getCurrentUser();
        mSender    = WinkApp.getCurrentUser().getId() != SENDER_ID    ? new User(SENDER_ID)    : WinkApp.getCurrentUser();
        mExpirationTime = cursor.getLong(cursor.getColumnIndex("timestamp"));
    }

    public Wink(Cursor cursor) {
        fromCursor(cursor);
    }

    /**
     * Loads the wink for userId from WinkTable and closes the cursor afterwards. When no row
     * exists, every field keeps its default and mId stays 0.
     */
    public Wink(long userId) {
        final Cursor WINK = new WinkTable().getWinkFromUser(userId);

        if (WINK.moveToFirst()) {
            fromCursor(WINK);
        }

        WINK.close();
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

    /**
     * Returns whichever participant is not the current user. When the current user sent the wink,
     * this is the recipient.
     */
    public User getOther() {
        return WinkApp.getCurrentUser().getId() != mSender.getId() ? mSender : mRecipient;
    }

    public boolean imTheWinker() {
        return WinkApp.getCurrentUser().getId() == mSender.getId();
    }

    /**
     * True only for a received wink that has not matched yet.
     */
    public boolean isWaitingResponse() {
        return !imTheWinker() && !itsAMatch();
    }

    public long getExpirationTime() {
        return mExpirationTime;
    }

    public Wink setMatch() {
        mItsAMatch = true;
        return this;
    }

    public void setChatStarted(boolean chatStarted) {
        mChatStarted = chatStarted;
    }
}
