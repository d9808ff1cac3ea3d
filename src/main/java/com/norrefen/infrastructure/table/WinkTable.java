/*
 * Stores Wink records in the local "wink" table through the app-wide content resolver and builds
 * the selections used to list, count, mark and purge them. Expiration times are compared with
 * SQLite's strftime('%s', 'now'), which is Unix seconds, and several filters treat an expiration
 * of 0 as never expiring. insertOrUpdate tries update first, which matches rows by the other
 * user's id rather than the wink id, and inserts only when nothing changed. getWinksLoader turns a
 * WinksFilter into selection, arguments and sort order through getWinksQuerySegments.
 */
package com.norrefen.infrastructure.table;

import android.content.ContentValues;
import android.content.Context;
import android.content.CursorLoader;
import android.database.Cursor;

import com.privimex.restclient.data.table.BaseTable;
import com.privimex.restclient.data.table.ResourceTable;
import com.norrefen.application.WinkApp;
import com.norrefen.domain.model.Wink;
import com.norrefen.infrastructure.QuerySegments;

public class WinkTable extends BaseTable {

    /**
     * Selects the branch in getWinksQuerySegments; ALL has no case of its own and takes the
     * default branch.
     */
    public enum WinksFilter {
        ALL,
        RECEIVED,
        MATCHES,
        SENT,
        EXPIRING
    }

    public static class Column implements ResourceTable {
        public static final String ID = "id";
        public static final String MATCHES = "matches";
        public static final String CHAT_STARTED = "chatStarted";
        public static final String USER_ID = "userId";
        public static final String SENDER_ID = "senderId";
        /**
         * The expiration value lives in a column named "timestamp"; changing this string changes
         * the schema column and every selection built from it.
         */
        public static final String EXPIRATION_TIME = "timestamp";
        public static final String SEEN = "seen";

        public static String[] getAll() {
            return new String[]{
                    "_id",
                    "_result",
                    ID,
                    MATCHES,
                    CHAT_STARTED,
                    USER_ID,
                    SENDER_ID,
                    EXPIRATION_TIME,
                    SEEN
            };
        }
    }

    /**
     * Fixed id of a temporary wink row; deleteTempWinks and deleteExpiredAndTemporal remove the
     * row carrying it.
     */
    public static final long TEMP_WINK_ID = 0xffffff;

    @Override
    public String getColumnId() {
        return Column.ID;
    }

    @Override
    public String getTableName() {
        return "wink";
    }

    @Override
    protected void additionalColumnsStatement(StringBuilder creationStatement) {
        creationStatement
            .append(Column.ID).append(" INTEGER").append(", ")
            .append(Column.MATCHES).append(" INTEGER").append(", ")
            .append(Column.CHAT_STARTED).append(" INTEGER").append(", ")
            .append(Column.USER_ID).append(" INTEGER").append(", ")
            .append(Column.SENDER_ID).append(" INTEGER").append(", ")
            .append(Column.EXPIRATION_TIME).append(" INTEGER").append(", ")
            .append(Column.SEEN).append(" INTEGER");
    }

    @Override
    protected String[] getIndexes() {
        return new String[]{Column.ID, Column.EXPIRATION_TIME};
    }

    /**
     * Fills every column except SEEN, which save and update set according to their setSeen flag;
     * booleans become 1 or 0, and the recipient's id goes into userId.
     */
    protected ContentValues getContentValues(Wink wink) {
        ContentValues cv = new ContentValues();
        cv.put(Column.ID, wink.getId());
        cv.put(Column.MATCHES, wink.itsAMatch()?1:0);
        cv.put(Column.CHAT_STARTED, wink.chatStarted()?1:0);
        cv.put(Column.USER_ID, wink.getRecipient().getId());
        cv.put(Column.SENDER_ID, wink.getSender().getId());
        cv.put(Column.EXPIRATION_TIME, wink.getExpirationTime());
        return cv;
    }

    public void save(Wink wink) {
        save(wink, false);
    }

    /**
     * An insert always writes SEEN, as 0 unless setSeen is true.
     */
    public void save(Wink wink, boolean setSeen) {
        ContentValues cv = getContentValues(wink);
        cv.put(Column.SEEN, setSeen?1:0);

        WinkApp.getInstance().getContentResolver().insert(getContentUri(), cv);
    }

    public int update(final Wink wink) {
        return update(wink, false);
    }

    /**
     * Updates every row where the wink's other party appears as recipient or sender, so an
     * existing wink with that user is overwritten with this wink's values, id included. SEEN is
     * written only when setSeen is true, otherwise the stored flag stays. An
     * IllegalArgumentException from the resolver is swallowed and leaves the result at 0, which
     * makes insertOrUpdate go on to insert.
     */
    public int update(final Wink wink, boolean setSeen) {
        int i = 0;
        try {
            ContentValues cv = getContentValues(wink);
            if (setSeen) {
                cv.put(Column.SEEN, 1);
            }

            String otherStrId = String.valueOf(wink.getOther().getId());
            i = WinkApp.getInstance().getContentResolver().update(
                    getContentUri(),
                    cv,
                    Column.USER_ID + " = ? OR " + Column.SENDER_ID + " = ?",
                    new String[]{otherStrId, otherStrId}
            );
        } catch (IllegalArgumentException e) {
        }

        return i;
    }

    /**
     * Marks every unseen wink as seen and returns how many rows changed.
     */
    public int setAllSeen() {

        ContentValues cv = new ContentValues();
        cv.put(Column.SEEN, 1);
        return WinkApp.getInstance().getContentResolver().update(
                getContentUri(),
                cv,
                Column.SEEN + " = 0",
                null
        );
    }

    /**
     * Marks as seen every wink in which the given user is sender or recipient, and returns the
     * changed row count.
     */
    public int setSeenFromUser(long userId) {
        String userIdStr = String.valueOf(userId);
        ContentValues cv = new ContentValues();
        cv.put(Column.SEEN, 1);
        return WinkApp.getInstance().getContentResolver().update(
                getContentUri(),
                cv,
                Column.SENDER_ID + " = ? OR " + Column.USER_ID + " = ? ",
                new String[] {userIdStr, userIdStr}
        );
    }

    /**
     * Counts winks with SEEN = 0 and returns the total in a single count column.
     */
    public CursorLoader getNotSeenLoader(Context ctx) {
        return new CursorLoader(
                ctx,
                getContentUri(),
                new String[]{"COUNT(*) AS count"},
                Column.SEEN + " = 0",
                null,
                null);
    }

    public void delete(Wink wink) {
        WinkApp.getInstance().getContentResolver().delete(getRowContentUri(wink.getId()), null, null);
    }

    public void deleteTempWinks() {
        WinkApp.getInstance().getContentResolver().delete(getRowContentUri(TEMP_WINK_ID), null, null);
    }

    /**
     * Deletes every wink in which the user is either sender or recipient, whatever its expiration.
     */
    public void deleteUserWink(long userId) {
        String userIdStr = String.valueOf(userId);
        WinkApp.getInstance().getContentResolver().delete(
                getContentUri(),
                Column.SENDER_ID + " = ? OR " + Column.USER_ID + " = ? ",
                new String[] {userIdStr, userIdStr}
        );
    }

    /**
     * An existing wink with the same other user is overwritten; otherwise the wink is inserted
     * with SEEN 0.
     */
    public void insertOrUpdate(Wink wink) {
        if (update(wink) == 0) {
            save(wink);
        }
    }

    public Cursor query(String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return WinkApp.getInstance().getContentResolver().query(
                getContentUri(),
                projection,
                selection,
                selectionArgs,
                sortOrder
        );
    }

    /**
     * Returns a cursor moved to the first wink involving the user that is unexpired or has
     * expiration 0; with no match the cursor has no row, and the caller closes it.
     */
    public Cursor getWinkFromUser(long userId) {
        String strUserId = String.valueOf(userId);
        Cursor cursor = query(
                Column.getAll(),
                "( " + Column.SENDER_ID + " = ? OR " + Column.USER_ID + " = ? ) AND ( " +
                        Column.EXPIRATION_TIME + " >= strftime('%s', 'now') OR " +
                        Column.EXPIRATION_TIME + " = 0 ) LIMIT 1",
                new String[] {
                        strUserId,
                        strUserId
                },
                null);

        if (cursor != null) {
            cursor.moveToFirst();
        }

        return cursor;
    }

    /**
     * Every filter hides expired winks; RECEIVED and SENT split non-match winks by whether the
     * current user is the sender and list the highest id first. With now at 5000, a wink expiring
     * at 4000 appears in no filter, while one with expiration 0 appears in ALL, and in MATCHES if
     * it is a match, but never in RECEIVED, SENT or EXPIRING.
     */
    protected QuerySegments getWinksQuerySegments(WinksFilter filter) {
        QuerySegments querySegments = new QuerySegments();
        switch (filter) {
            case RECEIVED:
                querySegments.selection = Column.SENDER_ID + " != ? AND " +
                        Column.MATCHES + " = 0" +
                        " AND " + Column.EXPIRATION_TIME + " >= strftime('%s', 'now')";
                querySegments.selectionArgs = new String[]{String.valueOf(WinkApp.getInstance().getLoginService().getCurrentUser().getId())};
                querySegments.sortOrder = Column.ID + " DESC";
                break;
            case SENT:
                querySegments.selection = Column.SENDER_ID + " = ? AND " +
                        Column.MATCHES + " = 0" +
                        " AND " + Column.EXPIRATION_TIME + " >= strftime('%s', 'now')";
                querySegments.selectionArgs = new String[]{String.valueOf(WinkApp.getInstance().getLoginService().getCurrentUser().getId())};
                querySegments.sortOrder = Column.ID + " DESC";
                break;
            // MATCHES and EXPIRING have no placeholders, so they leave selectionArgs unset; both
            // sort by expiration ascending, which in MATCHES puts expiration 0 ahead of every
            // timed match.
            case MATCHES:
                querySegments.selection = Column.MATCHES + " = 1" +
                        " AND ( " + Column.EXPIRATION_TIME + " >= strftime('%s', 'now') OR "
                        + Column.EXPIRATION_TIME + " = 0 )";
                querySegments.sortOrder = Column.EXPIRATION_TIME + " ASC";
                break;
            case EXPIRING:
                querySegments.selection = Column.EXPIRATION_TIME + " >= strftime('%s', 'now')" +
                        " AND " + Column.EXPIRATION_TIME + " != 0" +
                        " AND " + Column.MATCHES + " = 0";
                querySegments.sortOrder = Column.EXPIRATION_TIME + " ASC";
                break;
            // Covers ALL: unexpired winks plus those with expiration 0, highest id first.
            default:
                querySegments.selection = Column.EXPIRATION_TIME + " >= strftime('%s', 'now')" +  " OR " + Column.EXPIRATION_TIME + " = 0";
                querySegments.sortOrder = Column.ID + " DESC";
        }

        return querySegments;
    }

    /**
     * Removes the temporary wink and every non-match wink whose nonzero expiration has passed;
     * matches and rows with expiration 0 stay.
     */
    public void deleteExpiredAndTemporal() {
        String selection = Column.ID + " = " + TEMP_WINK_ID +  " OR ( " + Column.EXPIRATION_TIME + " < strftime('%s', 'now')" +
                " AND " + Column.EXPIRATION_TIME + " != 0" +
                " AND " + Column.MATCHES + " = 0 )";
        WinkApp.getInstance().getContentResolver().delete(getContentUri(), selection, null);
    }

    /**
     * Runs the full column list against the table URI using the filter's selection, arguments and
     * sort order.
     */
    public CursorLoader getWinksLoader(Context ctx, WinksFilter filter) {
        QuerySegments qs = getWinksQuerySegments(filter);
        return new CursorLoader(ctx, getContentUri(), Column.getAll(), qs.getSelection(), qs.getSelectionArgs(), qs.getSortOrder());
    }
}
