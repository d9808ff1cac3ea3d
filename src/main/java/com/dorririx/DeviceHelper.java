package com.dorririx;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.io.File;

public class DeviceHelper {

    /**
     * Asks the media scanner to add the file, so that it shows in the gallery.
     */
    public static void galleryRefreshFile(Context context, File file) {
        context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
    }
}
