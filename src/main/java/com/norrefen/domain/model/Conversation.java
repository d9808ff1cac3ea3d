/*
 * Holds one conversation as Gson maps it from the JSON keys conversationId, messagesInQueue and
 * user: its id, whether messages are waiting in a queue, and the User passed in as the recipient.
 */
package com.norrefen.domain.model;

import com.google.gson.annotations.SerializedName;

public class Conversation {
    @SerializedName("conversationId")
    protected long mConversationId;

    @SerializedName("messagesInQueue")
    protected boolean mMessagesInQueue;

    @SerializedName("user")
    protected User mUser;

    public Conversation(long id, boolean messagesInQueue, User recipient) {
        mConversationId = id;
        mMessagesInQueue = messagesInQueue;
        mUser = recipient;
    }


    public boolean hasMessagesInQueue() {
        return mMessagesInQueue;
    }

    public long getId() {
        return mConversationId;
    }

    public User getUser() {
        return mUser;
    }
}
