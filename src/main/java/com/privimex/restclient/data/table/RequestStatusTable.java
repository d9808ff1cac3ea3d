/*
 * Defines the "requests" table, which records each REST request's progress: a request_id, the
 * status text in the base _status column, the HTTP code and message, and paging data (total pages,
 * last row key and total count) copied from the response.
 */
package com.privimex.restclient.data.table;

public class RequestStatusTable extends BaseTable {

    public static class Column implements ResourceTable {
        public static final String REQUEST_ID = "request_id";

        public static final String HTTP_CODE = "http_code";
        public static final String MSG = "msg";
        public static final String TOTAL_PAGES = "TotalPages";
        public static final String LAST_ROW_KEY = "LastRowKey";
        public static final String TOTAL_COUNT = "TotalCount";
    }

    /**
     * These two values are what BaseProcessor writes into the _status column when a request is
     * queued and when its reply or error arrives.
     */
    public static final String RECEIVED_STATUS = "received";
    public static final String DELIVERED_STATUS = "delivered";


    @Override
    public String getTableName() {
        return "requests";
    }

    @Override
    protected void additionalColumnsStatement(StringBuilder creationStatement) {
        creationStatement.append(Column.REQUEST_ID + " INTEGER , ");

        creationStatement.append(Column.HTTP_CODE + " INTEGER , ");
        creationStatement.append(Column.MSG + " TEXT , ");
        creationStatement.append(Column.TOTAL_PAGES + " INTEGER , ");
        creationStatement.append(Column.LAST_ROW_KEY + " TEXT , ");
        // This column has no trailing comma because createSQL appends the closing parenthesis
        // right after this method.
        creationStatement.append(Column.TOTAL_COUNT + " INTEGER ");
    }

    @Override
    public String getColumnId() {
        // Rows are identified by request_id, not by the base _id column.
        return Column.REQUEST_ID;
    }
}
