/*
 * Binds a cursor of winks to rows showing the other user's profile and cover pictures, username,
 * last active time, a status circle and a more menu. getView builds a Wink from the row, takes its
 * other user and loads any changed pictures with Glide. It then stores the wink and the user in
 * the row's WinkHolder. The holder reads those fields later: tapping the row opens
 * UserViewActivity with the wink, and the menu's block action blocks the stored user.
 */
package com.norrefen.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.norrefen.R;
import com.norrefen.domain.model.User;
import com.norrefen.domain.model.Wink;
import com.norrefen.infrastructure.RequestServiceHelper;
import com.norrefen.infrastructure.services.DateService;
import com.norrefen.infrastructure.table.WinkTable;
import com.norrefen.ui.activity.UserViewActivity;
import com.norrefen.ui.service.WinkMoreMenu;

import java.security.InvalidParameterException;

/**
 * Adapter for the Winks List
 */
public class WinksAdapter extends SimpleCursorAdapter
{
    private Context mContext;
    private LayoutInflater mInflater;
    private int mLayout;


    public WinksAdapter(Context context, int layout, Cursor c, int flags)
    {
        // Passes every WinkTable column as from with an empty to array, so the superclass binds
        // nothing and getView fills the row.
        this(context,layout,c, WinkTable.Column.getAll(),new int[] {},flags);
    }

    public WinksAdapter(Context context, int layout, Cursor c, String[] from, int[] to, int flags) {

        super(context,layout,c,from,to,flags);
        mContext = context;
        mInflater = (LayoutInflater) context.getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
        mLayout = layout;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        WinkHolder holder;
        // super.getView reuses the row or creates one through newView, so the tag is the
        // WinkHolder set there.
        View rowView = super.getView(position, convertView, parent);

        holder = (WinkHolder)rowView.getTag();
        Wink wink;
        User other;

        // getItem moves the adapter's cursor to this position, and Wink reads the current row.
        Cursor current = (Cursor)getItem(position);


        // An InvalidParameterException from any step is swallowed. profPic and coverPic are then
        // left unchanged, because they are assigned only at the end of this block.
        try
        {
            wink = new Wink(current);
            other = wink.getOther();

            // profPic holds the URL this holder last loaded. For example, rebinding the same user
            // with a.jpg skips the request and leaves the shown image in place.
            if (other.hasProfilePic() && (holder.profPic == null || !holder.profPic.equals(other.getProfilePic()))) {

                Glide.with(mContext)
                        .load(other.getProfilePic())
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .centerCrop()
                        .into(holder.profilePicture);
            } else if (!other.hasProfilePic()) {
                // A reused row drops the picture of the user bound before.
                Glide.clear(holder.profilePicture);
            }

            if (other.hasCoverPic() && (holder.coverPic == null || !holder.coverPic.equals(other.getCoverPic())) ) {

                Glide.with(mContext)
                        .load(other.getCoverPic())
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .centerCrop()
                        .into(holder.coverPicture);
            } else if (!other.hasCoverPic()) {
                // As with the profile picture, a user without a cover clears the image a reused
                // row still shows.
                Glide.clear(holder.coverPicture);
            }

            // Stored so that onItemClick and the block action act on this bind's wink and user,
            // not on those of an earlier bind of a recycled row.
            holder.wink = wink;
            holder.other = other;
            holder.username.setText(other.getUsername());
            // The winks_lastTimeActive format string wraps DateService's approximate age of the
            // other user's last activity.
            holder.lastTimeActive.setText(rowView.getContext().getString(R.string.winks_lastTimeActive, new DateService().aproxTimeStringSince(rowView.getContext(), other.getLastTimeActive())));

            if(wink.itsAMatch())
            {
                holder.statusImage.setImageResource(R.drawable.circle_match);
            }

            else if(wink.imTheWinker())
            {
                holder.statusImage.setImageResource(R.drawable.circle_sent);
            }

            else
            {
                holder.statusImage.setImageResource(R.drawable.circle_heart);
            }

            // A new WinkMoreMenu is attached to the more button on every bind.
            holder.enableMoreButton( rowView.getContext() );

            // Recorded only after a bind gets this far, so the next bind compares against the last
            // URLs actually handled.
            holder.profPic = other.getProfilePic();
            holder.coverPic = other.getCoverPic();

        }
        catch (InvalidParameterException e)
        {

        }

        return rowView;
    }



    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {

        View rowView = mInflater.inflate(mLayout, parent, false);

        rowView.setTag(new WinkHolder(rowView));
        return rowView;
    }

    /**
     * View struct for a Wink item view
     */
    public static class WinkHolder
    {
        /**
         * Wink and other user from the latest bind, read by onItemClick and by the block callback
         * when they fire.
         */
        public Wink wink;
        public User other;

        @Bind(R.id.winkItem_profilePic)
        public ImageView profilePicture;

        /**
         * Profile picture URL last handled for profilePicture; null until the first successful
         * bind.
         */
        public String profPic;

        @Bind(R.id.winkItem_coverPic)
        public ImageView coverPicture;

        /**
         * Cover URL last handled for coverPicture; null until the first successful bind.
         */
        public String coverPic;

        @Bind(R.id.winkItem_usernameTv)
        public TextView username;

        @Bind(R.id.winkItem_activeTv)
        public TextView lastTimeActive;

        @Bind(R.id.winkItem_statusIv)
        public ImageView statusImage;

        @Bind(R.id.winkItem_moreButton)
        public ImageView moreButton;

        /**
         * Reads wink at click time, so a recycled row opens the user it currently shows.
         */
        @OnClick(R.id.winkItem_relativeLayout)
        public void onItemClick(View view)
        {
            Intent intent;
            intent = new Intent(view.getContext(), UserViewActivity.class);
            // Wink must be storable as an intent extra.
            intent.putExtra(UserViewActivity.EXTRA_WINK, wink);

            view.getContext().startActivity(intent);
        }



        public WinkHolder(View root)
        {
            // Fills the @Bind fields and the click listener through
            // WinksAdapter$WinkHolder$$ViewBinder.
            ButterKnife.bind(this,root);
        }

        public void enableMoreButton(Context context) {

            // The listener reads other only when block is pressed, so it blocks the user of the
            // latest bind.
            new WinkMoreMenu( moreButton, new WinkMoreMenu.IWinkMoreMenuListener() {
                @Override
                public void onBlockUserPressed() {
                    RequestServiceHelper.blockUser( other.getId() );
                }
            } );

        }
    }
}
