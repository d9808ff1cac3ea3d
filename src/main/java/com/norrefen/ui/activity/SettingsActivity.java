/*
 * newSettings draws the calling screen's view into a static bitmap before starting this activity,
 * which shows it behind the settings. Saving the biography updates the user held by the login
 * service and sends it to the server, with the progress bar shown until that request finishes. The
 * notifications switch only updates the held user. Logging out waits for the server request to
 * finish, then clears the local login and restarts at the landing page in a fresh task.
 */
package com.norrefen.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Switch;

import com.norrefen.R;
import com.norrefen.application.WinkApp;
import com.norrefen.domain.model.EditableUser;
import com.norrefen.domain.service.LoginService;
import com.norrefen.domain.service.UserService;
import com.norrefen.infrastructure.RequestServiceHelper;

/**
 * The user's settings over a snapshot of the screen that opened them: biography, notifications on
 * or off, and log out.
 */
public class SettingsActivity extends WinkBaseReceiverActivity {

    /**
     * The snapshot handed from newSettings to the new screen.
     */
    private static Bitmap sBackground;

    private EditText mBiographyEditText;
    /**
     * These request ids are compared in onRequestFinished to tell the save from the logout.
     */
    private long mUpdateUserRequestId;
    private long mLogoutRequestId;

    public static void newSettings(Activity activity, View background) {
        // Cleared first, so an earlier snapshot is never shown when this view can't be drawn.
        sBackground = null;
        // A view not yet laid out has zero size, which createBitmap rejects.
        if (background != null && background.getWidth() > 0 && background.getHeight() > 0) {
            sBackground = Bitmap.createBitmap(background.getWidth(), background.getHeight(), Bitmap.Config.ARGB_8888);
            background.draw(new Canvas(sBackground));
        }
        activity.startActivity(new Intent(activity, SettingsActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        enableActionBarBackAction();
        setActionBarTitle(getString(R.string.settings_actionBarTitle));
        if (sBackground != null) {
            ((ImageView) findViewById(R.id.settings_background)).setImageBitmap(sBackground);
        }

        final LoginService loginService = WinkApp.getInstance().getLoginService();
        EditableUser user = loginService.getCurrentUser();

        mBiographyEditText = (EditText) findViewById(R.id.settings_biographyEditText);
        // The filters are set before setText, so a longer stored biography is also cut to the
        // limit.
        mBiographyEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(UserService.MAX_BIOGRAPHY_LENGTH)});
        mBiographyEditText.setText(user.getBiography());
        enableActionBarRightAction(getString(R.string.settings_saveButton)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Read again at click time rather than reusing the user from onCreate.
                EditableUser user = loginService.getCurrentUser();
                user.setBiography(mBiographyEditText.getText().toString());
                loginService.updateUser(user);
                mUpdateUserRequestId = RequestServiceHelper.updateUserData(user);
                getRequestReceiverService().addRequest(mUpdateUserRequestId);
                showActionBarProgressBar();
            }
        });

        Switch notifications = (Switch) findViewById(R.id.settings_notificationsSwitch);
        // Set before the listener is attached, so the initial state doesn't fire it and write
        // back.
        notifications.setChecked(user.hasNotificationsEnable());
        notifications.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                EditableUser user = loginService.getCurrentUser();
                user.setNotificationsEnable(isChecked);
                loginService.updateUser(user);
            }
        });

        findViewById(R.id.settings_logoutButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mLogoutRequestId = RequestServiceHelper.logout();
                getRequestReceiverService().addRequest(mLogoutRequestId);
                // Disabled so further taps can't send more logout requests.
                v.setEnabled(false);
            }
        });
    }

    /**
     * The token is emptied once the server has had the logout, which needs it.
     */
    @Override
    public void onRequestFinished(long requestId) {
        if (requestId == mUpdateUserRequestId) {
            hideActionBarProgressBar();
        } else if (requestId == mLogoutRequestId) {
            // Runs once the request ends, whether it succeeded or not.
            WinkApp.getInstance().getLoginService().logOut();
            Intent intent = new Intent(this, LandingPageActivity.class);
            // CLEAR_TASK, which needs NEW_TASK, wipes the back stack, so back can't reach the
            // logged-in screens.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
            finish();
        }
    }
}
