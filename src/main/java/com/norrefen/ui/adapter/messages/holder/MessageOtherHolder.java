/*
 * Fills a row for a message from the other participant. It shows the body plus send time and a
 * grey bubble picked by the grouping style. Through setUserData it also shows the other user's
 * photo and online icon on the last bubble of a run. The adapter calls setData first and then
 * setUserData, and both read the style the adapter set beforehand.
 */
package com.norrefen.ui.adapter.messages.holder;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.TextAppearanceSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.norrefen.R;
import com.norrefen.domain.model.Message;
import com.norrefen.domain.model.User;
import com.norrefen.infrastructure.services.DateService;

import jp.wasabeef.glide.transformations.CropCircleTransformation;

public class MessageOtherHolder extends MessageHolder {

    @Bind(R.id.messageOtherItem_bodyTextView)
    public TextView mMessageBody;

    @Bind(R.id.messageOtherItem_contentRelativeLayout)
    public RelativeLayout mMessageContainer;

    @Bind(R.id.messageOtherItem_photoRelativeLayout)
    public RelativeLayout mPhotoRelativeLayout;

    @Bind(R.id.messageOtherItem_profilePic)
    public ImageView mProfilePicture;

    @Bind(R.id.messageOtherItem_statusImage)
    public ImageView mStatusIcon;

    @Bind(R.id.messageOtherItem_marginBottom)
    public View mMarginView;

    public MessageOtherHolder(View view) {
        ButterKnife.bind(this, view);
    }

    /**
     * Sets message data
     */
    @Override
    public void setData(Message message, Context context) {
        // Same text layout as the sent-message row; only the time's text appearance differs.
        SpannableString timeBodySpan = new SpannableString(message.getBody() + " " + new DateService().timestampToStringAmPm(message.getTimestamp()));
        timeBodySpan.setSpan(null, 0, message.getBody().length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        timeBodySpan.setSpan(new TextAppearanceSpan(context, R.style.MessageOtherTime), message.getBody().length() + 1, timeBodySpan.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        mMessageBody.setText(timeBodySpan, TextView.BufferType.SPANNABLE);
        setMessageStyle(message);
    }


    /**
     * Set user data
     */
    public void setUserData(Context context, User user, Message message) {

        // TOP and MID rows hide the photo with INVISIBLE, which keeps its space in the layout, and
        // remove the bottom margin with GONE. Only BOTTOM and UNIQUE rows show the photo and the
        // margin.
        if (!message.getMessageStyle().equals(Message.MessageStyle.BOTTOM) && !message.getMessageStyle().equals(Message.MessageStyle.UNIQUE)) {
            mPhotoRelativeLayout.setVisibility(View.INVISIBLE);
            mMarginView.setVisibility(View.GONE);
        } else {
            mPhotoRelativeLayout.setVisibility(View.VISIBLE);
            mMarginView.setVisibility(View.VISIBLE);
            //User profile picture
            if (user.hasProfilePic()) {
                // Glide loads the picture asynchronously and caches it on disk with
                // DiskCacheStrategy.ALL. It center-crops the image and then crops it to a circle,
                // reusing bitmaps from Glide's shared pool.
                Glide
                        .with(context)
                        .load(user.getProfilePic())
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .centerCrop()
                        .bitmapTransform(new CropCircleTransformation(Glide.get(context).getBitmapPool()))
                        .into(mProfilePicture);
            }

            //User status Icon
            if (user.isLoggedIn()) {
                mStatusIcon.setImageResource(R.drawable.connected);
            } else {
                mStatusIcon.setImageResource(R.drawable.not_connected);
            }

        }
    }

    /**
     * Unlike the sent-message row, no status line is shown here. BOTTOM is the last case, so it
     * needs no break.
     */
    private void setMessageStyle(Message message) {
        switch (message.getMessageStyle()) {
            case UNIQUE:
                // Unique
                mMessageContainer.setBackgroundResource(R.drawable.chat_bubble_unique_grey);
                break;
            case TOP:
                // Top
                mMessageContainer.setBackgroundResource(R.drawable.chat_bubble_top_grey);
                break;
            case MID:
                // Mid
                mMessageContainer.setBackgroundResource(R.drawable.chat_bubble_mid_grey);
                break;
            case BOTTOM:
                // Bottom
                mMessageContainer.setBackgroundResource(R.drawable.chat_bubble_bottom_grey);
        }
    }
}
