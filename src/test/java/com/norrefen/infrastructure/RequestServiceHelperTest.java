/*
 * Drives the REST helper calls against the local server and checks two things: the HTTP code kept
 * in each request's status row, and what the processors wrote into the local tables. await polls a
 * status row until it reads as received. logIn chains Register and VerifyMobilePhone with the code
 * the server printed, so a test can start from a logged-in user. Every test talks to the one
 * static server from the host and shares the app's login state, so each one uses its own phone
 * number.
 */
package com.norrefen.infrastructure;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;

import com.norrefen.WinkHost;
import com.norrefen.application.WinkApp;
import com.norrefen.domain.model.EditableUser;
import com.norrefen.domain.service.RequestReceiverService;
import com.norrefen.infrastructure.table.CountryTable;
import com.norrefen.infrastructure.table.MessageTable;
import com.norrefen.infrastructure.table.UserTable;
import com.norrefen.infrastructure.table.WinkTable;
import com.privimex.restclient.RestClientManager;
import com.privimex.restclient.data.table.RequestStatusTable;

import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.Test;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.concurrent.atomic.AtomicReference;

import winkserver.WinkServer;

/**
 * The REST layer against the backend replacement: requests reach their endpoints and the
 * processors store the answers.
 */
public class RequestServiceHelperTest extends WinkHost {

    /**
     * Runs until the request's status row is received and returns its HTTP code.
     */
    public static int await(final long requestId) throws Exception {
        final RequestStatusTable requests = RestClientManager.getInstance().getConfiguration().getTables().getRequestsTable();
        // The code stays null until the row reads as received. A lambda can only capture
        // effectively final locals, so the AtomicReference is what lets it set the code.
        final AtomicReference<Integer> code = new AtomicReference<>();
        runUntil(() -> {
            try (Cursor c = WinkApp.getInstance().getContentResolver().query(requests.getRowContentUri(requestId), null, null, null, null)) {
                // A missing row, or any status other than received, leaves the code null. runUntil
                // then keeps running services and the looper, and fails after 10 s.
                if (c.moveToFirst() && RequestStatusTable.RECEIVED_STATUS.equals(c.getString(c.getColumnIndex("_status")))) {
                    code.set(c.getInt(c.getColumnIndex(RequestStatusTable.Column.HTTP_CODE)));
                }
            }
            return code.get() != null;
        });
        // runUntil returns only once the condition has seen a code, so this unboxing never meets
        // null.
        return code.get();
    }

    /**
     * Logs the app in as a new user through register and verify, with the code the server texted.
     */
    public static EditableUser logIn(String phone) throws Exception {
        // Register has to be received first. smsCode reads what has been printed so far, and
        // before that point it may find no code for this phone and return null.
        await(RequestServiceHelper.register("1", phone));
        await(RequestServiceHelper.verifyMobilePhone("1", phone, "device-token", smsCode(phone)));
        return WinkApp.getCurrentUser();
    }

    @Test
    public void getCountriesFillsCountryTableAndCountsTheArray() throws Exception {
        // The helper returns the id of the status row, which await then polls.
        long requestId = RequestServiceHelper.getCountries();

        assertEquals(200, await(requestId));
        try (Cursor c = WinkApp.getInstance().getContentResolver().query(new CountryTable().getContentUri(), null,
                CountryTable.Column.NAME + " = ?", new String[]{"Spain"}, null)) {
            assertTrue(c.moveToFirst());
            assertEquals("34", c.getString(c.getColumnIndex(CountryTable.Column.CALLING_CODE)));
        }
        RequestStatusTable requests = RestClientManager.getInstance().getConfiguration().getTables().getRequestsTable();
        try (Cursor c = WinkApp.getInstance().getContentResolver().query(requests.getRowContentUri(requestId), null, null, null, null)) {
            c.moveToFirst();
            // Besides the countries, the status row keeps a total count, 5 for the list this
            // server answers with.
            assertEquals(5, c.getInt(c.getColumnIndex(RequestStatusTable.Column.TOTAL_COUNT)));
        }

        // A server that takes the call and never answers ends the request as an error.
        Field server = WinkServer.class.getDeclaredField("mHttpServer");
        // mHttpServer is private, so reflection opens it to add a handler.
        server.setAccessible(true);
        HttpServer http = (HttpServer) server.get(SERVER);
        // This handler never sends response headers or closes the exchange, so the app's call is
        // taken but gets no answer.
        http.createContext("/Country", exchange -> { });
        try {
            assertEquals(404, await(RequestServiceHelper.getCountries()));
        } finally {
            // Removing the context in finally gives later tests the server's usual routing back,
            // even when the assertion fails.
            http.removeContext("/Country");
        }
    }

    @Test
    public void verifyWithTextedCodeLogsInAndSavesUser() throws Exception {
        EditableUser user = logIn("5550000001");

        // logIn has already awaited verify, so the login state and the stored user row can be
        // checked at once.
        assertTrue(WinkApp.getInstance().getLoginService().isUserLoggedIn());
        assertEquals("5550000001", user.getMobilePhone());
        try (Cursor c = new UserTable().getUser(user.getId())) {
            assertEquals(1, c.getCount());
        }
    }

    @Test
    public void wrongCodeArrivesAsWinkError104() throws Exception {
        // await only yields the HTTP code; the parsed WinkError reaches the test through this
        // receiver's error callback.
        final AtomicReference<WinkError> error = new AtomicReference<>();
        RequestReceiverService receiver = new RequestReceiverService(WinkApp.getInstance(), new RequestReceiverService.RequestResponse() {
            public void onRequestSuccess(long requestId) {
            }

            public void onRequestError(long requestId, int resultCode, WinkError e) {
                error.set(e);
            }

            public void onRequestFinished(long requestId) {
            }
        });
        receiver.resume();
        await(RequestServiceHelper.register("1", "5550000002"));
        // Picks a code that cannot equal the texted one. If the server texted 000000, the test
        // sends 111111; otherwise it sends 000000.
        String wrongCode = "000000".equals(smsCode("5550000002")) ? "111111" : "000000";

        receiver.addRequest(RequestServiceHelper.verifyMobilePhone("1", "5550000002", "device-token", wrongCode));
        // Only onRequestError fills the reference, so a success leaves it null and runUntil fails
        // after 10 s.
        runUntil(() -> error.get() != null);

        assertTrue(error.get().isError(WinkError.CodeError.VERIFICATION_CODE_INVALID));
        // A rejected code must leave the app logged out.
        assertTrue(!WinkApp.getInstance().getLoginService().isUserLoggedIn());
    }

    @Test
    public void requestWithoutValidTokenIsRejected() throws Exception {
        logIn("5550000003");
        WinkApp.getInstance().getLoginService().logOut();

        // After logOut, getWinks goes out without the session's token and is refused with 401.
        assertEquals(401, await(RequestServiceHelper.getWinks()));
    }

    @Test
    public void pictureUploadStoresBothUrls() throws Exception {
        logIn("5550000004");
        File top = File.createTempFile("top", ".jpg");
        File bottom = File.createTempFile("bottom", ".jpg");
        Files.write(top.toPath(), new byte[]{1, 2, 3});
        Files.write(bottom.toPath(), new byte[]{4, 5});

        assertEquals(200, await(RequestServiceHelper.postPictures(top.getPath(), "file://" + bottom.getPath())));

        EditableUser user = WinkApp.getCurrentUser();
        assertTrue(user.getProfilePic().startsWith(URL));
        // Cutting the server URL off the cover URL leaves a path on this server. Fetching it must
        // return the bottom file's two bytes, which shows that the second file became the cover.
        assertEquals(new String(new byte[]{4, 5}), call("GET", user.getCoverPic().substring(URL.length()), null, null));
    }

    @Test
    public void winkMatchMessageAndBlockReachTheServerAndLocalTables() throws Exception {
        long me = logIn("5550000010").getId();
        JSONObject other = signUp("5550000011");
        String otherToken = other.getString("accessToken");
        long otherId = other.getJSONObject("user").getLong("id");
        // The other user winks at this one first, through the server. The later postWink is then a
        // wink back, and the local wink row must record a match.
        call("POST", "/User/" + me + "/Wink", otherToken, "{}");

        await(RequestServiceHelper.getWinks());
        await(RequestServiceHelper.postWink(otherId));
        try (Cursor c = new WinkTable().getWinkFromUser(otherId)) {
            assertEquals(1, c.getInt(c.getColumnIndex(WinkTable.Column.MATCHES)));
        }

        call("POST", "/User/" + me + "/Message", otherToken, "{\"message\":\"hello\",\"deviceMessageId\":\"1\"}");
        await(RequestServiceHelper.getMessages(otherId));
        // Polls the other user's view of the conversation until it reads delivered, which shows
        // the app's fetch marked the message as delivered on the server.
        runUntil(() -> call("GET", "/User/" + me + "/Message", otherToken, null).contains("\"delivered\":true"));
        try (Cursor c = new MessageTable().getMessages(otherId)) {
            assertTrue(c.moveToFirst());
            assertEquals("hello", c.getString(c.getColumnIndex(MessageTable.Column.BODY)));
        }

        // Blocking must remove the other user's messages and user row here, and leave that user's
        // wink list on the server empty.
        await(RequestServiceHelper.blockUser(otherId));
        try (Cursor c = new MessageTable().getMessages(otherId)) {
            assertEquals(0, c.getCount());
        }
        assertEquals(0, new UserTable().getUser(otherId).getCount());
        assertTrue(call("GET", "/User/me/Wink", otherToken, null).equals("[]"));

        await(RequestServiceHelper.logout());
        // After logout the old session is refused: getWinks answers 401.
        assertEquals(401, await(RequestServiceHelper.getWinks()));
    }
}
