package com.norrefen.infrastructure.services;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

/**
 * Asks the device's crop activity for a square crop of an image. The result comes back to the
 * activity with request code REQUEST_CROP, its data the cropped image's URI.
 */
public class CropService {

    public static final int REQUEST_CROP = 2001;

    protected final Activity mActivity;

    public CropService(Activity activity) {
        mActivity = activity;
    }

    public void requestCrop(Uri imageUri) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(imageUri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        mActivity.startActivityForResult(intent, REQUEST_CROP);
    }
}
