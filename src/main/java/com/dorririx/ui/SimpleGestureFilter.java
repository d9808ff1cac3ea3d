package com.dorririx.ui;

import android.app.Activity;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

/**
 * <pre>
 * A gesture listening class that issues callbacks to a registered
 * {@link SimpleGestureListener} for swipes and double taps.
 *
 * Distances and velocities are taken from the standard system values
 * https://developer.android.com/reference/android/view/ViewConfiguration.html#getScaledPagingTouchSlop%28%29
 * </pre>
 **/
public class SimpleGestureFilter extends GestureDetector.SimpleOnGestureListener {

    /** Enum that describes the type of swiping detected */
    public enum SwipeType {
        /** Swipe Up event */
        Up,
        /** Swipe Down event */
        Down,
        /** Swipe Left event */
        Left,

        /** Swipe Right event */
        Right
    }

    /**
     * Enum that contains the mode this gesture filter operates in.
     * In Transparent mode, the events are left untouched after gesture detection.
     * In Solid mode, every event is turned into a cancel event.
     * In Dynamic mode, only events consumed as gestures are cancelled.
     */
    public enum Mode {
        /** Transparent mode */
        Transparent,

        /** Solid mode */
        Solid,

        /** Dynamic mode */
        Dynamic
    }

    /** Action code of the event re-dispatched after a confirmed single tap in Dynamic mode */
    private static final int    ACTION_FAKE = -13;
    /** The listener for the call backs when a swipe is detected. */
    private SimpleGestureListener     mListener;
    /** The reference to the parent Activity. */
    private Activity            mActivity;
    /**
     * The GestureDetector used to detect simple gestures, like a swipe or
     * double tap.
     */
    private GestureDetector     mDetector;
    /** The tag used for log output. */
    private String              mTag;
    /** The mode this filter operates in. */
    private Mode                mMode = Mode.Dynamic;
    /** Whether touch events are processed at all. */
    private boolean             mRunning = true;
    /**
     * Set on a single tap up; in Dynamic mode the next unconsumed event is
     * turned into a down event.
     */
    private boolean             mTapIndicator = false;
    /**
     * The maximum distance in pixels for the gesture to be
     * identified as a swipe
     */
    private int                 swipe_Max_Distance = 350;
    /**
     * The minimum distance in pixels for the gesture to be
     * identified as a swipe
     */
    private int                 swipe_Min_Distance = 100;
    /**
     * The minimum velocity for a gesture to be identified as a
     * swipe
     */
    private int                 swipe_Min_Velocity = 100;
    /** Tracks if a log needs to be written */
    private boolean             mDebug = false;
    protected static final String TAG = "SimpleGestureFilter";

    /**
     * <pre>
     * Creates a SimpleGestureFilter instance
     *
     * Applies the standard system distance measurements to adjust how easily swipes are detected
     *
     * <b>Important units</b>
     * dp=density-independent pixels. An abstract unit that is based on the physical density of the screen.
     * px=pixels. Corresponds to actual pixels on the screen.
     * dpi=dots per inch. A measure of a display's pixel density.
     * @param activity The activity to associate with this instance.
     * @param listener The callback instance.
     * @param tag The tag used for log output. Default = SimpleGestureFilter
     * @param debug Whether to write log output.
     **/
    public SimpleGestureFilter(Activity activity, SimpleGestureListener listener, String tag, boolean debug) {
        this.mActivity = activity;
        // The detector reports to this instance, so the overrides below receive its callbacks.
        mDetector = new GestureDetector(mActivity, this);
        this.mListener = listener;
        this.mTag = tag;
        this.mDebug = debug;

        ViewConfiguration vc = ViewConfiguration.get(activity);

        this.swipe_Min_Distance = vc.getScaledPagingTouchSlop();

        // The maximum is derived from the system paging slop. For example, a 16 px slop allows
        // flings of up to 1600 px on either axis.
        this.swipe_Max_Distance = swipe_Min_Distance * 100;

        this.swipe_Min_Velocity = vc.getScaledMinimumFlingVelocity();
    }

    /**
     * <pre>
     * Creates a SimpleGestureFilter instance with the default tag and no logging
     *
     * @param activity The activity to associate with this instance.
     * @param listener The callback instance.
     **/
    public SimpleGestureFilter(Activity activity, SimpleGestureListener listener) {
        this(activity, listener, TAG, false);
    }

    public void onTouchEvent(MotionEvent event) {
        // While disabled, the detector never sees events, and the events pass through unchanged.
        if (!this.mRunning)
            return;

        // The detector must see the event before its action is rewritten below, or gesture
        // tracking would get cancels instead of real downs and ups.
        boolean result = mDetector.onTouchEvent(event);

        if (mMode == Mode.Solid)
            event.setAction(MotionEvent.ACTION_CANCEL);
        else if (mMode == Mode.Dynamic) {
            // The event that onSingleTapConfirmed re-dispatches carries ACTION_FAKE. When it
            // arrives here it is delivered as an up.
            if (event.getAction() == ACTION_FAKE)
                event.setAction(MotionEvent.ACTION_UP);
            else if (result)
                event.setAction(MotionEvent.ACTION_CANCEL);
            else if (mTapIndicator) {
                event.setAction(MotionEvent.ACTION_DOWN);
                mTapIndicator = false;
            }
        }
    }

    public void setDebug(boolean debug) {
        mDebug = debug;
    }

    public boolean getDebug() {
        return mDebug;
    }

    public void setTag(String tag) {
        mTag = tag;
    }

    public String getTag() {
        return mTag;
    }

    public void setMode(Mode m) {
        this.mMode = m;
    }

    public Mode getMode() {
        return this.mMode;
    }

    public void setEnabled(boolean status) {
        this.mRunning = status;
    }

    public void setSwipeMaxDistance(int distance) {
        this.swipe_Max_Distance = distance;
    }

    public void setSwipeMinDistance(int distance) {
        this.swipe_Min_Distance = distance;
    }

    public void setSwipeMinVelocity(int velocity) {
        this.swipe_Min_Velocity = velocity;
    }

    public int getSwipeMaxDistance() {
        return swipe_Max_Distance;
    }

    public int getSwipeMinDistance() {
        return swipe_Min_Distance;
    }

    public int getSwipeMinVelocity() {
        return swipe_Min_Velocity;
    }

    protected void log(String message) {
        Log.v(mTag, message);
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        final float xDistance = Math.abs(e1.getX() - e2.getX());
        final float yDistance = Math.abs(e1.getY() - e2.getY());

        if (mDebug)
            log("xDistance " + String.valueOf(xDistance) + " > swipe_Max_Distance " + String.valueOf(swipe_Max_Distance) + " || yDistance " + String.valueOf(yDistance) + "  > swipe_Max_Distance " + String.valueOf(swipe_Max_Distance));

        // Drags longer than the maximum on either axis are rejected before any velocity check.
        if (xDistance > this.swipe_Max_Distance || yDistance > this.swipe_Max_Distance)
            return false;

        velocityX = Math.abs(velocityX);
        velocityY = Math.abs(velocityY);
        boolean result = false;

        if (mDebug) {
            log("velocityX " + String.valueOf(velocityX) + " > swipe_Min_Velocity " + String.valueOf(swipe_Min_Velocity));
            log("velocityY " + String.valueOf(velocityY) + " > swipe_Min_Velocity " + String.valueOf(swipe_Min_Velocity));
            log("xDistance " + String.valueOf(xDistance) + " > swipe_Min_Distance " + String.valueOf(swipe_Min_Distance));
            log("yDistance " + String.valueOf(yDistance) + " > swipe_Min_Distance " + String.valueOf(swipe_Min_Distance));
        }

        // Both axes are tested independently, so a diagonal fling can report a horizontal swipe
        // and then a vertical one.
        if (velocityX > this.swipe_Min_Velocity && xDistance > this.swipe_Min_Distance) {
            // Screen x grows to the right, so a start to the right of the end is a leftward swipe.
            if (e1.getX() > e2.getX()) { // right to left
                if (mDebug) log("Swiped Left");
                this.mListener.onSwipe(SwipeType.Left);
            } else {
                if (mDebug) log("Swiped Right");
                this.mListener.onSwipe(SwipeType.Right);
            }

            result = true;
        }

        if (velocityY > this.swipe_Min_Velocity && yDistance > this.swipe_Min_Distance) {
            // Screen y grows downward, so a start below the end is an upward swipe.
            if (e1.getY() > e2.getY()) { // bottom to up
                if (mDebug) log("Swiped Up");
                this.mListener.onSwipe(SwipeType.Up);
            } else {
                if (mDebug) log("Swiped Down");
                this.mListener.onSwipe(SwipeType.Down);
            }

            result = true;
        }

        return result;
    }

    @Override
    public boolean onSingleTapUp(MotionEvent event) {
        this.mTapIndicator = true;
        // Returning false leaves the tap unconsumed, so Dynamic mode does not cancel it.
        return false;
    }

    @Override
    public boolean onDoubleTap(MotionEvent event) {
        this.mListener.onDoubleTap(event);
        // Returning true marks double-tap events as consumed, so Dynamic mode cancels them.
        return true;
    }

    @Override
    public boolean onDoubleTapEvent(MotionEvent event) {
        return true;
    }

    @Override
    public boolean onSingleTapConfirmed(MotionEvent event) {
        if (mMode == Mode.Dynamic) {
            // The event's action is changed in place before it is sent back through the activity.
            event.setAction(ACTION_FAKE);
            mActivity.dispatchTouchEvent(event);
        }

        return false;
    }

    public interface SimpleGestureListener {
        void onDoubleTap(MotionEvent e);
        void onSwipe(SwipeType type);
    }
}
