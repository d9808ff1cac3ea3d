package com.dorririx;

import android.view.View;
import android.widget.AbsListView;

public class AbsListHelper {
    /**
     * Returns the child view for a visible position, or a freshly created
     * adapter view when the position is not currently on screen.
     */
    public static View getViewByPosition(int pos, AbsListView absListView) {
        // Positions are adapter positions. For example, first visible 10 with 5 children covers 10
        // to 14, and position 12 maps to child index 2.
        final int firstListItemPosition = absListView.getFirstVisiblePosition();
        final int lastListItemPosition = firstListItemPosition + absListView.getChildCount() - 1;

        final View returnView;
        if (pos < firstListItemPosition || pos > lastListItemPosition) {
            // A view built here is detached from the list and is not the one shown on screen.
            returnView = absListView.getAdapter().getView(pos, null, absListView);
        } else {
            final int childIndex = pos - firstListItemPosition;
            returnView = absListView.getChildAt(childIndex);
        }

        return returnView;
    }
}
