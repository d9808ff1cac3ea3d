/*
 * Runs the onboarding photo step and the edit-photo flow against the local server. Before each
 * test a front-facing camera is registered. logInProfile takes a user through every earlier step
 * using the REST helpers. answer replies to the activity's pending for-result request as another
 * app would. The tests check the uploaded picture URLs, which activity comes next and the
 * broadcast that the edit flow queues.
 */
package com.norrefen.ui.activity;

import static com.norrefen.ui.activity.OnboardingTest.nextActivity;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.net.Uri;

import com.norrefen.R;
import com.norrefen.WinkHost;
import com.norrefen.application.WinkApp;
import com.norrefen.domain.model.EditableUser;
import com.norrefen.domain.model.Gender;
import com.norrefen.infrastructure.RequestServiceHelper;
import com.norrefen.infrastructure.RequestServiceHelperTest;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowCamera;

import java.io.File;
import java.io.FileOutputStream;

/**
 * J6: photos from the gallery and the camera reach the server.
 */
public class PhotosTest extends WinkHost {

    @Before
    public void frontCamera() {
        Camera.CameraInfo info = new Camera.CameraInfo();
        info.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        ShadowCamera.addCameraInfo(0, info);
    }

    /**
     * Logs in a user who has done every onboarding step but the photos.
     */
    public static EditableUser logInProfile(String phone, String username) throws Exception {
        EditableUser user = RequestServiceHelperTest.logIn(phone);
        user.setUsername(username).setGender(Gender.FEMALE).setLookingFor(Gender.MALE);
        // Awaiting the update lets its answer land before the photo screen starts, so the profile
        // is complete when the test reads it.
        RequestServiceHelperTest.await(RequestServiceHelper.updateUserData(user));
        return WinkApp.getCurrentUser();
    }

    static void answer(Activity activity, Intent data) {
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        // The for-result start is also in the plain started queue. Dropping it there lets
        // nextActivity see only the activities started afterwards.
        shadowOf(activity).getNextStartedActivity();
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, data);
    }

    @Test
    public void onboardingUploadsGalleryAndCameraPhotosThenOpensMain() throws Exception {
        logInProfile("5552000001", "photouser");
        File picked = File.createTempFile("picked", ".jpg");
        try (FileOutputStream out = new FileOutputStream(picked)) {
            // A real 40x30 JPEG is written, so the picked file decodes as an image.
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        final TakePhotoActivity activity = Robolectric.setupActivity(TakePhotoActivity.class);

        click(activity.findViewById(R.id.takePhoto_galleryButton));
        answer(activity, new Intent().setData(Uri.fromFile(picked)));
        answer(activity, new Intent());
        // The second answer carries no data, which leaves the screen still asking for the top
        // photo.
        assertEquals(activity.getString(R.string.takePhoto_topPhotoHint), OnboardingTest.text(activity, R.id.takePhoto_hint));
        click(activity.findViewById(R.id.takePhoto_galleryButton));
        answer(activity, new Intent().setData(Uri.fromFile(picked)));
        answer(activity, new Intent().setData(Uri.fromFile(picked)));
        // When both answers carry the picked file, the top photo is set and the hint moves on to
        // the bottom photo.
        runUntil(() -> OnboardingTest.text(activity, R.id.takePhoto_hint).equals(activity.getString(R.string.takePhoto_bottomPhotoHint)));
        // The shutter takes the bottom photo from the camera; both photos then upload and
        // MainActivity opens.
        click(activity.findViewById(R.id.takePhoto_shutterButton));

        runUntil(() -> nextActivity(activity) == MainActivity.class);
        assertTrue(WinkApp.getCurrentUser().getProfilePic().startsWith(URL));
        assertTrue(WinkApp.getCurrentUser().getCoverPic().startsWith(URL));
    }

    @Test
    public void editingOnePhotoUploadsOnlyItAndQueuesIt() throws Exception {
        logInProfile("5552000002", "editphoto");
        AddPhotosActivity addPhotos = Robolectric.setupActivity(AddPhotosActivity.class);
        click(addPhotos.findViewById(R.id.addPhotos_button));
        Intent takePhoto = shadowOf(addPhotos).getNextStartedActivity();
        // Add photos asks the photo screen to edit everything. The test then starts that same
        // intent with the edit type switched to the bottom photo only.
        assertEquals(TakePhotoActivity.EditType.All.ordinal(), takePhoto.getIntExtra("editType", -1));

        final TakePhotoActivity activity = Robolectric.buildActivity(TakePhotoActivity.class, new Intent(takePhoto)
                .putExtra("editType", TakePhotoActivity.EditType.BottomPhoto.ordinal())).setup().get();
        click(activity.findViewById(R.id.takePhoto_shutterButton));

        runUntil(activity::isFinishing);
        assertNull(nextActivity(activity));
        assertFalse(WinkApp.getCurrentUser().hasProfilePic());
        // Editing finishes the screen without starting another one, and only the cover picture is
        // set, since only the bottom photo was taken.
        assertTrue(WinkApp.getCurrentUser().hasCoverPic());
        // The upload is announced through the delayed broadcast, with only the bottom photo
        // attached.
        Intent uploaded = WinkApp.getInstance().getDelayedBroadcast().receiveBroadcast(TakePhotoActivity.ACTION_NEW_IMAGE_UPLOADED);
        assertNotNull(uploaded.getParcelableExtra("bottomPhoto"));
        assertNull(uploaded.getParcelableExtra("topPhoto"));
    }
}
