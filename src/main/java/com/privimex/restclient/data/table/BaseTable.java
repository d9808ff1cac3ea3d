package com.privimex.restclient.data.table;

import android.content.Context;
import android.net.Uri;
import android.provider.BaseColumns;

/**
 * Every table gets _id, _status and _result columns ahead of the subclass columns.
 */
public abstract class BaseTable {

    /**
     * The match index of this class
     */
    private int mMatchIndex;

    /**
     * returns the columns to set indexes on
     * @return
     */
    protected String[] getIndexes() {
        return new String[0];
    }

    /**
     * Returns the table name inside the database.
     * @return
     */
    public abstract String getTableName();

    /**
     * Returns the ID column name of this table.
     * @return
     */
    public abstract String getColumnId();

    /**
     * Returns the Uri for the table contents.
     * @return
     */
    public Uri getContentUri() {
        return Uri.parse("content://com.privimex.data.DataProvider/" + this.getTableName());
    }

    /**
     * Returns the Uri for a particular row on the table.
     * @param id
     * @return
     */
    public Uri getRowContentUri(final String id) {
        // For example, id 5 gives .../requests/5.
        return Uri.parse(this.getContentUri() + "/" + id);
    }

    /**
     * Returns the Uri for a particular row on the table.
     * @param id
     * @return
     */
    public Uri getRowContentUri(final long id) {
        return this.getRowContentUri(String.valueOf(id));
    }

    /**
     * Returns the String to create this table.
     * Remember to call super.createSQL() when overriding it.
     *
     * @return
     */
    public String createSQL() {
        StringBuilder sqlBuilder = new StringBuilder();

        sqlBuilder.append("CREATE TABLE " + this.getTableName() + " (");
        sqlBuilder.append(BaseColumns._ID + " INTEGER PRIMARY KEY AUTOINCREMENT, ");
        sqlBuilder.append("_status TEXT, ");
        sqlBuilder.append("_result INTEGER, ");

        // Subclass columns go between the fixed columns, which already end with ", ", and the
        // closing parenthesis.
        this.additionalColumnsStatement(sqlBuilder);
        sqlBuilder.append(");");

        String indexes[] = this.getIndexes();

        for(String index : indexes) {
            // One index per column, named <column>_index. An empty getIndexes adds none.
            sqlBuilder.append("CREATE INDEX " + index +"_index" + " ON " + this.getTableName() + " (" +
                    index + ");");
        }

        return sqlBuilder.toString();
    }

    /**
     * Must append comma-separated column definitions with no trailing comma.
     */
    protected abstract void additionalColumnsStatement(StringBuilder creationStatement);

    public int getMatchIndex() {
        return mMatchIndex;
    }

    public void setMatchIndex(int mMatchIndex) {
        this.mMatchIndex = mMatchIndex;
    }

    public void truncate(Context context) {
        context.getContentResolver().delete(this.getContentUri(), null, null);
    }
}
