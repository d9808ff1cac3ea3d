package com.norrefen.infrastructure.services;

import android.os.Environment;

import java.io.File;
import java.io.IOException;

/**
 * Makes the files the app's photos are saved in.
 */
public class FileService {

    /**
     * A new empty file in the pictures folder; null when it can't be made.
     */
    public File createPhotoFile() {
        File folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Wink");
        try {
            folder.mkdirs();
            return File.createTempFile("IMG_" + System.currentTimeMillis() + "_", ".jpg", folder);
        } catch (IOException e) {
            return null;
        }
    }
}
