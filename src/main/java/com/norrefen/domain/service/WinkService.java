/*
 * Performs wink actions. Each action updates the local WinkTable, posts the matching request,
 * registers the request id with the caller's RequestReceiverService so the result arrives there,
 * and returns that id. winkUser either turns a wink received from the user into a match or saves a
 * new temporary wink. winkExists looks up the wink shared with a given user.
 */
package com.norrefen.domain.service;

import android.database.Cursor;

import com.norrefen.application.WinkApp;
import com.norrefen.domain.model.User;
import com.norrefen.domain.model.Wink;
import com.norrefen.infrastructure.RequestServiceHelper;
import com.norrefen.infrastructure.services.DateService;
import com.norrefen.infrastructure.table.WinkTable;

public class WinkService {
    protected WinkTable mWinkTable;

    public WinkService() {
        mWinkTable = new WinkTable();
    }

    public long winkUser (User winkedUser, RequestReceiverService requestReceiverService) {
        // Only the first row is used, since a user appears at most once in the wink table.
        Cursor cursor = mWinkTable.getWinkFromUser(winkedUser.getId());
        //There is a wink in the table with the winked
        //id as an other or sender user and dont have
        //an user twice on the wink table
        if (cursor.moveToFirst()) {
            Wink existingWink = new Wink(cursor);
            // If the other user winked first, winking back marks a match. If this user already
            // winked, the row is left unchanged but the post is still sent.
            if (!existingWink.imTheWinker()) {
                existingWink.setMatch();
                mWinkTable.update(existingWink, true);
            }
        } else {
            // The new row uses WinkTable.TEMP_WINK_ID and is timestamped now.
            Wink newWink = new Wink(WinkTable.TEMP_WINK_ID, false, false, winkedUser, WinkApp.getCurrentUser(), new DateService().nowUnixTimestamp());
            mWinkTable.save (newWink, true);
        }

        long requestId = RequestServiceHelper.postWink(winkedUser.getId());
        requestReceiverService.addRequest(requestId);

        cursor.close();

        return requestId;
    }

    public long winkDoMatch (Wink wink, RequestReceiverService requestReceiverService) {
        long requestId = RequestServiceHelper.postWink (wink.getOther().getId());
        requestReceiverService.addRequest(requestId);

        // setMatch returns the wink, so it can be passed straight to the single-argument update.
        mWinkTable.update(wink.setMatch());

        return requestId;
    }

    public long winkDelete (Wink wink, RequestReceiverService requestReceiverService) {
        long requestId = RequestServiceHelper.deleteWink(wink.getOther().getId());
        requestReceiverService.addRequest(requestId);

        // The local row is deleted right away, before the server result arrives.
        mWinkTable.delete(wink);

        return requestId;
    }

    /**
     * Returns null when no wink exists with that user; the cursor is closed on both branches.
     */
    public Wink winkExists(long userIdWinked) {
        Cursor winkCursor = mWinkTable.getWinkFromUser(userIdWinked);
        Wink winkExists = null;

        if (winkCursor.moveToFirst()) {
            winkExists = new Wink(winkCursor);
            winkCursor.close();
        } else {
            winkCursor.close();
        }

        return winkExists;
    }
}
