/*
 * Maps User objects to rows of the local "user" table and reads them back, all through the
 * app-wide content resolver on this table's content URI. Writes go through getContentValues, where
 * the updateNearBy flag decides whether the nearBy column is written at all. insertOrUpdate first
 * tries an update on the user's row URI and inserts only when no row changed. The reads are a
 * single-user cursor plus counts and loaders of nearby users; the nearby queries exclude the
 * current user and users with an empty profilePic.
 */
package com.norrefen.infrastructure.table;

import android.content.ContentValues;
import android.content.Context;
import android.content.CursorLoader;
import android.database.Cursor;

import com.privimex.restclient.data.table.BaseTable;
import com.privimex.restclient.data.table.ResourceTable;
import com.norrefen.application.WinkApp;
import com.norrefen.domain.model.User;

public class UserTable extends BaseTable {

    /**
     * Column names shared by the schema statement, the content values and the projections; getAll
     * leads with "_id" and "_result", which additionalColumnsStatement does not declare.
     */
    public static class Column implements ResourceTable {
        public static final String ID = "id";
        public static final String COUNTRY_ID = "countryId";
        public static final String MOBILE_PHONE = "mobilePhone";
        public static final String USERNAME = "username";
        public static final String GENDER = "gender";
        public static final String GENDER_INTEREST = "genderInterest";
        public static final String PROFILE_PIC = "profilePic";
        public static final String COVER_PIC = "coverPic";
        public static final String BIOGRAPHY = "biography";
        public static final String LATITUDE = "latitude";
        public static final String LONGITUDE = "longitude";
        public static final String LAST_TIME_ACTIVE = "lastTimeActive";
        public static final String LOGGED_IN = "loggedIn";
        public static final String NEAR_BY = "nearBy";

        public static String[] getAll() {
            return new String[]{
                    "_id",
                    "_result",
                    ID,
                    COUNTRY_ID,
                    MOBILE_PHONE,
                    USERNAME,
                    GENDER,
                    GENDER_INTEREST,
                    PROFILE_PIC,
                    COVER_PIC,
                    BIOGRAPHY,
                    LATITUDE,
                    LONGITUDE,
                    LAST_TIME_ACTIVE,
                    LOGGED_IN,
                    NEAR_BY
            };
        }
    }

    @Override
    public String getTableName() {
        return "user";
    }

    @Override
    protected void additionalColumnsStatement(StringBuilder creationStatement) {
        // Each column is followed by its SQLite type and a ", " separator except NEAR_BY, so a new
        // column needs the separator moved or must be placed before NEAR_BY.
        creationStatement
                .append(Column.ID).append(" INTEGER").append(", ")
                .append(Column.COUNTRY_ID).append(" INTEGER").append(", ")
                .append(Column.MOBILE_PHONE).append(" TEXT").append(", ")
                .append(Column.USERNAME).append(" TEXT").append(", ")
                .append(Column.GENDER).append(" TEXT").append(", ")
                .append(Column.GENDER_INTEREST).append(" TEXT").append(", ")
                .append(Column.PROFILE_PIC).append(" TEXT").append(", ")
                .append(Column.COVER_PIC).append(" TEXT").append(", ")
                .append(Column.BIOGRAPHY).append(" TEXT").append(", ")
                .append(Column.LATITUDE).append(" REAL").append(", ")
                .append(Column.LONGITUDE).append(" REAL").append(", ")
                .append(Column.LAST_TIME_ACTIVE).append(" INTEGER").append(", ")
                .append(Column.LOGGED_IN).append(" INTEGER").append(", ")
                .append(Column.NEAR_BY).append(" INTEGER");
    }

    @Override
    public String getColumnId() {
        return Column.ID;
    }

    @Override
    protected String[] getIndexes() {
        // The id and nearBy indexes back the lookups below: id for row, update and delete queries,
        // nearBy for every nearby filter.
        return new String[]{Column.ID, Column.COUNTRY_ID, Column.GENDER_INTEREST, Column.NEAR_BY};
    }

    /**
     * Gender fields are stored as their toString text and stay null when unset. When updateNearBy
     * is false the nearBy key is left out, so an update keeps the stored flag instead of
     * overwriting it.
     */
    protected ContentValues getContentValues(User user, boolean updateNearBy) {
        ContentValues cv = new ContentValues();
        cv.put(Column.ID, user.getId());
        cv.put(Column.COUNTRY_ID, user.getCountryId());
        cv.put(Column.MOBILE_PHONE, user.getMobilePhone());
        cv.put(Column.USERNAME, user.getUsername());
        cv.put(Column.GENDER, user.getGender() != null ? user.getGender().toString() : null);
        cv.put(Column.GENDER_INTEREST, user.getGenderInterest() != null ? user.getGenderInterest().toString() : null);
        cv.put(Column.PROFILE_PIC, user.getProfilePic());
        cv.put(Column.COVER_PIC, user.getCoverPic());
        cv.put(Column.BIOGRAPHY, user.getBiography());
        cv.put(Column.LATITUDE, user.getLatitude());
        cv.put(Column.LONGITUDE, user.getLongitude());
        cv.put(Column.LAST_TIME_ACTIVE, user.getLastTimeActive());
        cv.put(Column.LOGGED_IN, user.isLoggedIn());
        if (updateNearBy) {
            cv.put(Column.NEAR_BY, user.isNearBy() ? 1 : 0);
        }
        return cv;
    }

    /**
     * Passes true, so a newly inserted row always gets an explicit nearBy of 0 or 1.
     */
    public void save(User user) {
        WinkApp.getInstance().getContentResolver().insert(getContentUri(), getContentValues(user, true));
    }

    /**
     * Returns the number of rows changed through the user's row URI; 0 tells insertOrUpdate that
     * the row does not exist yet.
     */
    public int update(User user, boolean updateNearBy) {
        return WinkApp.getInstance().getContentResolver().update(getRowContentUri(user.getId()),
                getContentValues(user, updateNearBy), null, null);
    }

    public void delete(User user) {
        delete(user.getId());
    }

    /**
     * Clears the flag on every row that has it set and returns how many changed; with 3 flagged
     * users it returns 3, and the nearby count reads 0 until flags are written again.
     */
    public int updateAllNearByUsers() {
        ContentValues cv = new ContentValues();
        cv.put(Column.NEAR_BY, 0);
        return WinkApp.getInstance().getContentResolver().update(getContentUri(), cv, Column.NEAR_BY + " = 1 ", null);
    }

    public void delete(long userId) {
        WinkApp.getInstance().getContentResolver().delete(getContentUri(), Column.ID + " = ? ", new String[]{String.valueOf(userId)});
    }

    /**
     * On the insert path nearBy is written even when updateNearBy is false, because save always
     * includes it.
     */
    public void insertOrUpdate(User user, boolean updateNearBy) {
        if (update(user, updateNearBy) == 0) {
            save(user);
        }
    }

    /**
     * Same as insertOrUpdate(user, false): an existing row keeps its nearBy flag, while a new row
     * takes the user's flag through save.
     */
    public void insertOrUpdate(User user) {
        if (update(user, false) == 0) {
            save(user);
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
     * Get the user with the given id from the db
     *
     * @return a cursor moved to the user's row
     */
    public Cursor getUser(long userId) {
        // LIMIT 1 is written into the selection text to cap the result at one row.
        Cursor cursor = query(Column.getAll(), Column.ID + " = ? LIMIT 1",
                new String[]{String.valueOf(userId)}, null);
        // With no matching row moveToFirst returns false, so callers must check the cursor's
        // position or count before reading; they also own and close the cursor.
        if (cursor != null) {
            cursor.moveToFirst();
        }
        return cursor;
    }

    public long getNearByCount() {
        // Counts nearby users other than the current user that have a non-empty profilePic; the
        // two loaders below use the same filter.
        Cursor cursor = query(new String[] {"count(" + Column.ID + ") AS count"},
                Column.ID + " != ? AND " + Column.PROFILE_PIC + " != \"\" AND " + Column.NEAR_BY + " = 1",
                new String[]{String.valueOf(WinkApp.getCurrentUser().getId())},
                null
        );
        long l;
        // An empty result gives 0, and the cursor is closed on both branches.
        if (cursor.moveToFirst()) {
            l = cursor.getLong(0);
            cursor.close();
        } else {
            cursor.close();
            l = 0;
        }

        return  l;
    }

    /**
     * Loader form of getNearByCount, yielding one row with a single count column.
     */
    public CursorLoader getNearByCountUsersLoader(Context ctx) {
        return new CursorLoader(ctx, getContentUri(), new String[] {"count(" + Column.ID + ") AS count"},
                Column.ID + " != ? AND " + Column.PROFILE_PIC + " != \"\" AND " + Column.NEAR_BY + " = 1",
                new String[]{String.valueOf(WinkApp.getCurrentUser().getId())},
                null);
    }

    public CursorLoader getNearByUsersLoader(Context ctx) {
        return getNearByUsersLoader(ctx, -1);
    }

    /**
     * A firstUserId of -1 means no user is pinned to the top.
     */
    public CursorLoader getNearByUsersLoader(Context ctx, long firstUserId) {
        String orderBy = Column.LAST_TIME_ACTIVE + " DESC";
        if (-1 != firstUserId) {
            // For firstUserId 42 the order becomes "id = 42 DESC, lastTimeActive DESC"; the
            // comparison is 1 only for that row, so it sorts first and the rest follow by most
            // recent activity.
            orderBy = Column.ID + " = " + String.valueOf(firstUserId) + " DESC, " + orderBy;
        }

        return new CursorLoader(ctx, getContentUri(), Column.getAll(),
                Column.ID + " != ? AND " + Column.PROFILE_PIC + " != \"\" AND " + Column.NEAR_BY + " = 1",
                new String[]{String.valueOf(WinkApp.getCurrentUser().getId())},
                orderBy);
    }
}
