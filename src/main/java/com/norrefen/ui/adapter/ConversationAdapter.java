/*
 * Binds a cursor of messages to conversation rows. newView inflates the row layout and attaches a
 * ConversationHolder as its tag. getView lets the superclass reuse or create the row, builds a
 * Message from the cursor at that position and loads the other participant from UserTable. It then
 * hands both to the holder, which sets the message text and its read style, the relative time, the
 * username, a circular profile picture and the online icon.
 */
package com.norrefen.ui.adapter;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.norrefen.R;
import com.norrefen.domain.model.Message;
import com.norrefen.domain.model.User;
import com.norrefen.infrastructure.services.DateService;
import com.norrefen.infrastructure.table.MessageTable;
import com.norrefen.infrastructure.table.UserTable;

import java.security.InvalidParameterException;

import jp.wasabeef.glide.transformations.CropCircleTransformation;

public class ConversationAdapter extends SimpleCursorAdapter
{
    private Context mContext;
    private LayoutInflater mInflater;
    private int mLayout;


    public ConversationAdapter(Context context, int layout, Cursor c, int flags)
    {
        // Passes every MessageTable column as from but an empty to array, so SimpleCursorAdapter
        // binds no column itself and all row content comes from getView.
        this(context,layout,c, MessageTable.Column.getAll(),new int[] {},flags);
    }

    public ConversationAdapter(Context context, int layout, Cursor c, String[] from, int[] to, int flags) {

        super(context,layout,c,from,to,flags);
        mContext = context;
        mInflater = (LayoutInflater) context.getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
        mLayout = layout;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ConversationHolder holder;
        // super.getView reuses convertView or gets a new row from newView, so the tag is always
        // the ConversationHolder set in newView.
        View rowView = super.getView(position, convertView, parent);

        holder = (ConversationHolder)rowView.getTag();
        User other;
        // getItem moves the adapter's cursor to position and returns that cursor, so Message reads
        // this row.
        Cursor current = (Cursor)getItem(position);
        Message newMessage;
        Cursor cursor;
        // An InvalidParameterException from any step is swallowed, and the row is returned with
        // whatever its views held at that point.
        try {

            newMessage = new Message(current);
            // A second cursor, queried by the other participant's id, is read into a User and
            // closed before the holder is filled.
            cursor = (new UserTable()).getUser(newMessage.getOtherId());
            other = new User(cursor);

            cursor.close();
            holder.setData(newMessage,rowView.getContext());
            holder.setUserData(mContext, other);

        }
        catch (InvalidParameterException e)
        {

        }

        return rowView;
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        // attachToRoot is false because the list adds the row itself; the parent only supplies
        // layout params.
        View rowView = mInflater.inflate(mLayout, parent, false);

        // One holder is created per inflated row and is reused every time the row is recycled.
        rowView.setTag(new ConversationHolder(rowView));
        return rowView;

    }

    public static class ConversationHolder
    {
        @Bind(R.id.conversationItem_profilePic)
        public ImageView mProfilePicture;

        @Bind(R.id.conversationItem_statusImage)
        public ImageView mStatusIcon;

        @Bind(R.id.conversationItem_usernameTv)
        public TextView mUsername;

        @Bind(R.id.conversationItem_lastMessageTv)
        public TextView mConversationMessage;

        @Bind(R.id.conversationItem_lastMessageTimeTv)
        public TextView mLastMessageTime;



        public void setData(Message message, Context context)
        {
            mConversationMessage.setText(message.getBody());

            if((message.senderIsMe())||(message.isRead()))
            {
                mConversationMessage.setTextAppearance(context,R.style.ConversationViewed);
            }

            else
            {
                mConversationMessage.setTextAppearance(context,R.style.ConversationNotViewed);
            }
            mLastMessageTime.setText((new DateService()).aproxTimeStringSince(context,message.getTimestamp()));

        }

        public void setUserData(Context context, User user)
        {
            mUsername.setText(user.getUsername());


            // When the user has no profile picture, a reused row drops the picture of the user
            // bound before.
            if (user.hasProfilePic()) {

                // The picture is centre-cropped, then cut to a circle using Glide's bitmap pool.
                // Both the source image and the transformed image are cached on disk.
                Glide.with(context)
                        .load(user.getProfilePic())
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .centerCrop()
                        .bitmapTransform(new CropCircleTransformation(Glide.get(context).getBitmapPool()))
                        .into(mProfilePicture);
            } else {
                Glide.clear(mProfilePicture);
            }

            // The icon shows connected or not_connected based on the user's logged-in flag.
            if(user.isLoggedIn())
            {
                mStatusIcon.setImageResource(R.drawable.connected);
            }

            else
            {
                mStatusIcon.setImageResource(R.drawable.not_connected);
            }



        }

        public ConversationHolder(View root)
        {
            // Fills the @Bind fields through ConversationAdapter$ConversationHolder$$ViewBinder,
            // so a view id missing from the row layout fails here.
            ButterKnife.bind(this,root);
        }

    }
}
