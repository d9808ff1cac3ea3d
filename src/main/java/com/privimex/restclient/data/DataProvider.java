/*
 * Serves the configured tables through a content provider backed by one SQLite database. That
 * database is opened on the first query or write, using the TableCollection from
 * RestClientManager. The first path segment picks the table by name, and a second segment turns
 * the URI into a row URI. For a row URI, getSelection and getSelectionArgs prepend the id
 * condition and its argument. Writes that change rows notify observers of the URI, and query
 * cursors watch the URI they were read from.
 */
package com.privimex.restclient.data;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.text.TextUtils;

import com.privimex.restclient.RestClientManager;
import com.privimex.restclient.data.table.BaseTable;
import com.privimex.restclient.data.table.TableCollection;

/**
 * Serves the tables of the configured TableCollection at
 * content://com.privimex.data.DataProvider/<table>[/<id>]. A row URI selects the rows whose
 * getColumnId() column holds the id. Selections go to SQLite as written.
 */
public class DataProvider extends ContentProvider {

    private ProviderDbHelper mDbHelper;

    @Override
    public boolean onCreate() {
        // Nothing is opened here. The database waits for first use, because the table
        // configuration comes from RestClientManager, which must be initialized first.
        return true;
    }

    /**
     * Synchronized so that concurrent first calls create only one helper.
     */
    private synchronized SQLiteDatabase getDatabase() {
        if (mDbHelper == null) {
            mDbHelper = new ProviderDbHelper(getContext(), getTables());
        }
        return mDbHelper.getWritableDatabase();
    }

    private TableCollection getTables() {
        return RestClientManager.getInstance().getConfiguration().getTables();
    }

    private BaseTable getTable(Uri uri) {
        for (BaseTable table : getTables()) {
            // Tables are matched by exact name against the first path segment. An unknown name
            // throws IllegalArgumentException.
            if (table.getTableName().equals(uri.getPathSegments().get(0))) {
                return table;
            }
        }
        throw new IllegalArgumentException("Unknown URI " + uri);
    }

    private static boolean isRowUri(Uri uri) {
        return uri.getPathSegments().size() > 1;
    }

    /**
     * A row URI adds "<column id> = ?" in front of the given selection.
     */
    private static String getSelection(BaseTable table, Uri uri, String selection) {
        if (!isRowUri(uri)) {
            return selection;
        }
        // Example: for .../users/42 with selection "age > ?" and args ["18"], this gives "<id
        // column> = ? AND age > ?", and getSelectionArgs gives ["42", "18"].
        String rowSelection = table.getColumnId() + " = ?";
        return TextUtils.isEmpty(selection) ? rowSelection : rowSelection + " AND " + selection;
    }

    private static String[] getSelectionArgs(Uri uri, String[] selectionArgs) {
        if (!isRowUri(uri)) {
            return selectionArgs;
        }
        int count = selectionArgs != null ? selectionArgs.length : 0;
        String[] args = new String[count + 1];
        // The URI's id goes first, to match the placeholder that getSelection puts in front.
        args[0] = uri.getLastPathSegment();
        if (count > 0) {
            System.arraycopy(selectionArgs, 0, args, 1, count);
        }
        return args;
    }

    private void notifyChange(Uri uri) {
        getContext().getContentResolver().notifyChange(uri, null);
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        BaseTable table = getTable(uri);
        Cursor cursor = getDatabase().query(table.getTableName(), projection, getSelection(table, uri, selection),
                getSelectionArgs(uri, selectionArgs), null, null, sortOrder);
        // The cursor is told to reload when a change is notified on this URI.
        cursor.setNotificationUri(getContext().getContentResolver(), uri);
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        return (isRowUri(uri) ? "vnd.android.cursor.item/" : "vnd.android.cursor.dir/") + getTable(uri).getTableName();
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        BaseTable table = getTable(uri);
        long id = getDatabase().insert(table.getTableName(), null, values);
        // SQLite returns -1 when the insert fails. In that case there is no row URI and no
        // notification.
        if (id == -1) {
            return null;
        }
        Uri rowUri = table.getRowContentUri(id);
        notifyChange(rowUri);
        return rowUri;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        BaseTable table = getTable(uri);
        int count = getDatabase().delete(table.getTableName(), getSelection(table, uri, selection),
                getSelectionArgs(uri, selectionArgs));
        // Observers are notified only when at least one row was actually deleted.
        if (count > 0) {
            notifyChange(uri);
        }
        return count;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        BaseTable table = getTable(uri);
        int count = getDatabase().update(table.getTableName(), values, getSelection(table, uri, selection),
                getSelectionArgs(uri, selectionArgs));
        // A no-op update sends no notification.
        if (count > 0) {
            notifyChange(uri);
        }
        return count;
    }
}
