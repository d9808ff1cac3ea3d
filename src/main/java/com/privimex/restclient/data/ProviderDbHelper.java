/*
 * Opens the app's SQLite database with the name and version supplied by a TableCollection. When
 * SQLiteOpenHelper finds no existing database, it creates every table in that collection.
 */
package com.privimex.restclient.data;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.privimex.restclient.data.table.BaseTable;
import com.privimex.restclient.data.table.TableCollection;

public class ProviderDbHelper extends SQLiteOpenHelper {

    public final String TAG = getClass().getSimpleName();

    private TableCollection mTables;

    public ProviderDbHelper(Context context, TableCollection tables) {
        super(context, tables.getDbName(), null, tables.getDbVersion());
        this.mTables = tables;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        Log.i(TAG, "ProviderDbHelper - onCreate started");

        // Each table supplies its own CREATE statement through createSQL, and the statements run
        // in the collection's iteration order.
        for(BaseTable table : mTables) {
            db.execSQL(table.createSQL());
        }

        Log.i(TAG, "ProviderDbHelper - onCreate finished");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }
}
