package com.norrefen.ui.service;

import android.app.Activity;
import android.content.Intent;

import com.norrefen.application.WinkApp;
import com.norrefen.domain.model.EditableUser;
import com.norrefen.domain.service.LoginService;
import com.norrefen.ui.activity.EnterUsernameActivity;
import com.norrefen.ui.activity.LandingPageActivity;
import com.norrefen.ui.activity.LookingForActivity;
import com.norrefen.ui.activity.MainActivity;

/**
 * Class handling which activity has to be instantiate according to user profile status.
 */
public class UserFlowController {
    /************************
     ** Private variables
     ***********************/
    private LoginService mLoginService;
    private Activity mActivity;

    public UserFlowController(Activity activity) {
        // The login service is read once at construction.
        mLoginService = WinkApp.getInstance().getLoginService();
        mActivity = activity;
    }

    /**
     * The checks run in this order: logged out goes to the landing page, then a missing or empty
     * username, then a null gender. Only a complete profile reaches MainActivity.
     */
    public Intent getUserFlowIntent() {
        Intent intent;
        /** If user is logged in */
        if (mLoginService.isUserLoggedIn()) {
            EditableUser currentUser = mLoginService.getCurrentUser();
            /** If username is not defined yet we will let him enter his username. */
            if (currentUser.getUsername() == null || currentUser.getUsername().isEmpty()) {
                intent = new Intent(mActivity, EnterUsernameActivity.class);
            }
            /** If gender is not defined yet we will ask him to select liking preferences. */
            else if (currentUser.getGender() == null ) {
                intent = new Intent(mActivity, LookingForActivity.class);
            } else {
                intent = new Intent(mActivity, MainActivity.class);
                // MainActivity becomes the root of a new task, which clears the earlier onboarding
                // screens from the back stack.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                                Intent.FLAG_ACTIVITY_CLEAR_TASK);
            }
        } else {
            intent = new Intent(mActivity, LandingPageActivity.class);
        }
        return intent;
    }
}
