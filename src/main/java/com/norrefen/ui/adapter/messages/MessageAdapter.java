/*
 * Binds a cursor of chat messages to list rows, using one of two layouts for each row. A row is ME
 * when its sender column equals the logged-in user's id, and OTHER otherwise. newView inflates the
 * layout for that type and attaches the matching holder as the view's tag. getView then builds
 * Message objects for the row and its two neighbours, sets a grouping style on the current message
 * and hands it to the holder. The int returned by getItemViewType is an ItemType ordinal and stays
 * below getViewTypeCount.
 */
package com.norrefen.ui.adapter.messages;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SimpleCursorAdapter;

import com.norrefen.application.WinkApp;
import com.norrefen.domain.model.Message;
import com.norrefen.domain.model.User;
import com.norrefen.infrastructure.table.MessageTable;
import com.norrefen.ui.adapter.messages.holder.MessageHolder;
import com.norrefen.ui.adapter.messages.holder.MessageMeHolder;
import com.norrefen.ui.adapter.messages.holder.MessageOtherHolder;

import java.security.InvalidParameterException;

public class MessageAdapter extends SimpleCursorAdapter {

    private Context mContext;
    private LayoutInflater mInflater;
    /**
     * The other participant in the chat. Only the five-argument constructor sets it; the
     * six-argument constructor leaves it null.
     */
    private User mOtherUser;

    public MessageAdapter(Context context, int layout, Cursor c, int flags, User otherUser) {
        // Every MessageTable column is passed with an empty target id array, so
        // SimpleCursorAdapter writes no column into any view. The holders fill the rows instead.
        this(context, layout, c, MessageTable.Column.getAll(), new int[]{}, flags);
        mOtherUser = otherUser;
    }

    public MessageAdapter(Context context, int layout, Cursor c, String[] from, int[] to, int flags) {
        super(context, layout, c, from, to, flags);

        mContext = context;
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The superclass moves the cursor to the position and calls newView when there is no view
        // to reuse, so the holder tag read below always exists.
        View view = super.getView(position, convertView, parent);
        // Turns the int view type back into the enum through its ordinal.
        final MessageHolder.ItemType itemType = MessageHolder.ItemType.values()[getItemViewType(position)];

        // An InvalidParameterException thrown anywhere in this block skips the rest of the
        // binding, and the view is returned as the superclass produced it.
        try {

            // getItem returns the adapter's own cursor, so the moves below also move that cursor.
            // The current row is therefore read into a Message before any move.
            Cursor cursor = (Cursor) getItem(position);
            Message message = new Message(cursor);
            Message previousMessage = null;
            Message nextMessage = null;

            // moveToPosition returns false for -1 or past the last row, leaving that neighbour
            // null. For example, the first row never has a previous message.
            if (cursor.moveToPosition(position - 1))
                previousMessage = new Message(cursor);
            if (cursor.moveToPosition(position + 1))
                nextMessage = new Message(cursor);

            // The style must be set before setData, because both holders switch on it to pick the
            // bubble background.
            setMessageStyle(message, previousMessage, nextMessage);

            final MessageHolder itemHolder = (MessageHolder) view.getTag();
            itemHolder.setData(message, view.getContext());

            // The cast holds because newView creates a MessageOtherHolder for every OTHER row.
            // Only those rows get the user's photo and status.
            if (itemType == MessageHolder.ItemType.OTHER) {
                ((MessageOtherHolder) itemHolder).setUserData(mContext, mOtherUser, message);
            }

        } catch (InvalidParameterException e) {
        }

        return view;
    }

    /**
     * The four branches cover every combination of "previous has the same sender" and "next has
     * the same sender", so a style is always set. For senders A, A, B: row 0 is TOP, row 1 is
     * BOTTOM and row 2 is UNIQUE. In A, A, A the middle row is MID.
     */
    private void setMessageStyle(Message currentMessage, Message previousMessage, Message nextMessage) {
        // Unique
        if ((previousMessage == null || previousMessage.getSenderId() != currentMessage.getSenderId()) && (nextMessage == null || nextMessage.getSenderId() != currentMessage.getSenderId())) {
            currentMessage.setMessageStyle(Message.MessageStyle.UNIQUE);
        } else if ((previousMessage == null || previousMessage.getSenderId() != currentMessage.getSenderId()) && (nextMessage != null && nextMessage.getSenderId() == currentMessage.getSenderId())) {
            currentMessage.setMessageStyle(Message.MessageStyle.TOP);
        } else if ((previousMessage != null && previousMessage.getSenderId() == currentMessage.getSenderId()) && (nextMessage == null || nextMessage.getSenderId() != currentMessage.getSenderId())) {
            currentMessage.setMessageStyle(Message.MessageStyle.BOTTOM);
        } else if ((previousMessage != null && previousMessage.getSenderId() == currentMessage.getSenderId()) && (nextMessage != null && nextMessage.getSenderId() == currentMessage.getSenderId())) {
            currentMessage.setMessageStyle(Message.MessageStyle.MID);
        }
    }


    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        // The caller has already positioned the cursor on the row being created.
        MessageHolder.ItemType itemType = getItemViewType(cursor);
        final View view = mInflater.inflate(itemType.getLayoutId(), parent, false);

        // view holder pattern
        MessageHolder holder;
        if (itemType == MessageHolder.ItemType.ME)
            holder = new MessageMeHolder(view);
        else
            holder = new MessageOtherHolder(view);

        // The holder is kept as the tag so getView can fetch it again when the view is recycled.
        view.setTag(holder);
        return view;
    }

    @Override
    public int getItemViewType(int position) {
        Cursor cursor = (Cursor) getItem(position);
        return getItemViewType(cursor).ordinal();
    }

    private MessageHolder.ItemType getItemViewType(Cursor cursor) {
        long messageUserId = cursor.getLong(cursor.getColumnIndex(MessageTable.Column.USER_SENDER));
        // The current user's id is read from the login service on every call, once per row lookup.
        long currentUserId = WinkApp.getInstance().getLoginService().getCurrentUser().getId();

        return messageUserId == currentUserId ? MessageHolder.ItemType.ME : MessageHolder.ItemType.OTHER;
    }

    @Override
    public int getViewTypeCount() {
        // Two view types make the ListView keep separate recycled views for ME and OTHER rows, so
        // convertView always has the matching layout and holder.
        return MessageHolder.ItemType.values().length;
    }

}
