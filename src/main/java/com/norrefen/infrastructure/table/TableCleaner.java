/*
 * Empties the country, message, user and wink tables, calling truncate with the given context on a
 * new instance of each.
 */
package com.norrefen.infrastructure.table;

import android.content.Context;

public class TableCleaner {

    public static void cleanAll(Context ctx) {
        new CountryTable().truncate(ctx);
        new MessageTable().truncate(ctx);
        new UserTable().truncate(ctx);
        new WinkTable().truncate(ctx);
    }

}
