/*
 * Inserts or updates every message of a MessagesDTO response in the local message table. Unlike
 * MessagesDTOProcessor, it ignores the DTO's users, marks nothing delivered and sends no status
 * update or broadcast.
 */
package com.norrefen.infrastructure.processor;

import android.content.Context;

import com.privimex.restclient.processor.IBaseProcessor;
import com.privimex.restclient.rest.request.base.BaseRequestConfiguration;
import com.norrefen.domain.model.Message;
import com.norrefen.infrastructure.responseDTO.MessagesDTO;
import com.norrefen.infrastructure.table.MessageTable;

public class UpdateMessagesProcessor implements IBaseProcessor<MessagesDTO>{

    @Override
    public void handleResponse(Context context, BaseRequestConfiguration requestConfiguration, MessagesDTO messageListDTO) {
        // agregamos o actualizamos los mensajes
        MessageTable messageTable = new MessageTable();
        // An empty message list leaves the table unchanged.
        for (Message message : messageListDTO.getMessages()) {
            messageTable.insertOrUpdate(message);
        }
    }

}
