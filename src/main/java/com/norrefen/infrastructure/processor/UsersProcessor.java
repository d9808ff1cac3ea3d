/*
 * Saves every user of an array response to the local user table with the one-argument
 * insertOrUpdate. Unlike NearByProcessor, it neither calls updateAllNearByUsers nor sets nearBy.
 */
package com.norrefen.infrastructure.processor;

import android.content.Context;

import com.privimex.restclient.processor.IBaseProcessor;
import com.privimex.restclient.rest.request.base.BaseRequestConfiguration;
import com.norrefen.domain.model.User;
import com.norrefen.infrastructure.table.UserTable;

public class UsersProcessor implements IBaseProcessor<User[]>{

    @Override
    public void handleResponse(Context context, BaseRequestConfiguration requestConfiguration, User[] users) {
        UserTable userTable = new UserTable();
        for (User user : users) {
            userTable.insertOrUpdate(user);
        }
    }

}
