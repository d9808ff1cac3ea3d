/*
 * Defines the local country table, with a row key, numeric id, name and calling code, and saves
 * Country objects into it through the app's content resolver at the table's content URI.
 */
package com.norrefen.infrastructure.table;

import android.content.ContentValues;

import com.privimex.restclient.data.table.BaseTable;
import com.privimex.restclient.data.table.ResourceTable;
import com.norrefen.application.WinkApp;
import com.norrefen.domain.model.Country;

public class CountryTable extends BaseTable {

    public static class Column implements ResourceTable {
        public static final String ROWKEY = "rowkey";
        public static final String ID = "id";
        public static final String NAME = "name";
        public static final String CALLING_CODE = "callingCode";
    }

    @Override
    protected void additionalColumnsStatement(StringBuilder creationStatement) {
        // Appended to the creation statement the base class builds; the last column has no
        // trailing comma, so a column added after it needs one first.
        creationStatement.append(Column.ROWKEY).append(" DOUBLE, ")
                .append(Column.ID).append(" INTEGER, ")
                .append(Column.NAME).append(" TEXT, ")
                .append(Column.CALLING_CODE).append(" TEXT ");
    }

    @Override
    public String getTableName() {
        return "country";
    }

    @Override
    public String getColumnId() {
        return Column.ROWKEY;
    }

    public void saveCountry(Country country) {
        ContentValues cv = new ContentValues();
        // Only id, name and calling code are written here; rowkey is not set.
        cv.put(Column.ID, country.getId());
        cv.put(Column.NAME, country.getName());
        cv.put(Column.CALLING_CODE, country.getCallingCode());

        WinkApp.getInstance().getContentResolver().insert(getContentUri(), cv);
    }
}
