/*
 * Each edit re-checks the trimmed name and enables or disables done. Done writes the name onto the
 * current user, sends an update request and registers its id with the receiver service. The result
 * callbacks compare request ids so they react only to that update: they move to the next step on
 * success and restore the button when the request ends.
 */
package com.norrefen.ui.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import com.dorririx.UIHelper;
import com.gc.materialdesign.widgets.Dialog;
import com.norrefen.R;
import com.norrefen.application.WinkApp;
import com.norrefen.domain.model.EditableUser;
import com.norrefen.domain.service.UserService;
import com.norrefen.infrastructure.RequestServiceHelper;
import com.norrefen.infrastructure.WinkError;
import com.norrefen.ui.service.UserFlowController;

/**
 * The username step: a name of UserService.MIN_USERNAME_LENGTH to MAX_USERNAME_LENGTH characters
 * enables done, which saves it on the server; a name another user has shows a dialog.
 */
public class EnterUsernameActivity extends WinkBaseReceiverActivity {

    private EditText mUsernameEditText;
    private View mDoneButton;
    /**
     * 0 until done is first tapped. The callbacks compare against it to ignore other requests.
     */
    private long mUpdateUserRequestId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_enter_username);
        setActionBarTitle(getString(R.string.enterUsername_actionBarTitle));
        mUsernameEditText = (EditText) findViewById(R.id.enterUsername_usernameEditText);
        mDoneButton = enableActionBarRightAction(getString(R.string.enterUsername_doneButton));
        mDoneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onDoneClicked();
            }
        });
        mUsernameEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                enableDoneButton(isValidUsername());
            }
        });
        // Stays disabled until an edit produces a valid name.
        enableDoneButton(false);
    }

    private boolean isValidUsername() {
        // Spaces at either end don't count: "  ab  " has length 2.
        int length = mUsernameEditText.getText().toString().trim().length();
        return length >= UserService.MIN_USERNAME_LENGTH && length <= UserService.MAX_USERNAME_LENGTH;
    }

    private void enableDoneButton(boolean enable) {
        // Walks the whole view tree, so any children of the action view change state with it.
        UIHelper.setGroupViewTreeEnable(mDoneButton, enable);
    }

    private void onDoneClicked() {
        EditableUser user = WinkApp.getCurrentUser();
        // Trimmed, matching the length that was checked.
        user.setUsername(mUsernameEditText.getText().toString().trim());
        mUpdateUserRequestId = RequestServiceHelper.updateUserData(user);
        // Registering the id is what routes this request's results to the callbacks below.
        getRequestReceiverService().addRequest(mUpdateUserRequestId);
        // Hidden again in onRequestFinished.
        showActionBarProgressBar();
    }

    @Override
    public void onRequestSuccess(long requestId) {
        if (requestId == mUpdateUserRequestId) {
            startActivity(new UserFlowController(this).getUserFlowIntent());
        }
    }

    @Override
    public void onRequestError(long requestId, int resultCode, WinkError error) {
        // This check runs for any failed request. Other errors get the base handling.
        if (error.isError(WinkError.CodeError.USERNAME_EXIST)) {
            new Dialog(this, getString(R.string.enterUsername_usernameTakenTitle),
                    getString(R.string.enterUsername_usernameTakenDescription)).show();
        } else {
            super.onRequestError(requestId, resultCode, error);
        }
    }

    @Override
    public void onRequestFinished(long requestId) {
        if (requestId == mUpdateUserRequestId) {
            hideActionBarProgressBar();
            // Runs after success and failure alike, and re-derives the button state from the
            // current text.
            enableDoneButton(isValidUsername());
        }
    }
}
