/*
 * Passes a single message returned by the server to MessageTable.updateLocalMessage. A new table
 * object is created for each response.
 */
package com.norrefen.infrastructure.processor;

import android.content.Context;

import com.privimex.restclient.processor.IBaseProcessor;
import com.privimex.restclient.rest.request.base.BaseRequestConfiguration;
import com.norrefen.domain.model.Message;
import com.norrefen.infrastructure.table.MessageTable;

public class MessageProcessor implements IBaseProcessor<Message>{

    @Override
    public void handleResponse(Context context, BaseRequestConfiguration requestConfiguration, Message response) {
        MessageTable messageTable = new MessageTable();
        messageTable.updateLocalMessage(response);
    }

}
