package com.norrefen.application;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;

import com.norrefen.WinkHost;
import com.norrefen.domain.model.User;
import com.norrefen.infrastructure.RequestServiceHelper;
import com.norrefen.infrastructure.processor.SessionProcessor;
import com.norrefen.infrastructure.request.WinkRequest;
import com.norrefen.infrastructure.table.UserTable;
import com.privimex.restclient.RestClientManager;
import com.privimex.restclient.data.table.RequestStatusTable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * J1: the app starts with its REST layer, database and services.
 */
@RunWith(RobolectricTestRunner.class)
public class WinkAppTest {

    @Test
    public void startConfiguresRestLayerAndRegistersForPush() throws Exception {
        assertEquals(SessionProcessor.class, RestClientManager.getInstance().getConfiguration().getRequests()
                .get(WinkRequest.VerifyMobilePhone.ordinal()).getProcessorClass());

        WinkHost.runStartedServices();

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

    @Test
    public void requestRunsThroughProcessorIntoRequestsTable() throws Exception {
        final long requestId = RequestServiceHelper.getCountries();
        final RequestStatusTable requests = RestClientManager.getInstance().getConfiguration().getTables().getRequestsTable();

        WinkHost.runUntil(() -> {
            Cursor c = WinkApp.getInstance().getContentResolver().query(requests.getRowContentUri(requestId), null, null, null, null);
            boolean received = c.moveToFirst() && RequestStatusTable.RECEIVED_STATUS.equals(c.getString(c.getColumnIndex("_status")));
            c.close();
            return received;
        });
    }
}
