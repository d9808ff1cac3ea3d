/*
 * Applies an edited-user response to the login service and the local user table. The request type
 * is rebuilt from its WinkRequest ordinal. Only UpdateUserDataRequest responses, which come from
 * both profile and position updates, and PostPictures responses are handled; every other type
 * falls through the switch and is ignored.
 */
package com.norrefen.infrastructure.processor;

import android.content.Context;

import com.privimex.restclient.processor.IBaseProcessor;
import com.privimex.restclient.rest.request.base.BaseRequestConfiguration;
import com.norrefen.application.WinkApp;
import com.norrefen.domain.model.EditableUser;
import com.norrefen.domain.service.LoginService;
import com.norrefen.infrastructure.request.WinkRequest;
import com.norrefen.infrastructure.table.UserTable;

public class EditableUserProcessor implements IBaseProcessor<EditableUser> {

    private LoginService mLoginService;

    /**
     * The login service is looked up once when the processor is built, not on each response.
     */
    public EditableUserProcessor() {
        mLoginService = WinkApp.getInstance().getLoginService();
    }

    @Override
    public void handleResponse(Context context, BaseRequestConfiguration requestConfiguration, EditableUser response) {
        switch (WinkRequest.values()[requestConfiguration.getRequestTypeId()]) {
            case UpdateUserDataRequest:
            case PostPictures:
                // The object returned by copyLocalData, not the raw response, is what both the
                // login service and the user table receive.
                EditableUser newUser = mLoginService.copyLocalData(response);
                mLoginService.updateUser(newUser);
                UserTable userTable = new UserTable();
                userTable.insertOrUpdate(newUser);
                break;
        }
    }

}
