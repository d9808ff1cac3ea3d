/*
 * Shows one user's profile page: username, a last-active label, and the profile and cover photos,
 * each loaded with a small thumbnail first. An overlay shows the wink state with that user: a
 * match with a chat button, a wink sent, or a wink received. A double tap on the photos either
 * starts a wink, which is sent after its animation finishes, or sends a user who lacks photos to
 * add them. Wink and block results come back through onRequestSuccess and onRequestError, matched
 * by the stored request ids. mUser must be set before onViewCreated, and onFocus and onDragging go
 * through the base class's delayed-task queue so they wait until the views are bound.
 */
package com.norrefen.ui.fragment;

import android.database.Cursor;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.dorririx.ImageHelper;
import com.dorririx.UIHelper;
import com.dorririx.ui.DoubleTapService;
import com.dorririx.ui.animation.AnimationDrawableEvent;
import com.dorririx.ui.animation.ContractAnimation;
import com.dorririx.ui.animation.ExpandAnimation;
import com.norrefen.R;
import com.norrefen.application.WinkApp;
import com.norrefen.domain.model.User;
import com.norrefen.domain.model.Wink;
import com.norrefen.domain.service.WinkService;
import com.norrefen.infrastructure.RequestServiceHelper;
import com.norrefen.infrastructure.WinkError;
import com.norrefen.infrastructure.services.DateService;
import com.norrefen.infrastructure.table.WinkTable;
import com.norrefen.ui.activity.AddPhotosActivity;
import com.norrefen.ui.activity.MainActivity;
import com.norrefen.ui.activity.MessagesActivity;
import com.norrefen.ui.activity.NotificationActivity;
import com.norrefen.ui.service.WinkMoreMenu;

public class ProfileViewFragment extends WinkBaseReceiverFragment {

    public static final String TAG = ProfileViewFragment.class.getCanonicalName();

    /**
     * The user shown on this page; it is read without null checks throughout, so it must be set
     * before the view is created.
     */
    protected User mUser;
    /**
     * Stored and returned for the caller; this class does not read it otherwise.
     */
    protected int mPosition;

    protected WinkService mWinkService;
    protected IWinksManagerProvider mWinksManagerProvider;
    /**
     * Ids of the pending block and wink requests, compared against incoming request callbacks to
     * tell which request finished.
     */
    protected long mBlockUserRequestId;
    protected long mWinkRequestId;
    /**
     * Coordinates of the latest finger lift on a watched view, relative to the activity, recorded
     * before that tap is counted.
     */
    protected PointF mLastTapPos;

    @Bind(R.id.fragmentProfile_topPhoto)            protected ImageView mTopPhoto;
    @Bind(R.id.fragmentProfile_bottomPhoto)         protected ImageView mBottomPhoto;
    @Bind(R.id.fragmentProfile_username)            protected TextView mUsername;
    @Bind(R.id.fragmentProfile_lastActive)          protected TextView mLastActive;
    @Bind(R.id.fragmentProfile_takePhotoLayout)     protected RelativeLayout mTakePhotoLayout;
    @Bind(R.id.fragmentProfile_uploadPhotoLayout)   protected RelativeLayout mUploadPhotoLayout;
    @Bind(R.id.fragmentProfile_moreButton)          protected ImageView mMoreButton;
    @Bind(R.id.fragmentProfile_winkSent)            protected ImageView mWinkSentIv;
    @Bind(R.id.fragmentProfile_bottomPhotoLayout)   protected View mBottomPhotoLayout;
    @Bind(R.id.profile_wink_match)                  protected ImageView mWinkMatchLayer;
    @Bind(R.id.profile_wink_received)               protected ImageView mWinkReceivedLayer;
    @Bind(R.id.profile_chat)                        protected ImageView mChatImageView;

    public ProfileViewFragment() {
        // Each fragment gets its own WinkService, which is used to send the wink request.
        mWinkService = new WinkService();
    }

    /**
     * Returns this so setup calls can be chained, e.g. new
     * ProfileViewFragment().setUser(u).setPosition(3).
     */
    public ProfileViewFragment setUser(User user) {
        mUser = user;
        return this;
    }
    
    public ProfileViewFragment setWinksManagerProvider(IWinksManagerProvider winksManagerProvider) {
        mWinksManagerProvider = winksManagerProvider;
        return this;
    }

    /*
    *       View Methods
     */

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Overrides the base onCreateView without calling super, so the base background and
        // action-bar frame is not built for this fragment.
        return inflater.inflate(R.layout.fragment_profile_view, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        // getView() returns the view made in onCreateView; binding has to happen here because
        // every statement below uses the bound fields.
        ButterKnife.bind(this, getView());

        mUsername.setText(mUser.getUsername());

        // The take-photo and upload-photo layouts start hidden, and no code in this class shows
        // them again.
        mTakePhotoLayout.setVisibility(View.INVISIBLE);
        mUploadPhotoLayout.setVisibility(View.INVISIBLE);

        if(mUser.hasProfilePic()) {
            // The full image is center-cropped without a fade. Its thumbnail loads the same source
            // at a size multiplier of 0.1 with high priority, so a 1000-px-wide view first shows a
            // roughly 100-px rendering. With no profile picture, the view keeps whatever the
            // layout gives it.
            Glide.with(this).load(mUser.getProfilePic()).diskCacheStrategy(DiskCacheStrategy.ALL).
                    centerCrop().dontAnimate().
                    thumbnail(Glide.with(this).load(mUser.getProfilePic()).diskCacheStrategy(DiskCacheStrategy.ALL).sizeMultiplier(0.1f).priority(Priority.HIGH)).into(mTopPhoto);
        }

        // The cover picture goes into the bottom photo, loaded the same way as the profile photo
        // above.
        if(mUser.hasCoverPic()) {
            Glide.with(this).load(mUser.getCoverPic()).diskCacheStrategy(DiskCacheStrategy.ALL).
                    centerCrop().dontAnimate().
                    thumbnail(Glide.with(this).load(mUser.getCoverPic()).diskCacheStrategy(DiskCacheStrategy.ALL).sizeMultiplier(0.1f).priority(Priority.HIGH)).into(mBottomPhoto);
        }

        // Turns the last-active time into an approximate relative label in medium-word form, using
        // the activity for its strings.
        String lastTimeStr = new DateService().aproxTimeStringSince(getActivity()
                , mUser.getLastTimeActive()
                , DateService.TimeAbbrType.MediumWord);

        // The "ago" suffix is added unless the label is exactly the "right now" string. A label X
        // therefore becomes "X" + " " + time_ago, and the "right now" string stays bare.
        if(!getString(R.string.right_now_upper).equals(lastTimeStr)) {
            lastTimeStr += " " + getString(R.string.time_ago);
        }

        // The final text is profile_active, a space, then the label, all uppercased, e.g. "ACTIVE
        // X AGO".
        mLastActive.setText(String.format("%s %s", getString(R.string.profile_active), lastTimeStr).toUpperCase());

        // The menu object is not stored in a field; its only handled action, block user, calls
        // blockUser.
        new WinkMoreMenu(mMoreButton, new WinkMoreMenu.IWinkMoreMenuListener() {
            @Override
            public void onBlockUserPressed() {
                blockUser();
            }
        });

        // Prepares the wink-sent frame animation on mWinkSentIv. The helper may return null, so
        // one-shot mode is set only when a drawable exists; it makes the animation stop on its
        // last frame instead of looping.
        AnimationDrawable animationDrawable = (AnimationDrawable) ImageHelper.
                createAnimatedImageView(getActivity(), "wink_sent", mWinkSentIv, false);
        if(animationDrawable != null) {
            animationDrawable.setOneShot(true);
        }

        // All four views share one touch listener, so a double tap on either photo or on the sent
        // or match overlay counts. The received overlay and the chat button keep their click
        // handlers instead.
        mTopPhoto.setOnTouchListener(mPhotoTouch);
        mBottomPhoto.setOnTouchListener(mPhotoTouch);
        mWinkSentIv.setOnTouchListener(mPhotoTouch);
        mWinkMatchLayer.setOnTouchListener(mPhotoTouch);

        // This call must come last: it marks the views as ready and runs any onFocus or onDragging
        // work queued before the views were bound.
        executeDelayedUITasks();
    }

    /**
     * Every wink overlay and the chat button are hidden.
     */
    private void hideWinkState() {
        mWinkMatchLayer.setVisibility(View.GONE);
        mChatImageView.setVisibility(View.GONE);
        mWinkSentIv.setVisibility(View.GONE);
        mWinkReceivedLayer.setVisibility(View.GONE);
    }

    public void updateWinkState() {
        // All overlays are hidden first, so a user with no wink row ends with none visible.
        hideWinkState();
        // new Handler() uses the calling thread's looper, so this must be called on a thread that
        // has one. The posted work runs after the current message finishes.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                WinkTable winkTable = new WinkTable();
                final Cursor result = winkTable.getWinkFromUser(mUser.getId());
                // moveToFirst is false when there is no wink row for this user; the cursor is
                // closed and the overlays stay hidden.
                if (result.moveToFirst()) {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Wink wink = new Wink(result);
                            // If the views are not ready yet, nothing is shown and only a log line
                            // is written.
                            if (mDelayedUITaskCondEnabled) {
                                if (wink.itsAMatch()) {
                                    mWinkMatchLayer.setVisibility(View.VISIBLE);
                                    mChatImageView.setVisibility(View.VISIBLE);
                                } else if (wink.imTheWinker()) {
                                    mWinkSentIv.setVisibility(View.VISIBLE);
                                    AnimationDrawable animationDrawable = (AnimationDrawable)mWinkSentIv.getDrawable();
                                    if(animationDrawable != null) {
                                        // Jumps straight to the last frame, e.g. index 9 of 10
                                        // frames, so the finished sent state appears without
                                        // replaying the animation.
                                        animationDrawable.selectDrawable(animationDrawable.getNumberOfFrames() - 1);
                                    }
                                } else {
                                    mWinkReceivedLayer.setVisibility(View.VISIBLE);
                                }
                            } else {
                                Log.i(TAG, "updateWinkState view not created!");
                            }
                            // The cursor is closed here, not outside, because the Wink is built
                            // from it inside this runnable.
                            result.close();
                        }
                    });
                } else {
                    result.close();
                }
            }
        });
    }

    /*
    *           Request Methods
     */

    private void blockUser() {
        // The request id is registered with the receiver service so its result reaches this
        // fragment's callbacks.
        mBlockUserRequestId = RequestServiceHelper.blockUser(mUser.getId());
        getRequestReceiverService().addRequest(mBlockUserRequestId);
        // The more button stays disabled while the block is pending; only onRequestError turns it
        // back on.
        mMoreButton.setEnabled(false);
    }

    public void createWinkAnimation() {
        // A wink starts only when there is no winks manager or no wink already sent to this user;
        // otherwise the double tap does nothing.
        if(mWinksManagerProvider.getWinksManager() == null ||
                mWinksManagerProvider.getWinksManager().getWinkSentTo(mUser) == null ) {
            mWinkSentIv.setVisibility(View.VISIBLE);
            AnimationDrawable animationDrawable = (AnimationDrawable)mWinkSentIv.getDrawable();
            if (animationDrawable != null) {
                // The wink request is sent only after the sent animation finishes playing.
                new AnimationDrawableEvent(animationDrawable) {
                    @Override
                    public void onAnimationFinish() {
                        // The returned id is kept so onRequestSuccess can tell this wink's result
                        // apart from the block request's.
                        mWinkRequestId = mWinkService.winkUser(mUser, getRequestReceiverService());
                    }
                }.start();
            }
        }
    }

    @Override
    public void onRequestSuccess(long requestId) {
        // Only a successful wink request is handled here; a successful block falls through with no
        // action.
        if(requestId == mWinkRequestId) {
            // Without a manager no wink was stored before this one.
            Wink lastWink = mWinksManagerProvider.getWinksManager() != null ?
                    mWinksManagerProvider.getWinksManager().getWinkFromUser(mUser) : null;
            if(lastWink != null) {
                // A match notification opens when the stored wink is a match or was sent by the
                // other user. In both cases my wink completes or creates a mutual wink.
                if (lastWink.itsAMatch() || !lastWink.imTheWinker()) {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            NotificationActivity.newNotification(
                                    getActivity(), NotificationActivity.NotificationKind.Match, mUser);
                        }
                    });
                }
            }
            // The overlay is refreshed from the local wink table whether or not a notification
            // opened.
            updateWinkState();
        }
    }

    @Override
    public void onRequestError(long requestId, int resultCode, WinkError msg) {
        // A failed block turns the more button back on so the user can try again; every error is
        // still passed to the base handler.
        if(requestId == mBlockUserRequestId) {
            mMoreButton.setEnabled(true);
        }

        super.onRequestError(requestId, resultCode, msg);
    }

    /*
    *           MISC Methods
     */

    public User getUser() {
        return mUser;
    }

    public ProfileViewFragment setPosition(int position) {
        mPosition = position;
        return  this;
    }

    public int getPosition() {
        return mPosition;
    }

    /*
    *           Animation Methods
     */

    protected void startHomeToGridAnimation(Animation.AnimationListener animationListener, Point finalSize) {
        // Shrinks the bottom photo from its container's current size to finalSize over 400 ms,
        // speeding up as it goes; the caller's listener learns when it ends.
        Point initialSize = new Point(mBottomPhotoLayout.getWidth(), mBottomPhotoLayout.getHeight());
        ContractAnimation scale = new ContractAnimation(mBottomPhoto, initialSize, mBottomPhotoLayout, finalSize);
        scale.setDuration(400);
        scale.setInterpolator(new AccelerateInterpolator());
        scale.setAnimationListener(animationListener);
        mBottomPhoto.startAnimation(scale);
    }

    protected void startGridToHomeAnimation(Point initialSize, Point initialPos) {
        // Margins first place the photo at its grid position (initialPos), and the expand then
        // grows it from initialSize to fill the container.
        UIHelper.setMargins(mBottomPhoto, initialPos.x, initialPos.y, 0, 0);
        ExpandAnimation expand = new ExpandAnimation(mBottomPhoto, initialSize, mBottomPhotoLayout, null);
        expand.setDuration(400);
        expand.setInterpolator(new AccelerateInterpolator());
        expand.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // At the end the margins are cleared, the photo is sized to its container, and the
                // wink overlay is rebuilt.
                UIHelper.setMargins(mBottomPhoto, 0, 0, 0, 0);
                adjustPhotos();
                updateWinkState();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        // Fill-before and fill-after keep the animated transform applied before the start and
        // after the end, so the photo does not jump back.
        expand.setFillAfter(true);
        expand.setFillBefore(true);
        mBottomPhoto.startAnimation(expand);
    }


    public void adjustPhotos() {
        // Copies the container's current measured size into the photo's layout params, e.g. a
        // 1080×960 container gives a 1080×960 photo. Before layout has run, both values are 0.
        ViewGroup.LayoutParams params = mBottomPhoto.getLayoutParams();
        params.width = mBottomPhotoLayout.getWidth();
        params.height = mBottomPhotoLayout.getHeight();
        mBottomPhoto.setLayoutParams(params);
    }

    /*
    *       Listeners
     */

    protected DoubleTapService mDoubleTapPhoto = new DoubleTapService(new DoubleTapService.DoubleTapEvent() {
        @Override
        public void onDoubleTap() {
            // Fired by mPhotoTouch's tap() calls: a current user who still needs photos is sent to
            // AddPhotosActivity, and anyone else starts a wink.
            if (!WinkApp.getCurrentUser().needsPhotos()) {
                createWinkAnimation();
            } else {
                AddPhotosActivity.newAddPhotos(getActivity());
            }
        }
    });

    /**
     * Assumes the host activity is a MainActivity; any other host makes this cast throw
     * ClassCastException.
     */
    @OnClick(R.id.profile_wink_received)
    public void onWinkReceivedClick() {
        ((MainActivity)getActivity()).showWinkReceivedHelp();
    }

    @OnClick(R.id.profile_wink_match)
    public void onWinkMatchClick() {
        ((MainActivity)getActivity()).showWinkMatchHelp();
    }

    @OnClick(R.id.profile_chat)
    public void onChatClick() {
        // Opens the chat with this profile's user, identified by id.
        MessagesActivity.newChat(getActivity(), mUser.getId());
    }

    protected View.OnTouchListener mPhotoTouch = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Only a finger lift counts as a tap. Returning true for every event keeps the touch
            // stream coming, which is needed to receive the ACTION_UP that follows ACTION_DOWN.
            if(event.getAction() == MotionEvent.ACTION_UP) {
                mLastTapPos = UIHelper.getRelativeCoords(getActivity(), event);
                mDoubleTapPhoto.tap();
            }

            return true;
        }
    };

    @Override
    public void onFocus() {
        // Goes through safeUITask, so a focus that arrives before onViewCreated is queued and
        // replayed once the views are bound.
        safeUITask(new IDelayedUITask() {
            @Override
            public void run() {
                updateWinkState();
            }
        });

    }

    public void onDragging() {
        // Hides every wink overlay while the page is dragged; like onFocus, it is queued if the
        // views are not bound yet.
        safeUITask(new IDelayedUITask() {
            @Override
            public void run() {
                hideWinkState();
            }
        });
    }
}
