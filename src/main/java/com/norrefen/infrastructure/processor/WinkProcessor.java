/*
 * Stores a single wink returned by the server and then calls deleteTempWinks. The new wink is
 * written before the temporary winks are removed.
 */
package com.norrefen.infrastructure.processor;

import android.content.Context;

import com.privimex.restclient.processor.IBaseProcessor;
import com.privimex.restclient.rest.request.base.BaseRequestConfiguration;
import com.norrefen.domain.model.Wink;
import com.norrefen.infrastructure.table.WinkTable;

public class WinkProcessor implements IBaseProcessor<Wink> {

    @Override
    public void handleResponse(Context context, BaseRequestConfiguration requestConfiguration, Wink response) {
        WinkTable winkTable = new WinkTable();
        winkTable.insertOrUpdate(response);
        winkTable.deleteTempWinks();
    }
}
