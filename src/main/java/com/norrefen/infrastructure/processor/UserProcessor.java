/*
 * Handles a single-user response according to the request type rebuilt from the WinkRequest
 * ordinal. GetUser saves the user locally, BlockUser clears that user's local data through
 * UserService by id, and any other type is ignored.
 */
package com.norrefen.infrastructure.processor;

import android.content.Context;

import com.privimex.restclient.processor.IBaseProcessor;
import com.privimex.restclient.rest.request.base.BaseRequestConfiguration;
import com.norrefen.domain.model.User;
import com.norrefen.domain.service.UserService;
import com.norrefen.infrastructure.request.WinkRequest;
import com.norrefen.infrastructure.table.UserTable;

public class UserProcessor implements IBaseProcessor<User>{

    @Override
    public void handleResponse(Context context, BaseRequestConfiguration requestConfiguration, User user) {
        // values()[id] throws for an id outside the enum's range, so the id must be a WinkRequest
        // ordinal as RequestServiceHelper sends it.
        switch (WinkRequest.values()[requestConfiguration.getRequestTypeId()]) {
            case GetUser:
                UserTable userTable = new UserTable();
                userTable.insertOrUpdate(user);
                break;
            case BlockUser:
                UserService.clearUserData(user.getId());
                break;
        }
    }

}
