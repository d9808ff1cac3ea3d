/*
 * Holds an array of winks, built from a cursor or taken as given, with linear lookups by
 * recipient, sender or other user id. Each lookup returns the first match or null.
 */
package com.norrefen.domain.service;

import android.database.Cursor;

import com.norrefen.domain.model.User;
import com.norrefen.domain.model.Wink;

public class WinksManager {
    protected Wink[] mWinks;

    public WinksManager (Wink[] winks) {
        mWinks = winks;
    }

    public WinksManager (Cursor winksCursor) {
        if (winksCursor.moveToFirst()) {
            // The array is sized from the row count. The do-while reads the row that moveToFirst
            // positioned, and an empty cursor yields an empty array, so lookups return null. The
            // cursor is not closed here.
            mWinks = new Wink[winksCursor.getCount()];

            int i = 0;
            do {
                mWinks[i++] = new Wink (winksCursor);
            } while (winksCursor.moveToNext());
        } else {
            mWinks = new Wink[0];
        }
    }

    public Wink getWinkSentTo (User winker) {
        for (Wink wink: mWinks) {
            // Compares each wink's recipient id with the given user's id.
            if (wink.getRecipient().getId() == winker.getId()) {
                return wink;
            }
        }
        return null;
    }

    public Wink getWinkFromSender (User winked) {
        for (Wink wink: mWinks) {
            if (wink.getSender().getId() == winked.getId()) {
                return wink;
            }
        }
        return null;
    }

    public Wink getWinkFromUser (User winked) {
        for (Wink wink: mWinks) {
            if (wink.getOther().getId() == winked.getId()) {
                return wink;
            }
        }
        return null;
    }
}
