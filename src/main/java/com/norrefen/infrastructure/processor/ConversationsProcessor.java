/*
 * Stores the other user of each received conversation and starts one getMessages request per
 * conversation. Loading conversations thus fans out into separate background requests whose
 * results arrive later as their own broadcasts.
 */
package com.norrefen.infrastructure.processor;

import android.content.Context;

import com.privimex.restclient.processor.IBaseProcessor;
import com.privimex.restclient.rest.request.base.BaseRequestConfiguration;
import com.norrefen.domain.model.Conversation;
import com.norrefen.infrastructure.RequestServiceHelper;
import com.norrefen.infrastructure.table.UserTable;

public class ConversationsProcessor implements IBaseProcessor<Conversation[]>{

    @Override
    public void handleResponse(Context context, BaseRequestConfiguration requestConfiguration, Conversation[] response) {
        UserTable userTable = new UserTable();
        // An empty array stores nothing and starts no message requests.
        for (Conversation conversation : response) {
            userTable.insertOrUpdate(conversation.getUser());
            RequestServiceHelper.getMessages(conversation.getUser().getId());
        }
    }

}
