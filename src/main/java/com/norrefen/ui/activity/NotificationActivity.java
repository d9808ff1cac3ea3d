/*
 * Two entry points build the launch intent with the kind's ordinal and the user id. onCreate reads
 * both back, fills in the title, name and photo, and shows only the button that fits the kind.
 * Each button opens the matching screen for that user id and then finishes.
 */
package com.norrefen.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.norrefen.R;
import com.norrefen.domain.model.User;

/**
 * Shows a match or a new wink from a user: their photo and name, a chat button for a match, a
 * view button for a wink, and close.
 */
public class NotificationActivity extends WinkBaseActivity {

    /**
     * Sent as an ordinal, so reordering these changes what a launched intent means.
     */
    public enum NotificationKind {
        Match,
        NewWink
    }

    public static final String EXTRA_KIND = "com.norrefen.NotificationActivity.EXTRA_KIND";
    public static final String EXTRA_USER_ID = "com.norrefen.NotificationActivity.EXTRA_USER_ID";

    /**
     * Started from a plain Context, such as a push listener, it opens in a new task.
     */
    public static void newNotification(Context context, NotificationKind kind, long userId) {
        Intent intent = new Intent(context, NotificationActivity.class);
        intent.putExtra(EXTRA_KIND, kind.ordinal());
        intent.putExtra(EXTRA_USER_ID, userId);
        if (!(context instanceof Activity)) {
            // Starting an activity from a non-activity context requires a new task.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public static void newNotification(Activity activity, NotificationKind kind, User user) {
        // An activity context, so no new-task flag is added.
        newNotification(activity, kind, user.getId());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notification);
        // -1 when the extra is missing.
        final long userId = getIntent().getLongExtra(EXTRA_USER_ID, -1);
        // A missing kind reads as 0, which is Match. An ordinal beyond the enum throws
        // ArrayIndexOutOfBoundsException.
        NotificationKind kind = NotificationKind.values()[getIntent().getIntExtra(EXTRA_KIND, 0)];
        User user = new User(userId);

        ((TextView) findViewById(R.id.notification_title)).setText(
                kind == NotificationKind.Match ? R.string.notification_matchTitle : R.string.notification_winkTitle);
        ((TextView) findViewById(R.id.notification_username)).setText(user.getUsername());
        if (user.hasProfilePic()) {
            // Loaded only when there is a profile picture; otherwise the layout's own image stays.
            // centerCrop fills the view and crops the overflow.
            Glide.with(this).load(user.getProfilePic()).centerCrop().into((ImageView) findViewById(R.id.notification_photo));
        }

        View chatButton = findViewById(R.id.notification_chatButton);
        View viewButton = findViewById(R.id.notification_viewButton);
        // Exactly one of chat and view is visible, since the two kinds are exclusive.
        chatButton.setVisibility(kind == NotificationKind.Match ? View.VISIBLE : View.GONE);
        viewButton.setVisibility(kind == NotificationKind.NewWink ? View.VISIBLE : View.GONE);
        chatButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MessagesActivity.newChat(NotificationActivity.this, userId);
                // Finishing after opening the next screen keeps back from returning here.
                finish();
            }
        });
        viewButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UserViewActivity.newUserView(NotificationActivity.this, userId);
                finish();
            }
        });
        findViewById(R.id.notification_closeButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
