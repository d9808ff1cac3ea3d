/*
 * Runs a two-step mobile verification screen on top of a keypad. Typed digits build a phone
 * number, and a register request is sent with it. On success the screen slides to a security-code
 * step, whose code is sent with the saved number and the token stored under gcmRegistrationToken.
 * The active step is read from the visibility of the two step layouts, and every keypad, Next and
 * back handler branches on that. Each request id is kept in a field so the shared success, error
 * and finished callbacks can tell which request answered. A verified code hands off to the intent
 * from UserFlowController.
 */
package com.norrefen.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.gc.materialdesign.widgets.Dialog;
import com.dorririx.UIHelper;
import com.norrefen.R;
import com.norrefen.application.WinkApp;
import com.norrefen.domain.service.PhoneNumberService;
import com.norrefen.domain.service.SecurityCodeService;
import com.norrefen.infrastructure.RequestServiceHelper;
import com.norrefen.infrastructure.WinkError;
import com.norrefen.ui.service.UserFlowController;

public class VerifyMobileActivity  extends KeyPadActivity {

    /**
     * Holds the unformatted digits typed in the phone step. It is capped at
     * PhoneNumberService.PHONE_NUMBER_LENGTH, and it never starts with 0 or 1 because
     * newEntryKeyPadCallBack rejects those as the first digit.
     */
    private StringBuilder mRawPhoneNumber = new StringBuilder();
    @Bind(R.id.verifyMobile_nextButton)
    protected LinearLayout mNextButtonView;
    @Bind(R.id.verifyMobile_progressBar)
    protected ProgressBar mProgressBar;
    @Bind(R.id.verifyMobile_enterPhoneNumberLayout)
    protected RelativeLayout mEnterPhoneNumberRL;
    @Bind(R.id.enterPhoneNumber_phoneNumberTextView)
    protected TextView mPhoneNumberTextView;
    @Bind(R.id.verifyMobile_enterSecurityCodeLayout)
    protected RelativeLayout mEnterSecurityCodeRL;
    @Bind(R.id.enterSecurityCode_resendCodeButton)
    protected Button mResendCodeButtonView;
    @Bind(R.id.enterSecurityCode_securityCodeTextView)
    protected TextView mSecurityCodeTextView;
    @Bind(R.id.enterSecurityCodeAB_titleTextView)
    protected TextView mSecurityCodeABTitleTextView;
    /**
     * The handler is created on the activity's thread, so the delayed re-enable of the resend
     * button runs on the UI thread. Its queue is emptied in restartResendTimer and in onDestroy.
     */
    private Handler mResendCodeHandler = new Handler();
    /**
     * Holds the number captured when Next is pressed in the phone step. Verify and resend both
     * send this copy, so editing mRawPhoneNumber after going back changes nothing until Next is
     * pressed again.
     */
    private String mUserPhoneNumber;
    private StringBuilder mSecurityCode = new StringBuilder();
    /**
     * These are the ids of the latest request of each kind, compared in onRequestSuccess,
     * onRequestError and onRequestFinished. A newer request of the same kind overwrites its id, so
     * callbacks for the older one no longer match.
     */
    private long mVerifyPhoneNumberRequestId;
    private long mVerifySecurityCodeRequestId;
    private long mResendSecurityCodeRequestId;

    // Time to disable the resend security code button
    private static final long RESEND_SECURITY_CODE_AVAILABLE_DELAY = 3000;

    /**
     * The layout is set before the superclass onCreate runs, and views are bound right after it.
     * enableNextButton must follow ButterKnife.bind, because mNextButtonView is null until then.
     * Next starts disabled because no digits exist yet.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_verify_mobile);
        super.onCreate(savedInstanceState);
        //ButterKnife for view binding
        ButterKnife.bind(this);
        //init
        enableNextButton(false);
    }

    /**
     * Sends the request for whichever step is showing. The phone layout is checked first, so while
     * both layouts are visible during a transition, the phone step wins. Next stays disabled and
     * the progress bar stays shown until the request callbacks below change them.
     */
    @OnClick(R.id.verifyMobile_nextButton) protected void onNextButtonClicked() {
        //EnterPhoneNumber
        if(mEnterPhoneNumberRL.getVisibility()== View.VISIBLE) {
            //Create phone number request
            String phoneNumberString = mRawPhoneNumber.toString();
            // Keep a copy of the registered phone number
            mUserPhoneNumber = phoneNumberString;
            // The number goes out as raw digits, without the formatting shown on screen.
            mVerifyPhoneNumberRequestId = RequestServiceHelper.register("1", phoneNumberString);
            getRequestReceiverService().addRequest(mVerifyPhoneNumberRequestId);

            //Disable next button and show progress bar
            enableNextButton(false);
            showProgressBar();
        }
        //EnterSecurityCode
        else if(mEnterSecurityCodeRL.getVisibility()== View.VISIBLE) {

            //Create verifyMobile phone number request
            String gcmRegistrationToken = WinkApp.getInstance().getSharedPreferencesService().getString("gcmRegistrationToken");
            // The code is sent with the number saved in the phone step, not with the current
            // contents of mRawPhoneNumber.
            mVerifySecurityCodeRequestId = RequestServiceHelper.verifyMobilePhone("1",
                    mUserPhoneNumber,
                    gcmRegistrationToken,
                    mSecurityCode.toString());
            getRequestReceiverService().addRequest(mVerifySecurityCodeRequestId);

            //Disable next button and show progress bar
            enableNextButton(false);
            showProgressBar();
        }
    }

    /**
     * Reuses the register request with the saved number. Its id is kept apart from
     * mVerifyPhoneNumberRequestId, so a successful resend does not replay the slide into the code
     * step. Only onRequestFinished reacts to it, by restarting the lockout timer.
     */
    @OnClick(R.id.enterSecurityCode_resendCodeButton) protected void onResendSecurityCodeButtonClicked() {
        //Create register request
        mResendSecurityCodeRequestId = RequestServiceHelper.register("1", mUserPhoneNumber);
        getRequestReceiverService().addRequest(mResendSecurityCodeRequestId);
    }

    /**
     * Locks the resend button at once and re-enables it RESEND_SECURITY_CODE_AVAILABLE_DELAY ms
     * (3000) later through mResendCodeHandler.
     */
    private void restartResendTimer() {
        mResendCodeButtonView.setEnabled(false);
        // An earlier pending re-enable is dropped, so each lockout lasts the full delay.
        mResendCodeHandler.removeCallbacksAndMessages(null);
        mResendCodeHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                mResendCodeButtonView.setEnabled(true);
            }
        }, RESEND_SECURITY_CODE_AVAILABLE_DELAY);
    }

    /**
     * Back from the phone step closes the activity; onBackPressed routes here too.
     */
    @OnClick(R.id.enterPhoneNumberAB_leftActionImageButton) protected void onBackEnterPhoneNumberClicked() {
        finish();
    }

    /**
     * Back from the code step returns to the phone step with the typed digits kept, instead of
     * closing.
     */
    @OnClick(R.id.enterSecurityCodeAB_leftActionImageButton) protected void onBackEnterSecurityCodeClicked() {
        showPhoneNumberLayoutsAnimation();
    }

    /**
     * Each key press adds one digit to the buffer of the visible step. For example, in the phone
     * step with an empty buffer, pressing 1 shows the invalid-number dialog and adds nothing,
     * while pressing 5 stores 5 and refreshes the display. Once the buffer reaches
     * PHONE_NUMBER_LENGTH, further presses are ignored without any message.
     */
    @Override
    protected void newEntryKeyPadCallBack(String entryNumber) {
        //EnterPhoneNumber
        if(mEnterPhoneNumberRL.getVisibility() == View.VISIBLE) {
            if (mRawPhoneNumber.length() < PhoneNumberService.PHONE_NUMBER_LENGTH) {
                //If it's first value entered rejects "0" and "1"
                if (mRawPhoneNumber.length() == 0 && entryNumber.matches("0|1")) {
                    showInvalidPhoneNumberDialog();
                } else {
                    mRawPhoneNumber.append(entryNumber);
                    refreshPhoneNumberTextView();
                }
            }
        }
        //EnterSecurityCode
        else if(mEnterSecurityCodeRL.getVisibility() == View.VISIBLE){
            // Digits past SECURITY_CODE_LENGTH are dropped silently, so the code buffer never
            // exceeds the required length.
            if(mSecurityCode.length() < SecurityCodeService.SECURITY_CODE_LENGTH){
                mSecurityCode.append(entryNumber);
                refreshSecurityCodeTextView();
            }
        }
    }

    /**
     * Removes the last digit from the visible step's buffer, and does nothing on an empty buffer.
     * Each removal refreshes the display, which also disables Next again once the buffer falls
     * below full length.
     */
    @Override
    protected void cancelKeyPadCallBack() {
        //EnterPhoneNumber
        if(mEnterPhoneNumberRL.getVisibility() == View.VISIBLE) {
            if (mRawPhoneNumber.length() > 0) {
                    mRawPhoneNumber.deleteCharAt(mRawPhoneNumber.length() - 1);
                    refreshPhoneNumberTextView();
                }
            }
            //EnterSecurityCode
            else if(mEnterSecurityCodeRL.getVisibility() == View.VISIBLE){
                if(mSecurityCode.length() > 0){
                    mSecurityCode.deleteCharAt(mSecurityCode.length() - 1);
                    refreshSecurityCodeTextView();
                }
            }
    }

    private void refreshPhoneNumberTextView() {
        mPhoneNumberTextView.setText(PhoneNumberService.formatPhoneNumber(mRawPhoneNumber.toString()));
        // Length never goes above 10, so Next is enabled only at exactly 10 digits, and not while
        // a request is in flight.
        boolean isPhoneNumberValidated = mRawPhoneNumber.length() >= PhoneNumberService.PHONE_NUMBER_LENGTH && mProgressBar.getVisibility() != View.VISIBLE;
        enableNextButton(isPhoneNumberValidated);
    }


    /**
     * Shows the code unformatted. It runs after every edit and when the code step is reset.
     */
    private void refreshSecurityCodeTextView() {
        mSecurityCodeTextView.setText(mSecurityCode.toString());
        // Next is enabled only when all 6 code digits are present and no request is in flight.
        boolean isSecurityCodeValidated = mSecurityCode.length() >= SecurityCodeService.SECURITY_CODE_LENGTH && mProgressBar.getVisibility() != View.VISIBLE;
        enableNextButton(isSecurityCodeValidated);
    }

    private void showInvalidPhoneNumberDialog() {
        String dialogTitle = getString(R.string.enterPhoneNumber_invalidPhoneNumberDialogTitle);
        String dialogDescription = getString(R.string.enterPhoneNumber_invalidPhoneNumberDialogDescription);
        Dialog dialog = new Dialog(this, dialogTitle, dialogDescription);
        dialog.show();
    }

    /**
     * Shown only for the invalid-code error on the verify request. The typed code is not cleared,
     * so the user can correct it with the cancel key and send it again.
     */
    private void showInvalidSecurityCodeDialog() {
        String dialogTitle = "";
        String dialogDescription = getString(R.string.enterSecurityCode_invalidSecurityCodeDescription);
        Dialog dialog = new Dialog(this, dialogTitle, dialogDescription);
        dialog.show();
        dialog.getButtonAccept().setText(getString(R.string.enterSecurityCode_invalidSecurityCodeYesButtonMsg));
    }

    /**
     * Success of the phone request moves to the code step, and success of the code request starts
     * the next screen. A resend success matches neither field and does nothing here.
     */
    @Override
    public void onRequestSuccess(long requestId) {
        //Transition to EnterSecurityCode
        if(mVerifyPhoneNumberRequestId == requestId){
            showSecurityCodeLayoutsAnimation();
            // Clears any earlier code and sets the title to the saved number. The refresh leaves
            // Next disabled because the code buffer is now empty.
            setSecurityCodeLayoutData();
        }

        //Go to User Flow
        if(mVerifySecurityCodeRequestId == requestId){
            // This is where the user flow sequence is determined.
            UserFlowController userFlowController = new UserFlowController(VerifyMobileActivity.this);
            Intent verifyIntent = userFlowController.getUserFlowIntent();
            startActivity(verifyIntent);
        }
    }

    /**
     * An invalid code gets only the dialog, so superclass error handling is skipped in that case.
     * Every other error, including errors on resend, goes to super.
     */
    @Override
    public void onRequestError(long requestId, int status, WinkError error) {
        //Invalid Security Code dialog
        if(mVerifySecurityCodeRequestId == requestId && error.isError(WinkError.CodeError.VERIFICATION_CODE_INVALID)){
            showInvalidSecurityCodeDialog();
        }
        else {
            if(mVerifyPhoneNumberRequestId == requestId) {
                // Only the phone request gets Next back here; the code request gets it back in
                // onRequestFinished.
                enableNextButton(true);
            }
            //Call super when not specific case
            super.onRequestError(requestId, status, error);
        }
    }

    /**
     * Runs as each tracked request ends. The progress bar is hidden for both verify requests, and
     * the resend lockout restarts from here, not from the success callback.
     */
    @Override
    public void onRequestFinished(long requestId) {
        //Verify phone number
        if(mVerifyPhoneNumberRequestId == requestId){
            hideProgressBar();
        }

        //Verify security code
        if(mVerifySecurityCodeRequestId == requestId){
            hideProgressBar();
            // Next comes back even after an invalid code, since the full code is still in the
            // buffer and can be sent again or edited.
            enableNextButton(true);
        }

        //Resend security code
        if(mResendSecurityCodeRequestId == requestId){
            restartResendTimer();

        }
    }

    /**
     * Passes the whole Next layout to UIHelper.setGroupViewTreeEnable, not a single child view.
     */
    private void enableNextButton(boolean enable) {
        UIHelper.setGroupViewTreeEnable(mNextButtonView, enable);
    }


    private void showProgressBar() {
        mProgressBar.setVisibility(View.VISIBLE);
    }

    private void hideProgressBar() {
        mProgressBar.setVisibility(View.GONE);
    }

    /**
     * Pending re-enable callbacks are removed so the delayed Runnable cannot touch
     * mResendCodeButtonView after the activity is destroyed.
     */
    @Override
    protected void onDestroy() {
        mResendCodeHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    private void setSecurityCodeLayoutData(){
        mSecurityCodeABTitleTextView.setText("+1 " + PhoneNumberService.formatPhoneNumber(mUserPhoneNumber));
        // setLength(0) empties the code buffer, so each entry into this step starts with no
        // digits.
        mSecurityCode.setLength(0);
        refreshSecurityCodeTextView();
    }

    /**
     * Moves forward to the code step with both animations running at once. The phone layout fades
     * out over 500 ms while the code layout slides in from one parent width to the right.
     */
    protected void showSecurityCodeLayoutsAnimation() {
        //Fade out EnterPhoneNumber layout
        AlphaAnimation alphaAnimation = new AlphaAnimation(1f, 0f);
        alphaAnimation.setDuration(500);
        // Fill-after keeps the phone layout transparent until the listener hides it, so it does
        // not flash back at full opacity first.
        alphaAnimation.setFillAfter(true);
        alphaAnimation.setFillBefore(true);
        alphaAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The phone layout becomes INVISIBLE only here, so until the fade ends, keypad
                // input and Next still go to the phone step.
                mEnterPhoneNumberRL.setVisibility(View.INVISIBLE);
                mEnterPhoneNumberRL.clearAnimation();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        mEnterPhoneNumberRL.startAnimation(alphaAnimation);

        //Show EnterSecurityCode layout
        TranslateAnimation translateAnimation = new TranslateAnimation(
                Animation.RELATIVE_TO_PARENT, 1.0f, Animation.RELATIVE_TO_PARENT, 0.0f,
                Animation.RELATIVE_TO_PARENT, 0, Animation.RELATIVE_TO_PARENT, 0f);
        translateAnimation.setFillBefore(true);
        translateAnimation.setFillAfter(true);
        translateAnimation.setDuration(500);
        translateAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                // The layout is made visible as the slide starts, so it is drawn from its
                // off-screen starting point.
                mEnterSecurityCodeRL.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                mEnterSecurityCodeRL.clearAnimation();
                // The resend lockout starts only once the code step has fully slid in.
                restartResendTimer();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        mEnterSecurityCodeRL.startAnimation(translateAnimation);
    }

    /**
     * Runs in sequence, not at once. The code layout first slides out to the right; when that ends
     * it is hidden and the phone layout slides in from one parent width to the left.
     */
    protected void showPhoneNumberLayoutsAnimation() {
        TranslateAnimation translateAnimation = new TranslateAnimation(
                Animation.RELATIVE_TO_PARENT, -1.0f, Animation.RELATIVE_TO_PARENT, 0.0f,
                Animation.RELATIVE_TO_PARENT, 0, Animation.RELATIVE_TO_PARENT, 0f);
        translateAnimation.setFillBefore(true);
        translateAnimation.setFillAfter(true);
        translateAnimation.setDuration(500);
        translateAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                mEnterPhoneNumberRL.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                mEnterPhoneNumberRL.clearAnimation();
                // Re-checks the kept digits, so a complete number enables Next again once the
                // phone step is back, provided no request is in flight.
                refreshPhoneNumberTextView();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        TranslateAnimation translateAnimation2 = new TranslateAnimation(
                Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, 1.0f,
                Animation.RELATIVE_TO_PARENT, 0, Animation.RELATIVE_TO_PARENT, 0f);
        translateAnimation2.setFillBefore(true);
        translateAnimation2.setFillAfter(true);
        translateAnimation2.setDuration(500);
        translateAnimation2.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                mEnterSecurityCodeRL.clearAnimation();
                mEnterSecurityCodeRL.setVisibility(View.INVISIBLE);
                // Starting the second slide from here keeps the two slides from overlapping.
                // During the first slide the phone layout is still hidden, so keypad input goes to
                // the code step.
                mEnterPhoneNumberRL.startAnimation(translateAnimation);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        mEnterSecurityCodeRL.startAnimation(translateAnimation2);
    }

    /**
     * The default back behaviour is never called, so if neither step layout is visible, back does
     * nothing.
     */
    @Override
    public void onBackPressed() {
        if(mEnterPhoneNumberRL.getVisibility() == View.VISIBLE){
            onBackEnterPhoneNumberClicked();
        }
        else if(mEnterSecurityCodeRL.getVisibility() == View.VISIBLE){
            onBackEnterSecurityCodeClicked();
        }
    }
}
