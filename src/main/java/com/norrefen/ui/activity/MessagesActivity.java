/*
 * Shows the conversation with one other user, whose id comes from the launching intent, and lets
 * the current user send messages to that user. Messages come from a cursor loader over
 * MessageTable into a MessageAdapter, and the list is scrolled to the end on each load. Typing is
 * signalled both ways with a 5000 ms window: outgoing notices are throttled to one per window, and
 * an incoming notice shows the typing footer for that long. Broadcast receivers, registered in
 * create and unregistered in onDestroy, handle incoming typing notices, new messages and blocks.
 * The conversation is marked read on resume and whenever new messages from this user arrive.
 */
package com.norrefen.ui.activity;

import android.app.Activity;
import android.app.LoaderManager;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.Loader;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.CursorAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnTextChanged;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.norrefen.R;
import com.norrefen.application.WinkApp;
import com.norrefen.domain.model.Message;
import com.norrefen.domain.model.User;
import com.norrefen.domain.service.ChatService;
import com.norrefen.infrastructure.RequestServiceHelper;
import com.norrefen.infrastructure.services.DateService;
import com.norrefen.infrastructure.table.MessageTable;
import com.norrefen.infrastructure.table.UserTable;
import com.norrefen.ui.adapter.messages.MessageAdapter;
import com.norrefen.ui.broadcast.BlockedUserReceiver;
import com.norrefen.ui.broadcast.NewMessageArrivedReceiver;
import com.norrefen.ui.broadcast.UserIsTypingReceiver;
import com.norrefen.ui.fragment.ChatsFragment;

import java.util.ArrayList;
import java.util.List;

import jp.wasabeef.glide.transformations.CropCircleTransformation;

public class MessagesActivity extends WinkBaseReceiverActivity implements LoaderManager.LoaderCallbacks<Cursor>, 
        UserIsTypingReceiver.IUserIsTypingReceiver, NewMessageArrivedReceiver.INewMessageArrivedReceiver,
        BlockedUserReceiver.IBlockedUserReceiver{
    /**
     * onCreateLoader and onLoadFinished act only for this id.
     */
    private static final int MESSAGES_LOADER = 2;
    /**
     * The same 5000 ms sets the throttle for outgoing typing notices and how long the typing
     * footer stays visible.
     */
    private static final long NOTIFY_USER_IS_TYPING_DELAY = 5000;

    /**
     * onCreate sets this as the current screen tag, and onDestroy clears it to null.
     */
    public static final String TAG = "MESSAGING_SCREEN";

    /**
     * The user id travels as an extra, and create reads it back with -1 as the default.
     */
    public static void newChat(Activity activity, long userId) {
        Intent intent = new Intent(activity, MessagesActivity.class);
        intent.putExtra(ChatsFragment.EXTRA_OTHER_USER_ID, userId);
        activity.startActivity(intent);
    }

    /**
     * UI Bindings.
     */
    @Bind(R.id.messagesListView)
    protected ListView mMessagesListView;

    @Bind(R.id.messages_messageEditText)
    protected EditText mMessageContentEditText;

    @Bind(R.id.messages_sendMessageButton)
    protected Button mSendMessageButtonView;

    /**
     * These views are looked up with findViewById in loadUserHeader and loadUserFooter; they are
     * not bound.
     */
    protected TextView mHeaderUsernameTextView;
    protected ImageView mHeaderProfilePicImageView;

    protected LinearLayout mFooterLinearLayout;
    protected ImageView mFooterProfilePicImageView;

    /**
     * The initializer runs when the activity object is constructed, before onCreate, so the user
     * is read at that point.
     */
    private User mCurrentUser = WinkApp.getCurrentUser();
    private User mOtherUser;
    private long mOtherUserId;

    protected MessageTable mMessageTable;
    protected Cursor mCursor;
    protected MessageAdapter mAdapter;

    private ChatService mChatService;
    /**
     * The request id returned by each sendMessage call is appended here, in send order.
     */
    private List<Long> mSentMessagesRequestIds = new ArrayList<Long>();

    protected UserIsTypingReceiver mUserIsTypingReceiver;
    private IntentFilter mUserIsTypingFilter;

    protected NewMessageArrivedReceiver mNewMessageArrivedReceiver;
    private IntentFilter mNewMessageArrivedFilter;

    protected BlockedUserReceiver mBlockedUserReceiver;
    private IntentFilter mBlockedUserFilter;

    /**
     * Both handlers are created with the activity on the main thread, so their delayed runnables
     * run there and can touch views and mCheckIsTyping.
     */
    private Handler mCurrentUserIsTypingHandler = new Handler();
    private Handler mOtherUserIsTypingHandler = new Handler();
    /**
     * True means a typing notice may be sent now; notifyCurrentUserIsTyping clears it and sets it
     * again after the delay.
     */
    private boolean mCheckIsTyping = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The screen tag is set before super.onCreate.
        WinkApp.setCurrentScreenTag(TAG);

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_messages);

        ButterKnife.bind(this);

        // create runs only when the intent carries extras, and every later callback depends on the
        // adapter, receivers and chat service that it sets up.
        if (getIntent().getExtras() != null) {
            create(getIntent().getExtras());
        }
    }

    /**
     * Header and footer are added before setAdapter, which older ListView versions require. Fields
     * are set before anything reads them: mOtherUser is needed by the action bar, the adapter and
     * the header. mChatService is set last.
     */
    public void create(Bundle configs) {
        /**
         * Setup list view header and footer.
         */
        View listViewHeader = View.inflate(this, R.layout.header_messages_list, null);
        mMessagesListView.addHeaderView(listViewHeader);

        View listViewFooter = View.inflate(this, R.layout.footer_messages_list, null);
        mMessagesListView.addFooterView(listViewFooter);

        /**
         * Setup models.
         */
        UserTable userTable = new UserTable();
        // When the extra is missing, the id is -1.
        mOtherUserId = configs.getLong(ChatsFragment.EXTRA_OTHER_USER_ID, -1);
        mOtherUser = new User(userTable.getUser(mOtherUserId));
        mMessageTable = new MessageTable();

        /**
         * Setup action bar.
         */
        setActionBarTitle(mOtherUser.getUsername());

        DateService dateService = new DateService();
        // The subtitle shows roughly how long ago the other user was last active.
        setActionBarSubTitle(
                getString(R.string.messagesFragment_messageLastTimeActive,
                        dateService.aproxTimeStringSince(this, mOtherUser.getLastTimeActive())));
        enableActionBarLeftAction(R.drawable.back);

        /**
         * Setup list view adapter.
         */
        mAdapter = new MessageAdapter(
                this,
                R.layout.message_other_item,
                mCursor,
                CursorAdapter.FLAG_REGISTER_CONTENT_OBSERVER,
                mOtherUser);
        // mCursor is still null at this point, so the list starts empty; rows arrive in
        // onLoadFinished through changeCursor.
        mMessagesListView.setAdapter(mAdapter);

        /**
         * Start listening to the messages loader.
         */
        getLoaderManager().initLoader(MESSAGES_LOADER, null, this);

        /**
         * Setting up receivers.
         */
        mUserIsTypingFilter = new IntentFilter(UserIsTypingReceiver.ACTION_USER_IS_TYPING);
        // Each receiver is given this activity as its callback target for the matching interface
        // method below.
        mUserIsTypingReceiver = new UserIsTypingReceiver(this);
        mNewMessageArrivedFilter = new IntentFilter(NewMessageArrivedReceiver.ACTION_NEW_MESSAGE_ARRIVED);
        mNewMessageArrivedReceiver = new NewMessageArrivedReceiver(this);

        mBlockedUserFilter = new IntentFilter(BlockedUserReceiver.ACTION_BLOCKED_USER);
        mBlockedUserReceiver = new BlockedUserReceiver(this);
        // Registered once here and unregistered in onDestroy.
        registerReceiver(mUserIsTypingReceiver, mUserIsTypingFilter);
        registerReceiver(mNewMessageArrivedReceiver, mNewMessageArrivedFilter);
        registerReceiver(mBlockedUserReceiver, mBlockedUserFilter);

        loadUserHeader();
        loadUserFooter();
        mChatService = new ChatService();
    }

    private void loadUserHeader() {
        mHeaderUsernameTextView = (TextView) findViewById(R.id.messages_headerUsernameTextView);
        mHeaderProfilePicImageView = (ImageView) findViewById(R.id.messages_headerProfilePicImageView);

        mHeaderUsernameTextView.setText(mOtherUser.getUsername());
        if (mOtherUser.hasProfilePic()) {
            Glide.with(this)
                    .load(mOtherUser.getProfilePic())
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .centerCrop()
                    .bitmapTransform(new CropCircleTransformation(Glide.get(this).getBitmapPool()))
                    .into(mHeaderProfilePicImageView);
        }
    }

    private void loadUserFooter() {
        mFooterLinearLayout = (LinearLayout) findViewById(R.id.messages_footer);
        mFooterProfilePicImageView = (ImageView) findViewById(R.id.messagesFooter_profilePic);
        if (mOtherUser.hasProfilePic()) {
            Glide.with(this)
                    .load(mOtherUser.getProfilePic())
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .centerCrop()
                    .bitmapTransform(new CropCircleTransformation(Glide.get(this).getBitmapPool()))
                    .into(mFooterProfilePicImageView);
        }
        // The footer is filled in and then taken off the list, so it stays hidden until
        // onUserIsTyping adds it back.
        mMessagesListView.removeFooterView(mFooterLinearLayout);
    }

    @OnClick(R.id.messages_sendMessageButton)
    protected void onSendMessageButtonClicked() {
        // Empty text sends nothing; only the length is checked, so text made only of spaces is
        // still sent.
        if (mMessageContentEditText.getText().length() > 0) {
            mSentMessagesRequestIds.add(
                    mChatService.sendMessage(
                            getRequestReceiverService(),
                            mCurrentUser.getId(),
                            mOtherUserId,
                            mMessageContentEditText.getText().toString()));
            // Clearing the box goes through the text watcher, so it also calls
            // notifyCurrentUserIsTyping.
            mMessageContentEditText.setText("");
            // Selects position getCount() - 1 so the list jumps toward the newest message.
            mMessagesListView.setSelection(mAdapter.getCount() - 1);
        }
    }

    @OnTextChanged(value = R.id.messages_messageEditText, callback = OnTextChanged.Callback.AFTER_TEXT_CHANGED)
    protected void afterMessageEditTextChanged() {
        //Notify other that I am typing - if no typing notification was just sent in the last NOTIFY delay
        notifyCurrentUserIsTyping();
    }

    private void notifyCurrentUserIsTyping() {
        // Throttles notices to one per window. With keystrokes at 0 s, 1 s and 6 s, notices go out
        // at 0 s and 6 s: the flag is reset at 5 s, so the 1 s keystroke is skipped.
        if (mCheckIsTyping){
            RequestServiceHelper.startTyping(mOtherUser.getId());
            mCheckIsTyping = false;

            mCurrentUserIsTypingHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mCheckIsTyping = true;
                }
            }, NOTIFY_USER_IS_TYPING_DELAY);
        }
    }

    /**
     * Listening to updates of messages.
     */
    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // Any other id returns null.
        return (MESSAGES_LOADER == id) ? mMessageTable.getMessagesLoader(this, mOtherUserId) : null;
    }


    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
        // mCursor keeps the latest cursor so that onDestroy can close it.
        if (MESSAGES_LOADER == loader.getId()) {
            mCursor = cursor;
            mAdapter.changeCursor(mCursor);
            //show last message in list
            mMessagesListView.setSelection(mAdapter.getCount() - 1);
        }
    }

    /**
     * Nothing is done when the loader resets.
     */
    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
    }

    @Override
    public void onUserIsTyping() {
        //show user is typing only upon receiving typing intent
        mMessagesListView.addFooterView(mFooterLinearLayout);
        // Each incoming notice schedules its own removal 5000 ms later, and earlier removals are
        // not cancelled. With notices at 0 s and 3 s, removals run at 5 s and 8 s.
        mOtherUserIsTypingHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                mMessagesListView.removeFooterView(mFooterLinearLayout);
            }
        }, NOTIFY_USER_IS_TYPING_DELAY);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The conversation is marked read on every resume, including the first one after create.
        mChatService.setConversationAsRead(mOtherUserId);
    }

    @Override
    public void onDestroy() {
        // This drops a pending reset of mCheckIsTyping and a pending footer removal so they do
        // not run after the activity is gone.
        if (mCurrentUserIsTypingHandler != null) {
            mCurrentUserIsTypingHandler.removeCallbacksAndMessages(null);
        }
        mOtherUserIsTypingHandler.removeCallbacksAndMessages(null);
        // These three calls match the registrations in create.
        unregisterReceiver(mUserIsTypingReceiver);
        unregisterReceiver(mNewMessageArrivedReceiver);
        unregisterReceiver(mBlockedUserReceiver);
        // On a configuration change the loader is kept and hands its cursor to the new activity,
        // so the cursor stays open then.
        if (mCursor != null && !isChangingConfigurations()) {
            mCursor.close();
        }

        // The screen tag is cleared before super.onDestroy runs.
        WinkApp.setCurrentScreenTag(null);

        super.onDestroy();
    }

    @Override
    public void onNewMessageArrived(ArrayList<Message> messages) {
        // The scan stops at the first message from the open conversation's user; an empty list, or
        // messages only from other users, leaves the read state unchanged.
        boolean updateConversationAsRead = false;
        for (Message message : messages) {
            if (message.getOtherId() == mOtherUserId){
                updateConversationAsRead = true;
                break;
            }
        }

        if (updateConversationAsRead){
            mChatService.setConversationAsRead(mOtherUserId);
        }
    }

    @Override
    public void onOtherUserBlockMe(long otherUserId) {
        // A block from any other user is ignored; a block from this conversation's user closes the
        // screen.
        if (otherUserId == mOtherUserId)
        {
            this.finish();
        }
    }
}
