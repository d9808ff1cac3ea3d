/*
 * Turns pairs of tap() calls into one double-tap callback: a tap within DOUBLE_TAP_TIME_MS of the
 * last recorded tap fires the event and clears the record.
 */
package com.dorririx.ui;

public class DoubleTapService {
    public static final long DOUBLE_TAP_TIME_MS = 300;

    protected long                  mLastTap         = 0;
    protected DoubleTapEvent        mDoubleTapEvent;

    public DoubleTapService(DoubleTapEvent doubleTapEvent) {
        mDoubleTapEvent = doubleTapEvent;
    }

    public void tap() {
        long now = System.currentTimeMillis();
        if (now - mLastTap <= DOUBLE_TAP_TIME_MS) {
            mDoubleTapEvent.onDoubleTap();
            // Clearing the record makes a third quick tap start a new pair instead of firing
            // again.
            mLastTap = 0;
        } else {
            mLastTap = now;
        }
    }

    public interface DoubleTapEvent {
        public void onDoubleTap();
    }
}
