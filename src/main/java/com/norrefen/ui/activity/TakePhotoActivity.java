/*
 * Runs a capture flow with two photo slots. A front-camera shot or a cropped gallery pick fills
 * the top slot first, then the bottom one, and skips any slot that editType leaves out. Once every
 * slot this edit needs has a file, the file paths are posted in one upload. The camera is opened
 * in onResume and released in onPause. The preview starts only when both the camera and the
 * preview surface exist, whichever arrives last. Camera shots and gallery picks both end in
 * onPictureTaken. The upload's request id ties the receiver callbacks back to this screen: success
 * broadcasts the photos and leaves the screen, and a finish without success clears the files so
 * the photos can be retaken.
 */
package com.norrefen.ui.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorririx.ImageHelper;
import com.dorririx.UIHelper;
import com.norrefen.R;
import com.norrefen.application.WinkApp;
import com.norrefen.infrastructure.RequestServiceHelper;
import com.norrefen.infrastructure.services.CameraService;
import com.norrefen.infrastructure.services.FileService;
import com.norrefen.infrastructure.services.GalleryPhotoService;
import com.norrefen.infrastructure.services.ImageService;
import com.norrefen.ui.service.UserFlowController;

import java.io.File;
import java.io.IOException;

/**
 * Takes the user's photos with the camera or picks them from the gallery, then uploads them.
 * Extras: "isEditing" (opened from the profile; it finishes after the upload) and "editType" (an
 * EditType ordinal: which photos to take; All when missing).
 */
public class TakePhotoActivity extends WinkBaseReceiverActivity implements SurfaceHolder.Callback,
        CameraService.IPictureTakenCallback, GalleryPhotoService.IGalleryPhotoCallback {

    public enum EditType {
        TopPhoto,
        BottomPhoto,
        All
    }

    /**
     * Action of the broadcast queued after a successful upload. Its "topPhoto" and "bottomPhoto"
     * extras carry the bitmaps, and either may be null when that slot was not part of the edit.
     */
    public static final String ACTION_NEW_IMAGE_UPLOADED = "com.norrefen.TakePhotoActivity.NEW_IMAGE_UPLOADED";

    private boolean mIsEditing;
    private EditType mEditType;
    private Camera mCamera;
    private CameraService mCameraService;
    private GalleryPhotoService mGalleryPhotoService;
    private SurfaceHolder mSurfaceHolder;
    private ImageView mTopPhotoImageView;
    private ImageView mBottomPhotoImageView;
    private TextView mHintTextView;
    private View mButtonsLayout;
    private View mProgressBar;
    private Bitmap mTopPhoto;
    private Bitmap mBottomPhoto;
    private File mTopPhotoFile;
    private File mBottomPhotoFile;
    /**
     * Id returned by postPictures. Both receiver callbacks compare against it so that they ignore
     * other requests.
     */
    private long mPostPicturesRequestId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_take_photo);
        mIsEditing = getIntent().getBooleanExtra("isEditing", false);
        // The ordinal indexes EditType.values(). For example, 1 selects BottomPhoto, and a missing
        // extra falls back to All.
        mEditType = EditType.values()[getIntent().getIntExtra("editType", EditType.All.ordinal())];
        if (mIsEditing) {
            enableActionBarBackAction();
        }
        setActionBarTitle(getString(R.string.takePhoto_actionBarTitle));

        mTopPhotoImageView = (ImageView) findViewById(R.id.takePhoto_topPhoto);
        mBottomPhotoImageView = (ImageView) findViewById(R.id.takePhoto_bottomPhoto);
        mHintTextView = (TextView) findViewById(R.id.takePhoto_hint);
        mButtonsLayout = findViewById(R.id.takePhoto_buttonsLayout);
        mProgressBar = findViewById(R.id.takePhoto_progressBar);
        mGalleryPhotoService = new GalleryPhotoService(this, this);
        ((SurfaceView) findViewById(R.id.takePhoto_preview)).getHolder().addCallback(this);

        findViewById(R.id.takePhoto_shutterButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // mCameraService is null while the activity is paused or when the device has no
                // camera, so the tap then does nothing.
                if (mCameraService != null) {
                    mCameraService.takePicture(TakePhotoActivity.this);
                }
            }
        });
        findViewById(R.id.takePhoto_flashButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mCameraService != null && mCameraService.isFlashSupported()) {
                    mCameraService.flashToggle();
                }
            }
        });
        findViewById(R.id.takePhoto_galleryButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mGalleryPhotoService.getPhotoAndCrop();
            }
        });
        updateHint();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // With no camera at all, mCamera stays null, and only the gallery button can supply
        // photos.
        if (Camera.getNumberOfCameras() > 0) {
            mCamera = Camera.open(getFrontCameraId());
            mCameraService = new CameraService(this, mCamera);
            // If the surface already exists, this starts the preview; otherwise surfaceCreated
            // starts it later.
            startPreview();
        }
    }

    @Override
    protected void onPause() {
        // The camera is released on every pause, so onResume must open it again. Clearing
        // mCameraService makes the shutter and flash buttons inert until then.
        if (mCamera != null) {
            mCamera.stopPreview();
            mCamera.release();
            mCamera = null;
            mCameraService = null;
        }
        super.onPause();
    }

    private static int getFrontCameraId() {
        Camera.CameraInfo info = new Camera.CameraInfo();
        for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
            Camera.getCameraInfo(i, info);
            if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                return i;
            }
        }
        // With no front-facing camera, the first camera (id 0) is used.
        return 0;
    }

    private void startPreview() {
        // Needs both the opened camera and a live surface. It is called from onResume, from
        // surfaceCreated and after each photo, so whichever of these comes last actually starts
        // the preview.
        if (mCamera != null && mSurfaceHolder != null) {
            try {
                mCamera.setPreviewDisplay(mSurfaceHolder);
                // Rotates the preview image by 90 degrees.
                mCamera.setDisplayOrientation(90);
                mCamera.startPreview();
            } catch (IOException ignored) {
            }
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        mSurfaceHolder = holder;
        startPreview();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Clearing the holder stops a later startPreview call from using a destroyed surface.
        mSurfaceHolder = null;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        mGalleryPhotoService.processResult(requestCode, resultCode, data);
    }

    /**
     * A gallery photo is fitted to ImageService's limits and saved as the app's own file. It comes
     * on GalleryPhotoService's background thread.
     */
    @Override
    public void onPhotoObtained(Bitmap bitmap, File imageFile) {
        // The gallery photo is scaled into ImageService's maximum size and written to a new photo
        // file, so it reaches onPictureTaken as a bitmap and file, just like a camera shot.
        final Bitmap photo = ImageHelper.fitTo(bitmap, ImageService.MAX_IMAGE_WIDTH, ImageService.MAX_IMAGE_HEIGHT);
        final File file = new FileService().createPhotoFile();
        // If no file can be created or saving fails, the pick is dropped: no slot is filled and
        // the hint stays as it was.
        if (file != null && ImageHelper.save(photo, file)) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    onPictureTaken(photo, file);
                }
            });
        }
    }

    private boolean needsTopPhoto() {
        // True while the top slot belongs to this edit and has no file yet. In BottomPhoto mode it
        // is always false.
        return mEditType != EditType.BottomPhoto && mTopPhotoFile == null;
    }

    private boolean needsBottomPhoto() {
        return mEditType != EditType.TopPhoto && mBottomPhotoFile == null;
    }

    @Override
    public void onPictureTaken(Bitmap photo, File file) {
        // The top slot is always filled before the bottom one. With All, the first photo goes on
        // top and the second to the bottom. With BottomPhoto, the first photo already goes to the
        // bottom.
        if (needsTopPhoto()) {
            mTopPhoto = photo;
            mTopPhotoFile = file;
            mTopPhotoImageView.setImageBitmap(photo);
        } else if (needsBottomPhoto()) {
            mBottomPhoto = photo;
            mBottomPhotoFile = file;
            mBottomPhotoImageView.setImageBitmap(photo);
        }
        // When no slot is left to fill, the upload starts at once. Otherwise the hint moves to the
        // next slot and the preview restarts for the next shot.
        if (!needsTopPhoto() && !needsBottomPhoto()) {
            uploadPhotos();
        } else {
            updateHint();
            startPreview();
        }
    }

    private void updateHint() {
        // Shows the top hint while the top slot is missing and the bottom hint in every other
        // case. This includes BottomPhoto mode.
        mHintTextView.setText(needsTopPhoto() ? R.string.takePhoto_topPhotoHint : R.string.takePhoto_bottomPhotoHint);
    }

    private void uploadPhotos() {
        // A slot outside this edit has no file, so its path is sent as null.
        mPostPicturesRequestId = RequestServiceHelper.postPictures(
                mTopPhotoFile != null ? mTopPhotoFile.getPath() : null,
                mBottomPhotoFile != null ? mBottomPhotoFile.getPath() : null);
        getRequestReceiverService().addRequest(mPostPicturesRequestId);
        mProgressBar.setVisibility(View.VISIBLE);
        // The buttons stay disabled during the upload, so no new photo can change the slots while
        // it runs.
        UIHelper.setGroupViewTreeEnable(mButtonsLayout, false);
    }

    @Override
    public void onRequestSuccess(long requestId) {
        if (requestId == mPostPicturesRequestId) {
            Intent intent = new Intent(ACTION_NEW_IMAGE_UPLOADED);
            intent.putExtra("topPhoto", mTopPhoto);
            intent.putExtra("bottomPhoto", mBottomPhoto);
            WinkApp.getInstance().getDelayedBroadcast().queueBroadcast(intent);
            // During onboarding (not editing), the next screen is whatever intent
            // UserFlowController picks. When editing, the screen simply closes.
            if (!mIsEditing) {
                startActivity(new UserFlowController(this).getUserFlowIntent());
            }
            finish();
        }
    }

    /**
     * After a failed upload the photos can be taken again.
     */
    @Override
    public void onRequestFinished(long requestId) {
        // After onRequestSuccess has called finish, isFinishing skips this reset.
        if (requestId == mPostPicturesRequestId && !isFinishing()) {
            mProgressBar.setVisibility(View.GONE);
            UIHelper.setGroupViewTreeEnable(mButtonsLayout, true);
            // Clearing the files makes needsTopPhoto and needsBottomPhoto true again for this
            // edit's slots, so the next photos refill them in the same order. The bitmaps are kept
            // until they are replaced.
            mTopPhotoFile = null;
            mBottomPhotoFile = null;
            updateHint();
        }
    }
}
