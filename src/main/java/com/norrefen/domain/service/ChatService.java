/*
 * Sends chat messages and marks conversations as read, using the local message table and the
 * request helper. sendMessage first stores a temporary local copy, then posts to the server with
 * that copy's id. It then registers the returned request id with the caller's
 * RequestReceiverService so the result is delivered there. setConversationAsRead touches only the
 * latest message received from the other user.
 */
package com.norrefen.domain.service;

import com.norrefen.domain.model.Message;
import com.norrefen.infrastructure.RequestServiceHelper;
import com.norrefen.infrastructure.services.DateService;
import com.norrefen.infrastructure.table.MessageTable;

import java.util.ArrayList;

public class ChatService {
    protected MessageTable mMessageTable;

    public ChatService() {
        mMessageTable = new MessageTable();
    }

    public long sendMessage(RequestReceiverService requestReceiverService, long senderId, long receiverId, String messageContent) {
        // Both leading ids start at -1, and the timestamp is taken at send time.
        Message tempMessage = new Message(-1L, -1L, senderId, receiverId, messageContent, new DateService().nowUnixTimestamp(), false, false);
        long tempId = mMessageTable.saveTempMessage(tempMessage);

        long sendMessageRequestId = RequestServiceHelper.postMessage(receiverId, messageContent, tempId);
        // Registration is required, because RequestReceiverService forwards results only for ids
        // in its list.
        requestReceiverService.addRequest(sendMessageRequestId);

        return sendMessageRequestId;
    }

    public void setConversationAsRead(long otherUserId) {
        Message lastMessageViewed = mMessageTable.getLastMessageSenderFromUser(otherUserId);

        // If the last message received from the other user is still unread, mark it as read
        if (lastMessageViewed != null && !lastMessageViewed.isRead()) {
            // The message is flagged read before posting, and only that single message goes in the
            // list.
            ArrayList<Message> messages = new ArrayList<Message>();
            lastMessageViewed.setRead(true);
            messages.add(lastMessageViewed);
            RequestServiceHelper.updateMessageStatus(messages);
        }
    }
}
