/*
 * Drives the conversation list, the chat screen and push handling against the server reached
 * through call, with users made by signUpComplete and logIn. say posts a message as another
 * signed-up user, idOf reads a session's user id, and message looks up a local row by its body, so
 * a test can compare what the server holds with the local MessageTable. Pushes are handed to push
 * as key/value pairs. The tests then check the notification manager's shadow, started services and
 * activities, and table contents.
 */
package com.norrefen.ui.fragment;

import static com.norrefen.ui.fragment.MainScreenTest.logInWithUploadedPhotos;
import static com.norrefen.ui.fragment.NearbyTest.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.norrefen.R;
import com.norrefen.WinkHost;
import com.norrefen.application.WinkApp;
import com.norrefen.domain.model.EditableUser;
import com.norrefen.infrastructure.RequestServiceHelper;
import com.norrefen.infrastructure.RequestServiceHelperTest;
import com.norrefen.infrastructure.request.WinkRequest;
import com.norrefen.infrastructure.services.pushNotification.PushNotificationProcessor;
import com.norrefen.infrastructure.services.pushNotification.PushNotificationProcessorService;
import com.norrefen.infrastructure.table.MessageTable;
import com.norrefen.infrastructure.table.UserTable;
import com.norrefen.infrastructure.table.WinkTable;
import com.norrefen.ui.activity.AddPhotosActivity;
import com.norrefen.ui.activity.MainActivity;
import com.norrefen.ui.activity.MessagesActivity;
import com.norrefen.ui.activity.NotificationActivity;
import com.privimex.restclient.service.RequestIntentService;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.List;

/**
 * J13, J14 and J15: conversations, the chat and the pushes.
 */
public class ChatsTest extends WinkHost {

    /**
     * The text goes into the JSON body as is, so callers pass plain words without quotes or
     * backslashes; deviceMessageId is "1" for every message.
     */
    static String say(JSONObject from, long toId, String text) throws Exception {
        return call("POST", "/User/" + toId + "/Message", from.getString("accessToken"), "{\"message\":\"" + text + "\",\"deviceMessageId\":\"1\"}");
    }

    static long idOf(JSONObject session) throws Exception {
        // A session nests its user, so the id sits at user.id.
        return session.getJSONObject("user").getLong("id");
    }

    static Cursor message(String body) {
        Cursor c = new MessageTable().query(MessageTable.Column.getAll(), MessageTable.Column.BODY + " = ?", new String[]{body}, null);
        // The cursor comes back already on its first row, so callers read columns directly; when
        // no row matches, only getCount is meaningful, which is how the blocked-user check reads
        // it.
        c.moveToFirst();
        return c;
    }

    @Test
    public void chatsAskConversationsOnceThenUndeliveredAndOpenTheChat() throws Exception {
        JSONObject other = signUpComplete("5557000001", "chatpal", 0, 0);
        final EditableUser me = logInWithUploadedPhotos("5557000002", "chatme");
        final MainActivity first = Robolectric.setupActivity(MainActivity.class);
        // The first launch must both record that conversations were asked for and show the empty
        // layout, since no message exists yet.
        runUntil(() -> WinkApp.getCurrentUser().hasAskedForConversations()
                && shown(first, ChatsFragment.class).mConversationNotFoundLayout.getVisibility() == android.view.View.VISIBLE);

        // The message is posted after the first launch, so only the second MainActivity can find
        // it as a conversation.
        say(other, me.getId(), "first words");
        final MainActivity later = Robolectric.setupActivity(MainActivity.class);
        final ListView chats = shown(later, ChatsFragment.class).mChatListView;
        // Both the adapter count and the drawn child count are checked, because the row text is
        // read from the drawn view.
        runUntil(() -> chats.getAdapter().getCount() == 1 && chats.getChildCount() == 1);

        String row = screenText(chats.getChildAt(0));
        assertTrue(row, row.contains("chatpal") && row.contains("first words"));
        // The row drawn again for a user without a photo shows none.
        final View drawn = chats.getChildAt(0);
        // The photo has to load first; otherwise the null drawable asserted below would prove
        // nothing.
        runUntil(() -> ((ImageView) drawn.findViewById(R.id.conversationItem_profilePic)).getDrawable() != null);
        clearUsers(UserTable.Column.PROFILE_PIC);
        // Rebinding into the same convertView after PROFILE_PIC is cleared checks that a reused
        // row drops its old image.
        chats.getAdapter().getView(0, drawn, chats);
        assertNull(((ImageView) drawn.findViewById(R.id.conversationItem_profilePic)).getDrawable());
        // Showing the conversation should mark the message delivered on the server, as the sender
        // sees it.
        runUntil(() -> call("GET", "/User/" + me.getId() + "/Message", other.getString("accessToken"), null).contains("\"delivered\":true"));
        chats.performItemClick(chats.getChildAt(0), 0, 0);
        Intent chat = shadowOf(later).getNextStartedActivity();
        // The default of -1 makes a missing extra fail against the real id.
        assertEquals(idOf(other), chat.getLongExtra("com.norrefen.EXTRA_OTHER_USER_ID", -1));

        // Turned on the chats page, the shown page still goes back to the center.
        ActivityController<MainActivity> turned = Robolectric.buildActivity(MainActivity.class).setup();
        // The pager is moved to the Right page before recreate simulates a configuration change.
        turned.get().goToPage(MainActivity.PagerPosition.Right.ordinal());
        MainActivity restored = turned.recreate().get();
        runUntil(() -> shown(restored, ChatsFragment.class).mChatListView.getChildCount() == 1);
        click(shown(restored, ChatsFragment.class).getView().findViewById(R.id.winkFragmentActionBar_menuBtn));
        // After recreation, the menu button on the chats page still brings the pager back to
        // Center.
        assertEquals(MainActivity.PagerPosition.Center.ordinal(), ((ViewPager) restored.findViewById(R.id.main_pager)).getCurrentItem());
    }

    @Test
    public void chatSendsReadsTypesAndClosesWhenBlocked() throws Exception {
        final JSONObject other = signUpComplete("5557000003", "talker", 0, 0);
        final EditableUser me = RequestServiceHelperTest.logIn("5557000004");
        say(other, me.getId(), "how are you");
        // Fetching messages before the chat opens puts the incoming one in the local table, so
        // opening the chat can mark it read.
        RequestServiceHelperTest.await(RequestServiceHelper.getMessages(idOf(other)));
        ActivityController<MessagesActivity> controller = Robolectric.buildActivity(MessagesActivity.class,
                new Intent().putExtra("com.norrefen.EXTRA_OTHER_USER_ID", idOf(other))).setup();
        final MessagesActivity chat = controller.get();
        // Read state is checked through the sender's view of the message list.
        runUntil(() -> call("GET", "/User/" + me.getId() + "/Message", other.getString("accessToken"), null).contains("\"read\":true"));

        EditText text = (EditText) chat.findViewById(R.id.messages_messageEditText);
        // Three edits in a row should start only one StartTyping request; the count below covers
        // every service started meanwhile.
        text.setText("f");
        text.setText("fi");
        text.setText("fine");
        List<Intent> requests = runStartedServices();
        int typing = 0;
        for (Intent request : requests) {
            // Requests are told apart by the API_REQUEST_TYPE_ID extra, which holds a WinkRequest
            // ordinal; the default of -1 never matches one.
            typing += request.getIntExtra(RequestIntentService.API_REQUEST_TYPE_ID, -1) == WinkRequest.StartTyping.ordinal() ? 1 : 0;
        }
        assertEquals(1, typing);

        click(chat.findViewById(R.id.messages_sendMessageButton));
        // Right after sending, the local row exists with server ID -1, and _id is its local key.
        Cursor temp = message("fine");
        final long localId = temp.getLong(temp.getColumnIndex("_id"));
        assertEquals(-1, temp.getLong(temp.getColumnIndex(MessageTable.Column.ID)));
        // Once the server answers, the same row (same _id) takes the server id; no second row is
        // added.
        runUntil(() -> message("fine").getLong(message("fine").getColumnIndex(MessageTable.Column.ID)) > 0);
        assertEquals(localId, message("fine").getLong(message("fine").getColumnIndex("_id")));

        long sentId = message("fine").getLong(message("fine").getColumnIndex(MessageTable.Column.ID));
        // The other user marks the message delivered and read on the server, then the matching
        // MessageRead push tells the app, which should then show the viewed status.
        call("PUT", "/User/me/Messages", other.getString("accessToken"), "{\"messages\":[{\"id\":" + sentId + ",\"delivered\":true,\"read\":true}]}");
        push("MessageRead", "senderId", String.valueOf(idOf(other)), "MessageId", String.valueOf(sentId),
                "IsDelivered", "true", "IsRead", "true", "ReceivedTimestamp", "100", "ViewedTimestamp", "200");
        final ListView list = (ListView) chat.findViewById(R.id.messagesListView);
        runUntil(() -> screenText(list).contains(chat.getString(R.string.messagesFragment_messageStatusViewed)));

        // Turned, and left and come back to, the chat shows one typing notice and still closes when blocked.
        final MessagesActivity turned = controller.recreate().pause().resume().get();
        final ListView turnedList = (ListView) turned.findViewById(R.id.messagesListView);
        push("UserIsTyping", "senderId", String.valueOf(idOf(other)));
        shadowOf(Looper.getMainLooper()).idle();
        // A typing push adds exactly one footer, even after recreation.
        assertEquals(1, turnedList.getFooterViewsCount());
        // After five seconds of looper time the footer is gone, so the typing notice ends on a
        // timer.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(0, turnedList.getFooterViewsCount());

        push("BlockedUser", "senderId", String.valueOf(idOf(other)));
        shadowOf(Looper.getMainLooper()).idle();
        // A BlockedUser push from the chat partner finishes the chat screen.
        assertTrue(turned.isFinishing());
    }

    @Test
    public void pushesFetchNotifyUpdateAndClear() throws Exception {
        JSONObject other = signUpComplete("5557000005", "pusher", 0, 0);
        final EditableUser me = RequestServiceHelperTest.logIn("5557000006");
        final NotificationManager notifications = (NotificationManager) WinkApp.getInstance().getSystemService(Context.NOTIFICATION_SERVICE);
        String sender = String.valueOf(idOf(other));

        JSONObject second = signUpComplete("5557000007", "pusher2", 0, 0);
        call("POST", "/User/" + me.getId() + "/Wink", other.getString("accessToken"), "{}");
        // Both users wink at me on the server before the pushes arrive, so the fetches the pushes
        // start find those winks.
        call("POST", "/User/" + me.getId() + "/Wink", second.getString("accessToken"), "{}");
        // Two winks pushed close together reach one running service, which stays until both are handled.
        push("Wink", "senderId", sender, "body", "pusher winked at you");
        push("Wink", "senderId", String.valueOf(idOf(second)), "body", "pusher2 winked at you");
        // The service is built directly and given the two started intents by hand, with start ids
        // 1 and 2.
        PushNotificationProcessorService service = Robolectric.buildService(PushNotificationProcessorService.class).create().get();
        // START_REDELIVER_INTENT has the platform deliver the intent again if the process is
        // killed before the service stops itself.
        assertEquals(Service.START_REDELIVER_INTENT, service.onStartCommand(shadowOf(WinkApp.getInstance()).getNextStartedService(), 0, 1));
        service.onStartCommand(shadowOf(WinkApp.getInstance()).getNextStartedService(), 0, 2);
        // Each push start queues its own fetch for RequestIntentService; the two are handled one
        // at a time below.
        Intent firstFetch = shadowOf(WinkApp.getInstance()).getNextStartedService();
        Intent secondFetch = shadowOf(WinkApp.getInstance()).getNextStartedService();
        Robolectric.buildIntentService(RequestIntentService.class, firstFetch).create().handleIntent();
        runUntil(() -> shadowOf(notifications).size() == 1);
        // With only the first fetch handled, the service has not stopped; it stops itself only
        // after the second.
        assertFalse(shadowOf(service).isStoppedBySelf());
        Robolectric.buildIntentService(RequestIntentService.class, secondFetch).create().handleIntent();
        runUntil(() -> shadowOf(notifications).size() == 2);
        assertTrue(shadowOf(service).isStoppedBySelf());
        // sNotificationCounter - 1 is the id of the last notification posted, and its content
        // intent must carry the second winker's id as userId.
        assertEquals(idOf(second), shadowOf(shadowOf(notifications).getNotification(PushNotificationProcessor.sNotificationCounter - 1)
                .contentIntent).getSavedIntent().getLongExtra("userId", 0));
        // The fetch stored exactly one wink from the first sender locally.
        assertEquals(1, new WinkTable().getWinkFromUser(idOf(other)).getCount());

        say(other, me.getId(), "pushed words");
        push("ChatMessage", "senderId", sender, "body", "pushed words");
        // A chat push both posts a third notification and stores the message locally.
        runUntil(() -> shadowOf(notifications).size() == 3 && message("pushed words").getCount() == 1);
        long messageId = message("pushed words").getLong(message("pushed words").getColumnIndex(MessageTable.Column.ID));
        push("MessageDelivered", "senderId", sender, "MessageId", String.valueOf(messageId), "IsDelivered", "true", "ReceivedTimestamp", "300");
        // MessageDelivered with ReceivedTimestamp 300 writes 300 into the local row, with no
        // waiting needed.
        assertEquals(300, message("pushed words").getLong(message("pushed words").getColumnIndex(MessageTable.Column.RECEIVED_TIMESTAMP)));

        // A push of an unknown type posts nothing; the count is still 3 when checked below.
        push("Unknown", "senderId", sender);
        // With an activity of the app open, a Match push starts NotificationActivity instead of
        // posting a notification.
        Robolectric.setupActivity(AddPhotosActivity.class);
        push("Match", "senderId", sender);
        runUntil(() -> shadowOf(WinkApp.getInstance()).peekNextStartedActivity() != null);
        Intent match = shadowOf(WinkApp.getInstance()).getNextStartedActivity();
        assertEquals(NotificationActivity.class.getName(), match.getComponent().getClassName());
        assertEquals(NotificationActivity.NotificationKind.Match.ordinal(), match.getIntExtra(NotificationActivity.EXTRA_KIND, -1));
        assertEquals(3, shadowOf(notifications).size());

        push("BlockedUser", "senderId", sender);
        // The BlockedUser push removes the sender's user row and their messages from the local
        // tables at once.
        assertEquals(0, new UserTable().getUser(idOf(other)).getCount());
        assertEquals(0, message("pushed words").getCount());
    }
}
