package com.norrefen.infrastructure.processor;

import android.content.Context;
import android.content.Intent;

import com.privimex.restclient.processor.IBaseProcessor;
import com.privimex.restclient.rest.request.base.BaseRequestConfiguration;
import com.norrefen.domain.model.Message;
import com.norrefen.domain.model.User;
import com.norrefen.infrastructure.RequestServiceHelper;
import com.norrefen.infrastructure.responseDTO.MessagesDTO;
import com.norrefen.infrastructure.table.MessageTable;
import com.norrefen.infrastructure.table.UserTable;
import com.norrefen.ui.broadcast.NewMessageArrivedReceiver;

import java.util.ArrayList;

public class MessagesDTOProcessor implements IBaseProcessor<MessagesDTO>{

    @Override
    public void handleResponse(Context context, BaseRequestConfiguration requestConfiguration, MessagesDTO messagesDTO) {
        UserTable userTable = new UserTable();
        // primero actualizamos el usuario, en caso de que backend haya enviado uno mas actualizado
        for (User user : messagesDTO.getUsers()) {
            userTable.insertOrUpdate(user);
        }
        // ahora agregamos o actualizamos los mensajes
        MessageTable messageTable = new MessageTable();
        ArrayList<Message> messageDeliveredList = new ArrayList<>();
        for (Message message : messagesDTO.getMessages()) {
            messageTable.insertOrUpdate(message);

            // si es un mensaje que me fue enviado y no ha sido entregado aun, lo marcamos como recibido
            if (!message.senderIsMe() && !message.isDelivered()) {
                message.setDelivered(true);
                messageDeliveredList.add(message);
            }
        }
        // si hay algun mensaje que no ah sido delivered se procede a actualizar su estado en server
        if (!messageDeliveredList.isEmpty()) {
            RequestServiceHelper.updateMessageStatus(messageDeliveredList);

            Intent intent = new Intent(NewMessageArrivedReceiver.ACTION_NEW_MESSAGE_ARRIVED);
            // This uses the Serializable overload of putExtra, so Message must stay Serializable.
            intent.putExtra(NewMessageArrivedReceiver.EXTRA_MESSAGES, messageDeliveredList);
            context.sendBroadcast(intent);
        }
    }

}
