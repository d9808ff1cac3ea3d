/*
 * Gson fills these two arrays from the JSON keys "messages" and "users"; the getters return the
 * stored arrays, which stay null when a key is absent.
 */
package com.norrefen.infrastructure.responseDTO;

import com.google.gson.annotations.SerializedName;
import com.norrefen.domain.model.Message;
import com.norrefen.domain.model.User;

public class MessagesDTO {
   
   @SerializedName("messages")
   protected Message[] mMessages;
   
   @SerializedName("users")
   protected User[] mUsers;
   
   public MessagesDTO() {}
   
   public Message[] getMessages() { return mMessages; }
   
   public User[] getUsers() { return mUsers; }
}
