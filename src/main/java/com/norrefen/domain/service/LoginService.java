/*
 * Keeps the signed-in user as one EditableUser in shared preferences under a single key, and
 * derives the login state and the bearer header from it. login wipes all tables when a different
 * user id signs in, or merges device-only fields into the incoming user when the id is the same.
 * logOut keeps the stored user but blanks its token, which isUserLoggedIn then treats as logged
 * out.
 */
package com.norrefen.domain.service;

import android.content.Context;

import com.privimex.restclient.rest.request.base.IAuthorizationHeaderProvider;
import com.norrefen.domain.model.EditableUser;
import com.norrefen.domain.model.User;
import com.norrefen.infrastructure.services.SharedPreferencesService;
import com.norrefen.infrastructure.table.TableCleaner;

import java.util.HashMap;
import java.util.Map;

public class LoginService {
    private final SharedPreferencesService mSharedPreferencesService;

    public LoginService(SharedPreferencesService sharedPreferencesService) {
        mSharedPreferencesService = sharedPreferencesService;
    }

    public boolean isUserLoggedIn() {
        // Each getCurrentUser call reads preferences again. A missing user, a null token or an
        // empty token all count as logged out.
        return getCurrentUser() != null && getCurrentUser().getAccessToken() != null && !getCurrentUser().getAccessToken().isEmpty();
    }

    public void logOut() {
        // Requires a stored user; with none, getCurrentUser returns null and the next line fails.
        EditableUser currentUser = getCurrentUser();
        currentUser.setAccessToken("");

        updateUser(currentUser);
    }

    public void login(EditableUser editableUser, Context context) {
        // With no stored user, the incoming user is saved unchanged.
        if (getCurrentUser() != null) {
            if (getCurrentUser().getId() != editableUser.getId()) {
                // A different user id clears the local tables before the new user is saved.
                TableCleaner.cleanAll(context);
            } else {
                editableUser = copyLocalData(editableUser);
            }
        }
        updateUser(editableUser);
    }

    public EditableUser getCurrentUser() {
        return mSharedPreferencesService.get (EditableUser.SHARED_PREFERENCE_KEY, EditableUser.class);
    }

    public IAuthorizationHeaderProvider getAuthorizationHeaderProvider () {
        return new IAuthorizationHeaderProvider() {
            @Override
            public Map<String, String> getAuthorizationHeaders() {
                Map<String, String> authorizationMap = new HashMap<String, String>();
                // The token is read on every header request, so later logins are picked up; after
                // logOut this yields "Bearer " with nothing after it.
                authorizationMap.put("Authorization", "Bearer " + LoginService.this.getCurrentUser().getAccessToken());

                return authorizationMap;
            }
        };
    }

    public void updateUser (User newUser) {
        mSharedPreferencesService.save(EditableUser.SHARED_PREFERENCE_KEY, newUser);
    }

    /**
     * Mutates and returns the argument, copying the notification flag, biography and
     * asked-for-conversations flag from the stored user. The stored token is kept when the new one
     * is null or empty, so refreshed data without a token stays logged in.
     */
    public EditableUser copyLocalData(EditableUser newUserData) {
        EditableUser currentUserLocalData = getCurrentUser();
        newUserData.setNotificationsEnable(currentUserLocalData.hasNotificationsEnable());
        newUserData.setBiography(currentUserLocalData.getBiography());
        newUserData.setAskedForConversations(currentUserLocalData.hasAskedForConversations());
        if (newUserData.getAccessToken() == null || newUserData.getAccessToken().isEmpty()) {
            newUserData.setAccessToken(currentUserLocalData.getAccessToken());
        }

        return newUserData;
    }
}
