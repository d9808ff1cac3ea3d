/*
 * Lists the current user's conversations from a cursor loader over the local message table and
 * shows an empty-state layout when there are none. Each load result goes into the adapter and then
 * updates the empty view. If the user has never fetched conversations from the server, each load
 * result also starts that request, and its success sets and saves the flag. If the flag is already
 * set when the view is created, only undelivered messages are requested. Tapping a row opens the
 * chat with that conversation's other user.
 */
package com.norrefen.ui.fragment;

import android.app.LoaderManager;
import android.content.Loader;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.CursorAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnItemClick;

import com.norrefen.R;
import com.norrefen.application.WinkApp;
import com.norrefen.domain.model.EditableUser;
import com.norrefen.domain.model.Message;
import com.norrefen.infrastructure.RequestServiceHelper;
import com.norrefen.infrastructure.table.MessageTable;
import com.norrefen.ui.activity.MainActivity;
import com.norrefen.ui.activity.MessagesActivity;
import com.norrefen.ui.adapter.ConversationAdapter;

public class ChatsFragment  extends WinkMainFragment
        implements LoaderManager.LoaderCallbacks<Cursor> {
    public static final String EXTRA_OTHER_USER_ID = "com.norrefen.EXTRA_OTHER_USER_ID";
    private static final int CONVERSATIONS_LOADER = 0;
    @Bind(R.id.conversationListView)
    protected ListView mChatListView;
    protected ConversationAdapter mAdapter;
    protected Cursor mCursor;
    @Bind(R.id.conversationNotFoundLayout)
    protected RelativeLayout mConversationNotFoundLayout;
    private EditableUser mCurrentUser;
    /**
     * Id of the pending conversations request. It stays 0 until getConversations runs, and
     * onRequestSuccess matches incoming ids against it.
     */
    private long mGetConversationsRequestId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        createActionBar(R.layout.fragment_chats, LeftButtonType.GO_BACK);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Closes the last cursor the loader delivered, if any arrived. On a configuration change
        // the loader is kept and hands that cursor to the new fragment, so it stays open then.
        if (mCursor != null && !getActivity().isChangingConfigurations()) {
            mCursor.close();
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        ButterKnife.bind(this, getView());

        getLoaderManager().initLoader(CONVERSATIONS_LOADER, null, this);
        setActionBarTitle(getString(R.string.chatsFragment_title),
                getResources().getColor(R.color.wink_action_bar_title_color));
        // mCursor is null on first creation, so the adapter starts empty and gets its rows through
        // changeCursor in onLoadFinished.
        mAdapter = new ConversationAdapter(getActivity(), R.layout.conversation_item, mCursor,
                CursorAdapter.FLAG_REGISTER_CONTENT_OBSERVER);
        mChatListView.setAdapter(mAdapter);
        mCurrentUser = WinkApp.getInstance().getLoginService().getCurrentUser();
        // If conversations were fetched before, only undelivered messages are pulled here.
        // Otherwise the full fetch starts from onLoadFinished.
        if (mCurrentUser.hasAskedForConversations()) {
            getUndeliveredMessages();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        getLoaderManager().initLoader(CONVERSATIONS_LOADER, null, this);
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        if (CONVERSATIONS_LOADER == id) {
            return (new MessageTable()).getChatsLoader(getActivity());
        } else {
            return null;
        }
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
        if (loader.getId() == CONVERSATIONS_LOADER) {
            mCursor = cursor;
            // The runnable runs on a later turn of the main looper, after the adapter has the new
            // cursor. moveToFirst returns false for an empty cursor, which shows the empty-state
            // layout. INVISIBLE hides the layout but keeps its space.
            new Handler().post(new Runnable() {
                @Override
                public void run() {
                    if (!mCursor.moveToFirst()) {
                        mConversationNotFoundLayout.setVisibility(View.VISIBLE);
                    } else {
                        mConversationNotFoundLayout.setVisibility(View.INVISIBLE);
                    }
                    if (!mCurrentUser.hasAskedForConversations()) {
                        getConversations();
                    }
                }
            });

            mAdapter.changeCursor(mCursor);
        }
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
    }

    @OnItemClick(R.id.conversationListView)
    protected void onOptionItemClick(int position) {
        // For a CursorAdapter, the item at a position is the cursor moved to that row, so Message
        // reads the clicked conversation from it.
        Cursor cursor = (Cursor) mAdapter.getItem(position);
        Message selectedMessage = new Message(cursor);

        MessagesActivity.newChat(getActivity(), selectedMessage.getOtherId());
    }

    @Override
    public void onRequestSuccess(long requestId) {
        // Only the conversations request is acted on; other request ids that reach this fragment
        // are ignored.
        if (requestId == mGetConversationsRequestId) {
            updateConversationReceivedStatus();
        }
    }

    private void getUndeliveredMessages() {
        RequestServiceHelper.getUndeliveredMessages();
    }

    private void getConversations() {
        mGetConversationsRequestId = RequestServiceHelper.getConversations();
        getRequestReceiverService().addRequest(mGetConversationsRequestId);
    }

    private void updateConversationReceivedStatus() {
        // The user is read again from the login service, and the flag is set and saved on what the
        // service returns now.
        mCurrentUser = WinkApp.getInstance().getLoginService().getCurrentUser();
        mCurrentUser.setAskedForConversations(true);
        WinkApp.getInstance().getLoginService().updateUser(mCurrentUser);
    }

    @Override
    public void onGoBack() {
        // Goes back to the centre pager page. With no pager callback set, going back does nothing.
        if (getPagerPositionChange() != null) {
            getPagerPositionChange().goToPage(MainActivity.PagerPosition.Center.ordinal());
        }
    }
}
