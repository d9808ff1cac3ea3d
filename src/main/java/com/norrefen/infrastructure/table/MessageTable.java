/*
 * Stores chat messages in a local table reached through the app's content resolver.
 * getContentValues turns a message into a row for save, update and insertOrUpdate, and messages
 * are read back either as cursors for immediate use or as CursorLoaders for the chat list and a
 * single conversation. Each row carries otherId, which the conversation and chat list queries
 * filter or group on.
 */
package com.norrefen.infrastructure.table;

import android.content.ContentValues;
import android.content.Context;
import android.content.CursorLoader;
import android.database.Cursor;

import com.privimex.restclient.data.table.BaseTable;
import com.privimex.restclient.data.table.ResourceTable;
import com.norrefen.application.WinkApp;
import com.norrefen.domain.model.Message;

public class MessageTable extends BaseTable {

    public static class Column implements ResourceTable {
        public static final String ID = "id";
        public static final String CONVERSATION_ID = "conversationId";
        public static final String USER_SENDER = "senderId";
        public static final String USER_RECEIVER = "receiverId";
        public static final String BODY = "body";
        public static final String TIMESTAMP = "timestamp";
        public static final String READ = "read";
        public static final String DELIVERED = "delivered";
        public static final String RECEIVED_TIMESTAMP = "receivedTimestamp";
        public static final String VIEWED_TIMESTAMP = "viewedTimestamp";
        public static final String OTHER_USER = "otherId";

        /**
         * Returns a new array on each call, so a caller may overwrite entries, as getChatsLoader
         * does; the order fixes positions, with timestamp at index 7.
         */
        public static String[] getAll() {
            return new String[] { "_id", "_result", ID, CONVERSATION_ID, USER_SENDER, USER_RECEIVER, BODY, TIMESTAMP, READ, DELIVERED, RECEIVED_TIMESTAMP, VIEWED_TIMESTAMP, OTHER_USER };
        }
    }


    @Override
    protected void additionalColumnsStatement(StringBuilder creationStatement) {
        creationStatement.append(Column.ID).append(" INTEGER, ")
                .append(Column.CONVERSATION_ID).append(" INTEGER, ")
                .append(Column.USER_SENDER).append(" INTEGER, ")
                .append(Column.USER_RECEIVER).append(" INTEGER, ")
                .append(Column.BODY).append(" TEXT, ")
                .append(Column.TIMESTAMP).append(" INTEGER, ")
                .append(Column.READ).append(" INTEGER, ")
                .append(Column.DELIVERED).append(" INTEGER, ")
                .append(Column.RECEIVED_TIMESTAMP).append(" INTEGER, ")
                .append(Column.VIEWED_TIMESTAMP).append(" INTEGER, ")
                .append(Column.OTHER_USER).append(" INTEGER");
    }

    @Override
    public String getTableName() { return "message"; }

    @Override
    public String getColumnId() { return Column.ID; }

    @Override
    protected String[] getIndexes() {
        // Indexes the conversation, sender, receiver and other-user columns; sender, receiver and
        // otherId appear in the selections below.
        return new String[] {Column.CONVERSATION_ID, Column.USER_SENDER, Column.USER_RECEIVER, Column.OTHER_USER};
    }

    protected ContentValues getContentValues(Message message) {
        ContentValues cv = new ContentValues();
        cv.put(Column.ID, message.getId());
        cv.put(Column.CONVERSATION_ID, message.getConversationId());
        cv.put(Column.USER_SENDER, message.getSenderId());
        cv.put(Column.USER_RECEIVER, message.getReceiverId());
        cv.put(Column.BODY, message.getBody());
        cv.put(Column.TIMESTAMP, message.getTimestamp());
        cv.put(Column.READ, message.isRead() ? 1 : 0);
        cv.put(Column.DELIVERED, message.isDelivered() ? 1 : 0);
        cv.put(Column.RECEIVED_TIMESTAMP, message.getReceivedTimestamp());
        cv.put(Column.VIEWED_TIMESTAMP, message.getViewedTimestamp());
        cv.put(Column.OTHER_USER, message.getOtherId());

        return cv;
    }

    public void save(Message message) {
        WinkApp.getInstance().getContentResolver().insert(getContentUri(), getContentValues(message));
    }

    /**
     * Returns the new row's id, parsed from the last path segment of the URI that insert returns.
     */
    public long saveTempMessage(Message message) {
        return Long.valueOf(WinkApp.getInstance().getContentResolver().insert(getContentUri(), getContentValues(message)).getLastPathSegment());
    }

    public int update(Message message) {
        // Targets one row through getRowContentUri with the message's id and returns how many rows
        // changed, 0 if no row has that id.
        return WinkApp.getInstance().getContentResolver().update(getRowContentUri(message.getId()), getContentValues(message), null, null);
    }

    public int updateLocalMessage(Message message) {
        return WinkApp.getInstance().getContentResolver().update(getContentUri(), getContentValues(message), "_id = ?", new String[]{String.valueOf(message.getLocalId())});
    }

    public void insertOrUpdate(Message message) {
        // Inserts only when the update touched no row, so a message already stored is overwritten
        // rather than duplicated.
        if (update(message) == 0)
            save(message);
    }

    public void deleteUserMessages(long userId) {
        String userIdStr = String.valueOf(userId);

        // The same id is bound twice, once for sender and once for receiver, so every message the
        // user sent or received is deleted.
        WinkApp.getInstance().getContentResolver().delete(getContentUri(), Column.USER_SENDER + " = ? OR " + Column.USER_RECEIVER + " = ? ", new String[]{userIdStr, userIdStr});
    }

    public Cursor query(String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return WinkApp.getInstance().getContentResolver().query(getContentUri(), projection, selection, selectionArgs, sortOrder);
    }

    public Cursor getMessage(long msgId) {
        // LIMIT is appended to the selection, so at most one row comes back; the cursor is moved
        // to its first row before it is returned, and the caller must close it.
        Cursor cursor = query(Column.getAll(), Column.ID + " = ? LIMIT 1", new String[]{String.valueOf(msgId)}, null);
        cursor.moveToFirst();

        return cursor;
    }

    public CursorLoader getChatsLoader(Context ctx) {
        String[] projection = Column.getAll();
        // Slot 7 is timestamp; replacing it with MAX(timestamp) and placing GROUP BY otherId after
        // the always-true selection 1 yields one row per other user. In SQLite the other bare
        // columns take their values from the row holding that maximum, so each row is that
        // conversation's latest message, newest first.
        projection[7] = "MAX (" + Column.TIMESTAMP + ") as " + Column.TIMESTAMP;

        return new CursorLoader(ctx, getContentUri(), projection, "1 GROUP BY " + Column.OTHER_USER, null, Column.TIMESTAMP + " DESC");
    }

    public Cursor getMessages(long otherUserId) {
        // Returns all messages with this other user, oldest first; the caller must close the
        // cursor.
        return query(Column.getAll(), Column.OTHER_USER + " = ?", new String[] {String.valueOf(otherUserId)}, Column.TIMESTAMP + " ASC");

    }

    public CursorLoader getMessagesLoader(Context ctx, long otherUserId) {
        return new CursorLoader(ctx, getContentUri(), Column.getAll(), Column.OTHER_USER + " = ?",
                new String[] {String.valueOf(otherUserId)}, Column.TIMESTAMP + " ASC");
    }

    public Message getLastMessageFromUser(long userId) {
        Message message = null;

        String userIdStr = String.valueOf(userId);
        // LIMIT 1 is carried in the sort order, so the result is the newest message sent to or by
        // the user, or null if there is none.
        Cursor cursor = query(Column.getAll(), Column.USER_RECEIVER + " = ? OR " + Column.USER_SENDER + " = ?", new String[] {userIdStr, userIdStr}, Column.TIMESTAMP + " DESC LIMIT 1");

        if ( cursor.moveToFirst())
            message = new Message(cursor);

        cursor.close();

        return message;
    }

    public Message getLastMessageSenderFromUser(long userId) {
        Message message = null;

        String userIdStr = String.valueOf(userId);
        // Like the method above, but only messages the user sent are considered.
        Cursor cursor = query(Column.getAll(), Column.USER_SENDER + " = ?", new String[] {userIdStr}, Column.TIMESTAMP + " DESC LIMIT 1");

        if ( cursor.moveToFirst())
            message = new Message(cursor);

        cursor.close();
        return message;
    }
}
