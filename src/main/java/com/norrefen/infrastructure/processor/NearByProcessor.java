/*
 * Refreshes the users marked as nearby. The table's updateAllNearByUsers runs first, then each
 * user in the response is flagged nearBy and saved with the two-argument insertOrUpdate.
 */
package com.norrefen.infrastructure.processor;

import android.content.Context;

import com.privimex.restclient.processor.IBaseProcessor;
import com.privimex.restclient.rest.request.base.BaseRequestConfiguration;
import com.norrefen.domain.model.User;
import com.norrefen.infrastructure.responseDTO.NearByDTO;
import com.norrefen.infrastructure.table.UserTable;

public class NearByProcessor implements IBaseProcessor<NearByDTO>{

    @Override
    public void handleResponse(Context context, BaseRequestConfiguration requestConfiguration, NearByDTO nearByDTO) {
        UserTable userTable = new UserTable();
        // This runs before the loop, so whatever it changes for all users is followed by the
        // per-user writes below and cannot override them.
        userTable.updateAllNearByUsers();
        for (User user : nearByDTO.getUsers()) {
            user.setNearBy(true);
            userTable.insertOrUpdate(user,true);
        }
    }

}
