package com.dorririx;

import android.app.Activity;
import android.graphics.PointF;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

public class UIHelper {

    /**
     * Enables or disables the view and every view below it.
     */
    public static void setGroupViewTreeEnable(View view, boolean enable) {
        view.setEnabled(enable);
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                setGroupViewTreeEnable(group.getChildAt(i), enable);
            }
        }
    }

    /**
     * The view's layout params must be MarginLayoutParams.
     */
    public static void setMargins(View view, int left, int top, int right, int bottom) {
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        params.setMargins(left, top, right, bottom);
        view.setLayoutParams(params);
    }

    /**
     * The event's position relative to the activity's content view.
     */
    public static PointF getRelativeCoords(Activity activity, MotionEvent event) {
        int[] location = new int[2];
        activity.findViewById(android.R.id.content).getLocationOnScreen(location);
        return new PointF(event.getRawX() - location[0], event.getRawY() - location[1]);
    }
}
