/*
 * Starts background REST calls and reports their results as broadcasts. Each public method builds
 * its parameters, either as a String map that ParametersBundle.fromMap converts or as a Bundle
 * passed on unchanged. It then calls one of the two private senders, which put the WinkRequest
 * ordinal, the shared result receiver and a random transaction id on an Intent for
 * RequestIntentService, and return that id at once. The service answers through sServiceCallback,
 * and handleRequestResponse turns each answer into an ACTION_REQUEST_RESULT broadcast that carries
 * the same id, so callers match results by comparing EXTRA_REQUEST_TRANSACTION_ID with the value
 * they got back. Processors rebuild the request type with WinkRequest.values()[id], so reordering
 * WinkRequest constants breaks that mapping.
 */
package com.norrefen.infrastructure;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.ResultReceiver;

import com.google.gson.Gson;
import com.privimex.restclient.RestClientManager;
import com.privimex.restclient.rest.ParametersBundle;
import com.privimex.restclient.rest.response.ResponseMessage;
import com.privimex.restclient.service.RequestIntentService;
import com.norrefen.application.WinkApp;
import com.norrefen.domain.model.Message;
import com.norrefen.domain.model.User;
import com.norrefen.infrastructure.request.BlockUserRequest;
import com.norrefen.infrastructure.request.DeleteWinkRequest;
import com.norrefen.infrastructure.request.GetMessagesRequest;
import com.norrefen.infrastructure.request.GetNearByRequest;
import com.norrefen.infrastructure.request.GetUserRequest;
import com.norrefen.infrastructure.request.PostMessageRequest;
import com.norrefen.infrastructure.request.PostPicturesRequest;
import com.norrefen.infrastructure.request.PostWinkRequest;
import com.norrefen.infrastructure.request.RegisterRequest;
import com.norrefen.infrastructure.request.StartTypingRequest;
import com.norrefen.infrastructure.request.UpdateMessageStatusRequest;
import com.norrefen.infrastructure.request.UpdateUserDataRequest;
import com.norrefen.infrastructure.request.VerifyMobilePhoneRequest;
import com.norrefen.infrastructure.request.WinkRequest;
import com.norrefen.infrastructure.services.RequestDelayedBroadcast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class RequestServiceHelper {

    /**
     * Action and extra keys of the result broadcast. EXTRA_REQUEST_TRANSACTION_ID is also put on
     * the outgoing service intent, which is how handleRequestResponse gets the id back from the
     * original intent.
     */
    public static final String ACTION_REQUEST_RESULT = "ACTION_REQUEST_RESULT";
    public static final String EXTRA_RESULT_CODE = "EXTRA_RESULT_CODE";
    public static final String EXTRA_RESULT_MSG = "EXTRA_RESULT_MSG";
    public static final String EXTRA_REQUEST_TRANSACTION_ID = "EXTRA_REQUEST_TRANSACTION_ID";

    /**
     * Every result intent goes to queueBroadcast here just before the immediate sendBroadcast. The
     * field is public and is also returned by getRequestDelayedBroadcast.
     */
    public static RequestDelayedBroadcast sRequestDelayedBroadcast = new RequestDelayedBroadcast();

    /**
     * Takes the low 64 bits of a random UUID and negates them when negative, so -42 becomes 42. A
     * result of -1 is therefore never produced, which lets getNearBy use -1 for "no request sent".
     */
    private static long generateRequestID() {
        long tId = UUID.randomUUID().getLeastSignificantBits();
        return (tId < 0) ? -tId : tId;
    }

    /**
     * Every intent and broadcast in this class uses the context held by the RestClientManager
     * instance.
     */
    private static Context getContext() {
        return RestClientManager.getInstance().getContext();
    }

    public static RequestDelayedBroadcast getRequestDelayedBroadcast() {
        return sRequestDelayedBroadcast;
    }

    /**
     * One receiver is shared by all requests and put on each service intent. It is built with no
     * Handler, so onReceiveResult runs on whichever thread delivers the result, not necessarily
     * the main thread.
     */
    private static ResultReceiver sServiceCallback = new ResultReceiver(null) {
        @Override
        protected void onReceiveResult(int resultCode, Bundle resultData) {
            handleRequestResponse(resultCode, resultData);
        }
    };

    /**
     * resultData is read without a null check, so the service has to send a Bundle. If it holds no
     * original intent, nothing is broadcast and the caller never hears about that request. msg may
     * be null and is still put on the result intent.
     */
    private static void handleRequestResponse(int resultCode, Bundle resultData) {
        Intent originalIntent = resultData.getParcelable(RequestIntentService.ORIGINAL_INTENT);
        ResponseMessage msg = resultData.getParcelable(RequestIntentService.EXTRA_ERROR_MESSAGE);
        if (originalIntent != null) {

            // The id is read back from the intent that started the request. It falls back to 0 if
            // that extra is missing.
            long requestId = originalIntent.getLongExtra(EXTRA_REQUEST_TRANSACTION_ID, 0);

            Intent intent = new Intent(ACTION_REQUEST_RESULT);
            intent.putExtra(EXTRA_REQUEST_TRANSACTION_ID, requestId);
            intent.putExtra(EXTRA_RESULT_CODE, resultCode);
            intent.putExtra(EXTRA_RESULT_MSG, msg);
            // The same intent is queued and then sent right away.
            sRequestDelayedBroadcast.queueBroadcast(intent);
            getContext().sendBroadcast(intent);
        }
    }

    /**
     * Returns the id before the service has run, so the outcome only arrives later as a broadcast.
     * A call with no parameters still sends an empty converted bundle.
     */
    private static long requestToService(int requestTypeId, Map<String, String> parameters) {
        final long requestId = generateRequestID();
        Intent intent = new Intent(getContext(), RequestIntentService.class);
        intent.putExtra(RequestIntentService.API_REQUEST_TYPE_ID, requestTypeId);
        intent.putExtra(RequestIntentService.SERVICE_CALLBACK, sServiceCallback);
        intent.putExtra(RequestIntentService.EXTRA_PARAMETERS_BUNDLE, ParametersBundle.fromMap(parameters));
        intent.putExtra(EXTRA_REQUEST_TRANSACTION_ID, requestId);
        getContext().startService(intent);
        return requestId;
    }

    /**
     * Same as requestToService, except that the Bundle is used as given. This lets callers send
     * doubles or leave out keys instead of sending String values.
     */
    private static long requestToServiceBundle(int requestTypeId, Bundle bundle) {
        final long requestId = generateRequestID();
        Intent intent = new Intent(getContext(), RequestIntentService.class);
        intent.putExtra(RequestIntentService.API_REQUEST_TYPE_ID, requestTypeId);
        intent.putExtra(RequestIntentService.SERVICE_CALLBACK, sServiceCallback);
        intent.putExtra(RequestIntentService.EXTRA_PARAMETERS_BUNDLE, bundle);
        intent.putExtra(EXTRA_REQUEST_TRANSACTION_ID, requestId);
        getContext().startService(intent);
        return requestId;
    }

    public static long getCountries() {
        return requestToService(WinkRequest.GetCountries.ordinal(), new HashMap<String, String>());
    }

    /**
     * Sends the country id and phone number as given, with no validation here.
     */
    public static long register(String countryId, String mobilePhone) {
        Map<String, String> params = new HashMap<String, String>();
        params.put(RegisterRequest.Parameters.COUNTRY_ID, countryId);
        params.put(RegisterRequest.Parameters.MOBILE_PHONE, mobilePhone);
        return requestToService(WinkRequest.Register.ordinal(), params);
    }

    /**
     * The DEVICE parameter is always the literal "android"; the other three values come from the
     * caller.
     */
    public static long verifyMobilePhone(String countryId, String mobilePhone, String deviceId, String verificationCode) {
        Map<String, String> params = new HashMap<String, String>();
        params.put(VerifyMobilePhoneRequest.Parameters.COUNTRY_ID, countryId);
        params.put(VerifyMobilePhoneRequest.Parameters.MOBILE_PHONE, mobilePhone);
        params.put(VerifyMobilePhoneRequest.Parameters.DEVICE_ID, deviceId);
        params.put(VerifyMobilePhoneRequest.Parameters.VERIFICATION_CODE, verificationCode);
        params.put(VerifyMobilePhoneRequest.Parameters.DEVICE, "android");
        return requestToService(WinkRequest.VerifyMobilePhone.ordinal(), params);
    }

    /**
     * Numeric ids are turned into text with String.valueOf. A null gender or gender interest puts
     * a null value under its key instead of leaving the key out. Position is not part of this
     * request; updateUserPosition sends it separately.
     */
    public static long updateUserData(User user) {
        Map<String, String> params = new HashMap<String, String>();
        params.put(UpdateUserDataRequest.Parameters.ID, String.valueOf(user.getId()));
        params.put(UpdateUserDataRequest.Parameters.COUNTRY_ID, String.valueOf(user.getCountryId()));
        params.put(UpdateUserDataRequest.Parameters.MOBILE_PHONE, user.getMobilePhone());
        params.put(UpdateUserDataRequest.Parameters.USERNAME, user.getUsername());
        params.put(UpdateUserDataRequest.Parameters.GENDER, (user.getGender() != null) ? user.getGender().getStringValue() : null);
        params.put(UpdateUserDataRequest.Parameters.LOOKING_FOR_GENDER, (user.getGenderInterest() != null) ? user.getGenderInterest().getStringValue() : null);
        params.put(UpdateUserDataRequest.Parameters.BIOGRAPHY, user.getBiography());
        return requestToService(WinkRequest.UpdateUserDataRequest.ordinal(), params);
    }

    /**
     * Uses the same request type as updateUserData but sends only latitude and longitude as
     * doubles in a Bundle. EditableUserProcessor therefore handles both kinds of response under
     * UpdateUserDataRequest.
     */
    public static long updateUserPosition(User user) {
        Bundle params = new Bundle();
        params.putDouble(UpdateUserDataRequest.Parameters.LATITUDE, user.getLatitude());
        params.putDouble(UpdateUserDataRequest.Parameters.LONGITUDE, user.getLongitude());
        return requestToServiceBundle(WinkRequest.UpdateUserDataRequest.ordinal(), params);
    }

    /**
     * Uses the current user's stored coordinates. It returns -1 without starting a request when
     * there is no current user.
     */
    public static long getNearBy(String nearByBeaconsString) {
        User u = WinkApp.getCurrentUser();
        return u != null ? getNearBy(u.getLatitude(), u.getLongitude(),nearByBeaconsString) : -1;
    }

    /**
     * Takes the beacon string from the app's search users service and then follows the
     * single-string overload, including its -1 case.
     */
    public static long getNearBy() {
        return getNearBy(WinkApp.getInstance().getSearchUsersService().getBeaconsString());
    }

    /**
     * Sends an empty string as USERIDS, so the request carries only coordinates.
     */
    public static long getNearBy(double latitude, double longitude) {
        return getNearBy(latitude,longitude,"");
    }

    /**
     * Coordinates go in as strings, unlike the doubles of updateUserPosition; a latitude of 40.5
     * is sent as "40.5".
     */
    public static long getNearBy(double latitude, double longitude, String nearByBeaconsString) {
        Bundle params = new Bundle();
        params.putString(GetNearByRequest.Parameters.USERIDS, nearByBeaconsString);
        params.putString(GetNearByRequest.Parameters.LATITUDE, String.valueOf(latitude));
        params.putString(GetNearByRequest.Parameters.LONGITUDE, String.valueOf(longitude));
        return requestToServiceBundle(WinkRequest.GetNearBy.ordinal(), params);
    }

    public static long getConversations() {
        return requestToService(WinkRequest.GetConversations.ordinal(), new HashMap<String, String>());
    }

    public static long getWinks() {
        return requestToService(WinkRequest.GetWinks.ordinal(), new HashMap<String, String>());
    }

    public static long postWink(long recipientId) {
        Map<String, String> params = new HashMap<String, String>();
        params.put(PostWinkRequest.Parameters.RECEIVER_ID, String.valueOf(recipientId));
        return requestToService(WinkRequest.PostWink.ordinal(), params);
    }

    public static long deleteWink(long recipientId) {
        Map<String, String> params = new HashMap<String, String>();
        params.put(DeleteWinkRequest.Parameters.RECEIVER_ID, String.valueOf(recipientId));
        return requestToService(WinkRequest.DeleteWink.ordinal(), params);
    }

    /**
     * Sends the caller's local temporary message id as DEVICE_MESSAGE_ID together with the text
     * and recipient.
     */
    public static long postMessage(long recipientId, String message, long messageTempId) {
        Map<String, String> params = new HashMap<String, String>();
        params.put(PostMessageRequest.Parameters.RECEIVER_ID, String.valueOf(recipientId));
        params.put(PostMessageRequest.Parameters.MESSAGE, message);
        params.put(PostMessageRequest.Parameters.DEVICE_MESSAGE_ID, String.valueOf(messageTempId));
        return requestToService(WinkRequest.PostMessage.ordinal(), params);
    }

    /**
     * ConversationsProcessor calls this once for each conversation it receives.
     */
    public static long getMessages(long otherUserId) {
        Map<String, String> params = new HashMap<String, String>();
        params.put(GetMessagesRequest.Parameters.RECEIVER_ID, String.valueOf(otherUserId));
        return requestToService(WinkRequest.GetMessages.ordinal(), params);
    }

    public static long startTyping(long recipientId) {
        Map<String, String> params = new HashMap<String, String>();
        params.put(StartTypingRequest.Parameters.RECEIVER_ID, String.valueOf(recipientId));
        return requestToService(WinkRequest.StartTyping.ordinal(), params);
    }

    public static long getUndeliveredMessages() {
        Map<String, String> params = new HashMap<String, String>();
        return requestToService(WinkRequest.GetUndeliveredMessages.ordinal(), params);
    }

    /**
     * The whole list becomes a single JSON string under MESSAGES. MessagesDTOProcessor passes
     * messages it has already set as delivered.
     */
    public static long updateMessageStatus(ArrayList<Message> messageDeliveredList) {
        Map<String, String> params = new HashMap<String, String>();
        params.put(UpdateMessageStatusRequest.Parameters.MESSAGES, new Gson().toJson(messageDeliveredList));
        return requestToService(WinkRequest.UpdateMessageStatus.ordinal(), params);
    }

    public static long logout() {
        Map<String, String> params = new HashMap<String, String>();
        return requestToService(WinkRequest.Logout.ordinal(), params);
    }

    /**
     * A null or empty uri leaves its key out entirely. For example, ("a", "") sends only the top
     * picture, and two empty values send a Bundle with neither key.
     */
    public static long postPictures(String uri1, String uri2) {
        Bundle params = new Bundle();
        if (uri1 != null && !uri1.isEmpty()) {
            params.putString(PostPicturesRequest.Parameters.TOP_USER_PICTURE, uri1);
        }
        if (uri2 != null && !uri2.isEmpty()) {
            params.putString(PostPicturesRequest.Parameters.BOTTOM_USER_PICTURE, uri2);
        }
        return requestToServiceBundle(WinkRequest.PostPictures.ordinal(), params);
    }

    public static long getUser(long otherUserId) {
        Map<String, String> params = new HashMap<String, String>();
        params.put(GetUserRequest.Parameters.ID, String.valueOf(otherUserId));
        return requestToService(WinkRequest.GetUser.ordinal(), params);
    }

    /**
     * Sends only the blocked user's id. UserProcessor clears that user's local data when the
     * response comes back.
     */
    public static long blockUser(long otherUserId) {
        Map<String, String> params = new HashMap<String, String>();
        params.put(BlockUserRequest.Parameters.BLOCKED_USER_ID, String.valueOf(otherUserId));
        return requestToService(WinkRequest.BlockUser.ordinal(), params);
    }
}
