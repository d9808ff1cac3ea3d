/*
 * Binds a cursor of users to grid cells. Each cell shows the user's cover picture and at most one
 * badge for the wink between the current user and that user. getView builds a User from the cursor
 * row. It passes that User to the cell's UserGridHolder, together with the WinksManager from the
 * provider given through setWinksManagerProvider. The holder skips reloading a cover it already
 * shows, and it picks one of the sent, received or match badges.
 */
package com.norrefen.ui.adapter;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SimpleCursorAdapter;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.norrefen.R;
import com.norrefen.domain.model.User;
import com.norrefen.domain.model.Wink;
import com.norrefen.domain.service.WinksManager;
import com.norrefen.infrastructure.table.UserTable;
import com.norrefen.ui.fragment.IWinksManagerProvider;

import java.security.InvalidParameterException;

public class UsersGridAdapter extends SimpleCursorAdapter
{
    protected IWinksManagerProvider mWinksManagerProvider;
    protected Context mContext;
    protected LayoutInflater mInflater;
    protected int mLayout;

    public UsersGridAdapter(Context context, int layout, Cursor c, int flags)
    {
        // Passes every UserTable column as from with an empty to array, so the superclass binds
        // nothing and getView fills the cell.
        this(context,layout,c, UserTable.Column.getAll(),new int[] {},flags);
    }

    public UsersGridAdapter(Context context, int layout, Cursor c, String[] from, int[] to, int flags)
    {
        super(context, layout, c, from, to, flags);

        mContext = context;
        mInflater = (LayoutInflater) context.getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
        mLayout = layout;
    }

    /**
     * Must be called before the grid first draws, because getView goes through getWinksManager,
     * which dereferences this provider.
     */
    public void setWinksManagerProvider(IWinksManagerProvider winksManagerProvider)
    {
        mWinksManagerProvider = winksManagerProvider;
    }

    public WinksManager getWinksManager()
    {
        // The provider may return null; setData then leaves every badge hidden.
        return mWinksManagerProvider.getWinksManager();
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        UserGridHolder holder;
        View rowView = super.getView(position, convertView, parent);

        holder = (UserGridHolder)rowView.getTag();
        // getItem positions the adapter's cursor on this row, and User reads it from there.
        Cursor current = (Cursor)getItem(position);

        // An InvalidParameterException while building or showing the user is swallowed, and the
        // cell keeps what it showed before.
        try
        {
            holder.setData(mContext, new User(current),getWinksManager());
        }
        catch (InvalidParameterException e)
        {

        }

        return rowView;
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {

        // Inflated without attaching; the grid adds the cell, and the holder is created once per
        // inflated cell.
        View rowView = mInflater.inflate(mLayout, parent, false);

        rowView.setTag(new UserGridHolder(rowView));
        return rowView;
    }

    public static class UserGridHolder
    {
        @Bind(R.id.item_user_grid_photo)
        public ImageView mProfilePicture;

        @Bind(R.id.item_user_grid_sent)
        public ImageView mGridSend;

        @Bind(R.id.item_user_grid_received)
        public ImageView mGridReceived;

        @Bind(R.id.item_user_grid_match)
        public ImageView mGridMatch;

        /**
         * Wink between the current user and this cell's user from the last bind. It is null when
         * there is none or when no manager was given.
         */
        protected Wink mWink;

        /**
         * Cover URL from the last bind, compared on the next bind so a recycled cell does not
         * reload the same image.
         */
        public String mOldCoverPic = null;

        public UserGridHolder(View root)
        {
            ButterKnife.bind(this,root);
        }

        public void setData(Context context, User profile, WinksManager winksManager)
        {
            // Example: a cell last bound to a user with cover c.jpg and bound again to that user
            // starts no new load. A user with a different cover loads that cover, and a user
            // without a cover clears the image.
            if(profile.hasCoverPic() && (mOldCoverPic == null || !mOldCoverPic.equals(profile.getCoverPic())) )
            {

                // The thumbnail request loads the same image at a tenth of the view size with high
                // priority, so a low-resolution version can show while the full image arrives.
                Glide.with(context)
                        .load(profile.getCoverPic())
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .centerCrop()
                        .thumbnail( Glide.with( context )
                                .load(profile.getCoverPic())
                                .diskCacheStrategy(DiskCacheStrategy.ALL)
                                .sizeMultiplier(0.1f)
                                .priority(Priority.HIGH))
                        .into(mProfilePicture);



            }
            else if (!profile.hasCoverPic())
            {
                // A reused cell drops the picture of the user bound before.
                Glide.clear(mProfilePicture);
            }


            // The wink and all three badges are reset first, so a recycled cell never keeps the
            // previous user's state; at most one badge is then shown.
            mWink = null;


            mGridSend.setVisibility(View.INVISIBLE);
            mGridReceived.setVisibility(View.INVISIBLE);
            mGridMatch.setVisibility(View.INVISIBLE);
            if(winksManager != null)
            {
                mWink = winksManager.getWinkFromUser(profile);
                if(mWink != null)
                {

                    if(mWink.itsAMatch())
                    {
                        mGridMatch.setVisibility(View.VISIBLE);
                    }
                    else if(mWink.imTheWinker())
                    {
                        mGridSend.setVisibility(View.VISIBLE);
                    }
                    else
                    {
                        mGridReceived.setVisibility(View.VISIBLE);
                    }
                }
            }

            // Recorded after every bind, including one without a cover, so the next comparison
            // uses this user's value.
            mOldCoverPic = profile.getCoverPic();



        }
    }
}
