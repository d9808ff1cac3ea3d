/*
 * Shows another user's profile for one wink, and runs a countdown until that wink expires. The
 * screen starts either from a Wink extra or from a user id. With only an id, it first looks for a
 * stored wink and, if none is found, requests a winks refresh and looks again when that request
 * succeeds. A wink loaded either way fills the header and the more-menu. onResume starts the timer
 * and onPause cancels it. If the timer runs out, the wink is deleted and the screen closes. Wink,
 * block and refresh requests are matched to their results by the ids kept in the fields.
 */
package com.norrefen.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.dorririx.ui.DoubleTapService;
import com.norrefen.R;
import com.norrefen.domain.model.User;
import com.norrefen.domain.model.Wink;
import com.norrefen.domain.service.WinkService;
import com.norrefen.infrastructure.RequestServiceHelper;
import com.norrefen.infrastructure.WinkError;
import com.norrefen.infrastructure.services.DateService;
import com.norrefen.infrastructure.table.MessageTable;
import com.norrefen.infrastructure.table.WinkTable;
import com.norrefen.ui.service.WinkMoreMenu;

public class UserViewActivity extends WinkBaseReceiverActivity {
	public static final String EXTRA_WINK = "com.norrefen.EXTRA_WINK";
	public static final String EXTRA_USER_ID = "userId";

    @Bind(R.id.winkDetails_topPhoto) protected ImageView mTopPhoto;
    @Bind(R.id.winkDetails_bottomPhoto) protected ImageView mBottomPhoto;
    @Bind(R.id.winkDetails_chatImageView) protected ImageView mChatImageView;
    @Bind(R.id.winkDetails_clockImageView) protected ImageView mClockImageView;
    @Bind(R.id.winkDetails_username) protected TextView mOtherUsername;
    @Bind(R.id.winkDetails_lastActive) protected TextView mLastActive;
    @Bind(R.id.layout_timer_hours) protected TextView mTimerHoursTextView;
    @Bind(R.id.layout_timer_minutes) protected TextView mTimerMinutesTextView;
    @Bind(R.id.layout_timer_seconds) protected TextView mTimerSecondsTextView;
    @Bind(R.id.layout_timer_hint) protected TextView mTimerHintTextView;
    @Bind(R.id.winkDetails_moreButton) protected ImageView mMoreButton;

    @Bind(R.id.timer_layout) protected LinearLayout mTimerLayout;

    protected WinkService mWinkService = new WinkService();
    protected DateService mDateService = new DateService();
    protected MessageTable mMessageTable = new MessageTable();
    protected WinkTable mWinkTable = new WinkTable();
    protected User mOtherUser;
    protected CountDownTimer mCountDownTimer;
    /**
     * A double tap only sends a wink once a wink is loaded and it is waiting for a response. The
     * request goes out from a posted Runnable, not inside the tap callback. The id it returns is
     * kept so onRequestSuccess can recognise the result.
     */
    protected DoubleTapService mPhotoDoubleTapEvent = new DoubleTapService(new DoubleTapService.DoubleTapEvent() {
        @Override
        public void onDoubleTap() {
            if (mWink != null && mWink.isWaitingResponse()) {
                new Handler().post(new Runnable() {
                    @Override
                    public void run() {
                        mWinkRequestId = mWinkService.winkUser(mOtherUser, getRequestReceiverService());
                    }
                });
            }
        }
    });
    /**
     * These ids stay 0 until their request is issued. onRequestSuccess checks them in the order
     * wink, block, refresh.
     */
    protected long mRefreshWinksRequestId, mBlockUserRequestId;
    protected long mWinkRequestId;

    private Wink mWink;
	private WinkMoreMenu mWinkMoreMenu;

    /**
     * Set only when the screen is opened by user id. The refresh-success branch looks the wink up
     * again with it.
     */
    protected long mOtherId;

    /**
     * The wink travels as a Serializable extra.
     */
    public static void newUserView(Activity activity, Wink wink){
        Intent intent = new Intent(activity, UserViewActivity.class);
        intent.putExtra(EXTRA_WINK, wink);
        activity.startActivity(intent);
    }

    public static void newUserView(Activity activity, long userId) {
        WinkTable winkTable = new WinkTable();
        // The cursor is closed only after Wink has read from it. Without a local wink the screen
        // opens by user id and refreshes the winks itself.
        Cursor cursor = winkTable.getWinkFromUser(userId);
        if (cursor.moveToFirst()) {
            Wink wink = new Wink(cursor);
            UserViewActivity.newUserView(activity, wink);
        } else {
            activity.startActivity(new Intent(activity, UserViewActivity.class).putExtra(EXTRA_USER_ID, userId));
        }
        cursor.close();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_view);

        ButterKnife.bind(this);

        // getSerializableExtra returns null when there is no wink extra. In that case the user-id
        // path is tried. With neither extra, no wink is loaded and onResume does nothing.
        mWink = (Wink) getIntent().getSerializableExtra(EXTRA_WINK);
        if (mWink != null) {
            mOtherUser = mWink.getOther();
            loadWinkData();
        } else if (getIntent().getExtras() != null) {
            // getLong returns 0 if the key is missing from the extras.
            mOtherId = getIntent().getExtras().getLong(UserViewActivity.EXTRA_USER_ID);

            // The wink isn't stored locally yet: refresh winks and retry on success
            if (!getWinkFromUserId(mOtherId)) {
                mRefreshWinksRequestId = RequestServiceHelper.getWinks();
                getRequestReceiverService().addRequest(mRefreshWinksRequestId);
            }
        }
    }

    /**
     * Returns true only when a stored wink exists for userId. In that case it also sets mWink and
     * mOtherUser and fills the views. The cursor is closed in both branches.
     */
    protected boolean getWinkFromUserId(long userId) {
        WinkTable winkTable = new WinkTable();
        boolean result = false;
        Cursor cursor = winkTable.getWinkFromUser(userId);
        if (cursor.moveToFirst()) {
            mWink = new Wink(cursor);
            mOtherUser = mWink.getOther();
            loadWinkData();
            result = true;
            cursor.close();
        } else {
            cursor.close();
        }
        return result;
    }

    /**
     * Needs mOtherUser to be set and the views to be bound. Each Glide load runs only when that
     * picture exists, so a missing picture leaves the view as it is.
     */
    private void loadWinkData() {
        mOtherUsername.setText(mOtherUser.getUsername());
        if (mOtherUser.hasProfilePic()) {
            Glide.with(this).load(mOtherUser.getProfilePic()).centerCrop()
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(mTopPhoto);
        }
        if (mOtherUser.hasCoverPic()) {
            Glide.with(this).load(mOtherUser.getCoverPic())
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(mBottomPhoto);
        }
        DateService dateService = new DateService();
        String lastActive = dateService.aproxTimeStringSince(this, mOtherUser.getLastTimeActive(), DateService.TimeAbbrType.MediumWord);

        // When the approximate time is not the "right now" string, the time-ago word is appended.
        // The label then becomes profile_active, the time, and that word, joined by spaces and
        // uppercased.
        if (!getString(R.string.right_now_upper).equals(lastActive))
            lastActive += " " + getString(R.string.time_ago);

        mLastActive.setText((getString(R.string.profile_active) + " " + lastActive).toUpperCase());
        mTimerLayout.setVisibility(View.INVISIBLE);

        // The more-menu is built only here, so it exists only once a wink has been loaded.
        mWinkMoreMenu = new WinkMoreMenu(mMoreButton, new WinkMoreMenu.IWinkMoreMenuListener() {
            @Override
            public void onBlockUserPressed() {
                blockUser();
            }
        });
    }

    @Override
    public void onResume() {
        if (mWink != null) {
            // A match with a stored message from the other user counts as a started chat. The flag
            // is saved so later loads see it.
            if (mWink.itsAMatch() && !mWink.chatStarted()
                    && mMessageTable.getLastMessageFromUser(mWink.getOther().getId()) != null) {
                mWink.setChatStarted(true);
                mWinkTable.update(mWink);
            }

            // The countdown runs unless the wink is both a match and has a started chat.
            // updateWinkStatus uses the same condition for the clock icon.
            if (!mWink.itsAMatch() || !mWink.chatStarted())
                createCountdown();

            updateWinkStatus();
        }

        super.onResume();
    }

    @Override
    public void onPause() {
        // Stops the ticks while the screen is paused. onResume builds a new timer from the current
        // time, so the remaining time is still correct afterwards.
        if (mCountDownTimer != null){
            mCountDownTimer.cancel();
            mCountDownTimer = null;
        }
        super.onPause();
    }

    @OnClick(R.id.winkDetails_photosLayout)
    public void onPhotoClick() {
        mPhotoDoubleTapEvent.tap();
    }

    @OnClick(R.id.winkDetails_chatImageView)
    public void onChatClick() {
        MessagesActivity.newChat(this, mOtherUser.getId());
    }

    @OnClick(R.id.winkDetails_closeImageView)
    public void onCloseClick() {
        this.finish();
    }

    @OnClick(R.id.winkDetails_clockImageView)
    public void onClockClick() {
        mTimerLayout.setVisibility(View.VISIBLE);
    }

    @OnClick(R.id.timer_layout)
    public void onTimerLayoutClick() {
        mTimerLayout.setVisibility(View.INVISIBLE);
    }

    /**
     * The more button stays disabled until the block request ends. Success closes the screen, and
     * an error turns the button back on.
     */
    private void blockUser() {
        mBlockUserRequestId = RequestServiceHelper.blockUser(mOtherUser.getId());
        getRequestReceiverService().addRequest(mBlockUserRequestId);
        mMoreButton.setEnabled(false);
    }

    protected void createCountdown() {
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
            mCountDownTimer = null;
        }
        // The difference between the expiration time and now is multiplied by 1000, so both values
        // are taken as seconds. For example, expiring in 3600 s gives 3,600,000 ms, ticking every
        // 1000 ms. If the wink has already expired, Android's CountDownTimer calls onFinish right
        // away, which deletes the wink and closes the screen.
        mCountDownTimer = new CountDownTimer((mWink.getExpirationTime() - mDateService.nowUnixTimestamp()) * 1000L, 1000L) {
            public void onTick(long millis) {
                updateTimer(millis);
            }

            public void onFinish() {
                doWinkDislike();
            }
        }.start();
    }

    /**
     * The delete is sent and the screen finishes without waiting for the request's result.
     */
    protected void doWinkDislike() {
        mWinkService.winkDelete(mWink, getRequestReceiverService());
        finish();
    }

    @Override
    public void onRequestSuccess(long requestId) {
        if (requestId == mWinkRequestId) {
            // A successful wink marks the wink as a match, which shows the chat icon. The toast is
            // posted to the UI thread.
            mWink.setMatch();
            updateWinkStatus();
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    String msg = getString(R.string.profile_winkSent, mOtherUser.getUsername());
                    Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
                }
            });
        } else if (requestId == mBlockUserRequestId) {
            this.finish();
        } else if (requestId == mRefreshWinksRequestId) {
            // Retries the local lookup now that the refreshed winks are stored, and starts what
            // onResume starts for a wink.
            if (getWinkFromUserId(mOtherId)) {
                if (!mWink.itsAMatch() || !mWink.chatStarted())
                    createCountdown();

                updateWinkStatus();
            }
        }
    }

    @Override
    public void onRequestError(long requestId, int resultCode, WinkError error) {
        if (requestId == mBlockUserRequestId) {
            mMoreButton.setEnabled(true);
        }
        // The block request's error is handled first. The base class then gets every error,
        // including the block one.
        super.onRequestError(requestId, resultCode, error);
    }

    private void updateWinkStatus() {
        // The hint text and the icon visibility depend only on the wink's match and chat-started
        // state. The chat icon shows only for a match.
        mTimerHintTextView.setText(mWink.itsAMatch() ? getString(R.string.timer_hintMatchTextView) : getString(R.string.timer_hintWinkTextView));
        mChatImageView.setVisibility(mWink.itsAMatch() ? View.VISIBLE : View.GONE);
        mClockImageView.setVisibility(!mWink.itsAMatch() || !mWink.chatStarted() ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onBackPressed() {
        // Back first hides the timer overlay that the clock icon opened. Only when the overlay is
        // hidden does it leave the screen.
        if (mTimerLayout.getVisibility() == View.VISIBLE) {
            mTimerLayout.setVisibility(View.INVISIBLE);
        } else {
            super.onBackPressed();
        }
    }

    /**
     * DateService splits the remaining milliseconds into hours, minutes and seconds.
     * String.valueOf shows each one without padding, so 5 seconds appears as "5".
     */
    private void updateTimer(long millis) {
        mTimerHoursTextView.setText(String.valueOf(mDateService.getRemainingHoursFromMillis(millis)));
        mTimerMinutesTextView.setText(String.valueOf(mDateService.getRemainingMinutesFromMillis(millis)));
        mTimerSecondsTextView.setText(String.valueOf(mDateService.getRemainingSecondsFromMillis(millis)));
    }

}
