package com.privimex.restclient.data.table;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * The database name, its version and its tables. The requests table is always part of it, so
 * iteration covers it too.
 */
public class TableCollection implements Iterable<BaseTable> {

    private final String mDbName;
    private final int mDbVersion;
    private final List<BaseTable> mTables = new ArrayList<BaseTable>();
    private final RequestStatusTable mRequestsTable = new RequestStatusTable();

    public TableCollection(String dbName, int dbVersion) {
        mDbName = dbName;
        mDbVersion = dbVersion;
        add(mRequestsTable);
    }

    public void add(BaseTable table) {
        mTables.add(table);
    }

    public String getDbName() {
        return mDbName;
    }

    public int getDbVersion() {
        return mDbVersion;
    }

    public RequestStatusTable getRequestsTable() {
        return mRequestsTable;
    }

    @Override
    public Iterator<BaseTable> iterator() {
        return mTables.iterator();
    }
}
