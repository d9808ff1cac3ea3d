package com.privimex.restclient.data.table;

/**
 * Marks the classes that hold a table's column names.
 */
public interface ResourceTable {
}
