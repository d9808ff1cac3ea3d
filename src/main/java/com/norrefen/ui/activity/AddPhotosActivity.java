/*
 * A prompt screen whose button opens TakePhotoActivity in editing mode for every photo. It then
 * finishes, so back does not return to the prompt.
 */
package com.norrefen.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.norrefen.R;

/**
 * Tells a user without photos that they need them to wink; its button opens the photo step for
 * both photos.
 */
public class AddPhotosActivity extends WinkBaseActivity {

    public static void newAddPhotos(Activity activity) {
        // Started as a normal activity in the caller's task.
        activity.startActivity(new Intent(activity, AddPhotosActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_photos);
        enableActionBarCloseAction();
        findViewById(R.id.addPhotos_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(AddPhotosActivity.this, TakePhotoActivity.class);
                intent.putExtra("isEditing", true);
                // The edit type travels as its ordinal, so the receiver has to map it back through
                // the enum's order.
                intent.putExtra("editType", TakePhotoActivity.EditType.All.ordinal());
                startActivity(intent);
                finish();
            }
        });
    }
}
