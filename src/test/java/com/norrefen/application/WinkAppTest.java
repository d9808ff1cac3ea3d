/*
 * Checks, through the test host, that the app starts with its REST configuration in place, that
 * the service it starts registers for push, and that a user row written through the user table
 * reads back through the content provider.
 */
package com.norrefen.application;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;

import com.norrefen.WinkHost;
import com.norrefen.domain.model.User;
import com.norrefen.infrastructure.processor.SessionProcessor;
import com.norrefen.infrastructure.request.WinkRequest;
import com.norrefen.infrastructure.table.UserTable;
import com.privimex.restclient.RestClientManager;

import org.junit.Test;

/**
 * J1: the app starts with its REST layer, database and services.
 */
public class WinkAppTest extends WinkHost {

    @Test
    public void startConfiguresRestLayerAndRegistersForPush() throws Exception {
        // The configuration stored under the VerifyMobilePhone enum's ordinal must name
        // SessionProcessor as the class that handles its answer.
        assertEquals(SessionProcessor.class, RestClientManager.getInstance().getConfiguration().getRequests()
                .get(WinkRequest.VerifyMobilePhone.ordinal()).getProcessorClass());

        // The app only starts the registration service, so the token and flag below are checked
        // after the host has run it.
        runStartedServices();

        assertNotNull(WinkApp.getInstance().getSharedPreferencesService().getString("gcmRegistrationToken"));
        assertTrue(WinkApp.getInstance().getSharedPreferencesService().getBoolean(BasePreferences.REGISTRATION_COMPLETE));
    }

    @Test
    public void userRowReadsBackThroughProvider() {
        new UserTable().insertOrUpdate(new User(7, "anna"));

        Cursor cursor = new UserTable().getUser(7);
        assertEquals(1, cursor.getCount());
        assertEquals("anna", cursor.getString(cursor.getColumnIndex(UserTable.Column.USERNAME)));
        cursor.close();
    }
}
