package com.norrefen.infrastructure;

/**
 * The selection, its arguments and the sort order of one query.
 */
public class QuerySegments {
    public String selection;
    public String[] selectionArgs;
    public String sortOrder;

    public String getSelection() {
        return selection;
    }

    public String[] getSelectionArgs() {
        return selectionArgs;
    }

    public String getSortOrder() {
        return sortOrder;
    }
}
