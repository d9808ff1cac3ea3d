/*
 * Saves a list of winks. For each wink, its other user is stored in the user table before the wink
 * itself; after the loop, deleteExpiredAndTemporal prunes the wink table once.
 */
package com.norrefen.infrastructure.processor;

import android.content.Context;

import com.privimex.restclient.processor.IBaseProcessor;
import com.privimex.restclient.rest.request.base.BaseRequestConfiguration;
import com.norrefen.domain.model.Wink;
import com.norrefen.infrastructure.table.UserTable;
import com.norrefen.infrastructure.table.WinkTable;

public class WinksProcessor implements IBaseProcessor<Wink[]> {

    @Override
    public void handleResponse(Context context, BaseRequestConfiguration requestConfiguration, Wink[] response) {
        UserTable userTable = new UserTable();
        WinkTable winkTable = new WinkTable();
        for (Wink wink : response) {
            userTable.insertOrUpdate(wink.getOther());
            winkTable.insertOrUpdate(wink);
        }
        // Runs after all inserts, and also when the response is empty.
        winkTable.deleteExpiredAndTemporal();
    }

}
