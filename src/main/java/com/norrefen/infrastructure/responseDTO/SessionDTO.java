/*
 * Gson fills a session response holding the signed-in user as an EditableUser and the access token
 * string; each field stays null when its JSON key is absent.
 */
package com.norrefen.infrastructure.responseDTO;

import com.google.gson.annotations.SerializedName;
import com.norrefen.domain.model.EditableUser;

public class SessionDTO {
   
   @SerializedName("user")
   protected EditableUser mUser;
   
   @SerializedName("accessToken")
   protected String mAccessToken;
   
   public SessionDTO() {}
   
   public EditableUser getUser() { return mUser; }
   public String getAccessToken() { return mAccessToken; }
   
}
