/*
 * Holds username and biography length limits, and removes one user's locally stored data.
 */
package com.norrefen.domain.service;

import com.norrefen.infrastructure.table.MessageTable;
import com.norrefen.infrastructure.table.UserTable;
import com.norrefen.infrastructure.table.WinkTable;

public class UserService {
    public static final int MIN_USERNAME_LENGTH = 4;
    public static final int MAX_USERNAME_LENGTH = 20;
    public static final int MAX_BIOGRAPHY_LENGTH = 80;

    /**
     * Deletes the user row, then that user's winks and messages, each through a new table object.
     */
    public static void clearUserData(long userId) {
        UserTable userTable = new UserTable();
        userTable.delete(userId);

        WinkTable winkTable = new WinkTable();
        winkTable.deleteUserWink(userId);

        MessageTable messageTable = new MessageTable();
        messageTable.deleteUserMessages(userId);
    }
}
