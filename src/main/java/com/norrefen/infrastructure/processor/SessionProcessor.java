/*
 * Turns a login session response into the local logged-in user. The user from the DTO gets the
 * access token, has notifications enabled and receives the default biography from app resources.
 * It is then passed to LoginService.login and saved in the user table.
 */
package com.norrefen.infrastructure.processor;

import android.content.Context;

import com.privimex.restclient.processor.IBaseProcessor;
import com.privimex.restclient.rest.request.base.BaseRequestConfiguration;
import com.norrefen.R;
import com.norrefen.application.WinkApp;
import com.norrefen.domain.model.EditableUser;
import com.norrefen.domain.service.LoginService;
import com.norrefen.infrastructure.responseDTO.SessionDTO;
import com.norrefen.infrastructure.table.UserTable;

public class SessionProcessor implements IBaseProcessor<SessionDTO> {

    private LoginService mLoginService;

    public SessionProcessor() {
        mLoginService = WinkApp.getInstance().getLoginService();
    }

    @Override
    public void handleResponse(Context context, BaseRequestConfiguration requestConfiguration, SessionDTO sessionDTO) {
        // sessionDTO.getUser() must be non-null here, since it is used right away.
        EditableUser newUser = sessionDTO.getUser();
        newUser.setAccessToken(sessionDTO.getAccessToken());
        newUser.setNotificationsEnable(true);
        // Any biography the server sent is replaced by this resource string.
        newUser.setBiography(WinkApp.getInstance().getString(R.string.wink_default_bio));
        // Login happens before the table write, with the fully prepared user.
        mLoginService.login(newUser,context);
        UserTable userTable = new UserTable();
        userTable.insertOrUpdate(newUser);
    }

}
