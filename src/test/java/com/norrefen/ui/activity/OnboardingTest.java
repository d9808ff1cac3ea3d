/*
 * Drives the onboarding screens as a user would. Digits go in through the on-screen key pad, every
 * click is followed by an idle of the main looper, and runUntil waits for the server and for the
 * services the app starts. Shared helpers read a view's text, peek at the next started activity
 * and look inside the latest dialog; PhotosTest reuses some of them. phoneStep takes a fresh
 * verify screen through to the code step. Each test checks both what the screen shows and what
 * reached the server.
 */
package com.norrefen.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.norrefen.R;
import com.norrefen.WinkHost;
import com.norrefen.application.WinkApp;
import com.norrefen.domain.model.EditableUser;
import com.norrefen.domain.model.Gender;
import com.norrefen.infrastructure.RequestServiceHelperTest;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/**
 * J2 to J5: a new user goes from the phone step to the photo step.
 */
public class OnboardingTest extends WinkHost {

    /**
     * Finds each digit's key by its id name, keyPad_button followed by the digit, so '5' clicks
     * keyPad_button5.
     */
    static void type(Activity activity, String digits) {
        for (char digit : digits.toCharArray()) {
            click(activity.findViewById(activity.getResources().getIdentifier("keyPad_button" + digit, "id", activity.getPackageName())));
        }
    }

    public static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Peeks without removing, so repeated calls inside runUntil keep seeing the same started
     * activity; returns null while none has started.
     */
    public static Class<?> nextActivity(Activity activity) {
        Intent next = shadowOf(activity).peekNextStartedActivity();
        try {
            return next == null ? null : Class.forName(next.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Only the latest dialog counts, and only while it is showing. screenText skips views that are
     * not visible, so hidden text never matches.
     */
    public static boolean dialogShows(String text) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() && screenText(dialog.getWindow().getDecorView()).contains(text);
    }

    static VerifyMobileActivity phoneStep(String phone) throws Exception {
        final VerifyMobileActivity activity = Robolectric.setupActivity(VerifyMobileActivity.class);
        type(activity, phone);
        click(activity.findViewById(R.id.verifyMobile_nextButton));
        // Both layouts are checked, so the wait ends only when the screen has fully switched from
        // the number to the code.
        runUntil(() -> activity.findViewById(R.id.verifyMobile_enterSecurityCodeLayout).getVisibility() == View.VISIBLE
                && activity.findViewById(R.id.verifyMobile_enterPhoneNumberLayout).getVisibility() != View.VISIBLE);
        return activity;
    }

    @Test
    public void phoneStepFormatsNumberAndSendsRegisterThenResends() throws Exception {
        VerifyMobileActivity activity = Robolectric.setupActivity(VerifyMobileActivity.class);
        View next = activity.findViewById(R.id.verifyMobile_nextButton);

        type(activity, "1");
        assertTrue(dialogShows(activity.getString(R.string.enterPhoneNumber_invalidPhoneNumberDialogDescription)));
        assertEquals("", text(activity, R.id.enterPhoneNumber_phoneNumberTextView));
        type(activity, "555100000");
        assertFalse(next.isEnabled());
        type(activity, "1");
        // The nine digits after the rejected 1 keep next disabled. The tenth completes 5551000001,
        // shown as (555) 100-0001.
        assertEquals("(555) 100-0001", text(activity, R.id.enterPhoneNumber_phoneNumberTextView));
        assertTrue(next.isEnabled());
        // A digit changed while Register is on its way: the code goes to the registered number.
        click(next);
        click(activity.findViewById(R.id.keyPad_button_cancel));
        type(activity, "9");
        // A final copy lets the lambda read the activity, because the activity variable is
        // reassigned below.
        final VerifyMobileActivity registering = activity;
        runUntil(() -> registering.findViewById(R.id.verifyMobile_enterSecurityCodeLayout).getVisibility() == View.VISIBLE);
        assertEquals("+1 (555) 100-0001", text(activity, R.id.enterSecurityCodeAB_titleTextView));

        activity = phoneStep("5551000002");
        assertEquals("+1 (555) 100-0002", text(activity, R.id.enterSecurityCodeAB_titleTextView));
        // A single printed code for this phone shows that the step sent one Register.
        assertEquals(1, smsCodes("5551000002").size());

        final View resend = activity.findViewById(R.id.enterSecurityCode_resendCodeButton);
        runUntil(resend::isEnabled);
        click(resend);
        // After a resend the button is disabled again. Advancing the main looper by 3000 ms
        // enables it, so the wait runs on the looper's clock and not the wall clock.
        runUntil(() -> smsCodes("5551000002").size() == 2 && !resend.isEnabled());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
        assertTrue(resend.isEnabled());
    }

    @Test
    public void codeStepLogsInWithTextedCodeAfterWrongOne() throws Exception {
        final VerifyMobileActivity activity = phoneStep("5551000003");
        final View next = activity.findViewById(R.id.verifyMobile_nextButton);
        String code = smsCode("5551000003");

        // Types five digits of a wrong code made of six equal digits, 111111 if the texted code is
        // 000000 and 000000 otherwise. Five digits must leave next disabled.
        type(activity, code.equals("000000") ? "11111" : "00000");
        assertFalse(next.isEnabled());
        type(activity, code.equals("000000") ? "1" : "0");
        click(next);
        // Next is enabled again along with the invalid-code dialog, so the user can retry.
        runUntil(() -> dialogShows(activity.getString(R.string.enterSecurityCode_invalidSecurityCodeYesButtonMsg)) && next.isEnabled());

        // Six cancels clear the six wrong digits before the texted code is typed.
        for (int i = 0; i < 6; i++) {
            click(activity.findViewById(R.id.keyPad_button_cancel));
        }
        type(activity, code);
        click(next);
        runUntil(() -> nextActivity(activity) == EnterUsernameActivity.class);
        assertTrue(WinkApp.getInstance().getLoginService().isUserLoggedIn());
        assertEquals("5551000003", WinkApp.getCurrentUser().getMobilePhone());
    }

    @Test
    public void usernameStepChecksLengthAndTakenNames() throws Exception {
        JSONObject other = signUp("5551000004");
        // A second account takes the name first, so the app's check meets a name that is already
        // used.
        call("PUT", "/User", other.getString("accessToken"), "{\"username\":\"takenname\"}");
        EditableUser user = RequestServiceHelperTest.logIn("5551000005");
        final EnterUsernameActivity activity = Robolectric.setupActivity(EnterUsernameActivity.class);
        EditText name = (EditText) activity.findViewById(R.id.enterUsername_usernameEditText);
        View done = activity.findViewById(R.id.winkActionBar_rightActionButton);

        name.setText("abc");
        assertFalse(done.isEnabled());
        name.setText("abcdefghijklmnopqrstu");
        // Three characters and twenty-one characters both leave done disabled.
        assertFalse(done.isEnabled());
        name.setText("takenname");
        click(done);
        runUntil(() -> dialogShows(activity.getString(R.string.enterUsername_usernameTakenDescription)));

        name.setText("newname");
        click(done);
        runUntil(() -> nextActivity(activity) == LookingForActivity.class);
        assertEquals("newname", WinkApp.getCurrentUser().getUsername());
        // Read back with the other user's token, the server's copy of this user holds the new
        // name.
        assertTrue(call("GET", "/User/" + user.getId(), other.getString("accessToken"), null).contains("\"username\":\"newname\""));
    }

    @Test
    public void genderStepSavesGenderAndBothLookingFor() throws Exception {
        EditableUser user = RequestServiceHelperTest.logIn("5551000006");
        final LookingForActivity activity = Robolectric.setupActivity(LookingForActivity.class);
        View done = activity.findViewById(R.id.lookingFor_doneButton);

        click(activity.findViewById(R.id.lookingFor_userFemaleGenreButton));
        assertFalse(done.isEnabled());
        click(activity.findViewById(R.id.lookingFor_lookingForMaleGenreButton));
        click(activity.findViewById(R.id.lookingFor_lookingForFemaleGenreButton));
        // Choosing only one's own gender leaves done disabled. Selecting both looking-for options
        // enables it, and the choice is stored as BOTH.
        assertTrue(done.isEnabled());
        click(done);

        runUntil(() -> nextActivity(activity) == TakePhotoActivity.class);
        assertEquals(Gender.FEMALE, WinkApp.getCurrentUser().getGender());
        assertEquals(Gender.BOTH, WinkApp.getCurrentUser().getGenderInterest());
        // signUp creates a fresh account here only to get a token for reading this user from the
        // server.
        assertTrue(call("GET", "/User/" + user.getId(), signUp("5551000007").getString("accessToken"), null).contains("\"lookingForGender\":\"Both\""));
        // Finishing this step must set the preference flag that shows the tutorial.
        assertTrue(WinkApp.getInstance().getSharedPreferencesService().getBoolean("com.norrefen.WinkTutorialService.SHOW_TUTORIAL"));
    }
}
