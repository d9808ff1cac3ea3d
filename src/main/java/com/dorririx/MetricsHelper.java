/*
 * Fills a new Point with the default display's size in pixels and returns it.
 */
package com.dorririx;

import android.graphics.Point;
import android.view.WindowManager;

public class MetricsHelper {

    public static Point getDisplaySize(WindowManager windowManager) {
        Point size = new Point();
        windowManager.getDefaultDisplay().getSize(size);
        return size;
    }
}
