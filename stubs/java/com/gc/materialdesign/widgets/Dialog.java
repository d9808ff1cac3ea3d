/*
 * Replacement for the Material Design library's Dialog widget (com.gc.materialdesign, not served
 * by any registry): a title, a message and an accept button that closes it.
 */
package com.gc.materialdesign.widgets;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

public class Dialog extends android.app.Dialog {

    private final String mTitle;
    private final String mMessage;
    private Button mButtonAccept;

    public Dialog(Context context, String title, String message) {
        super(context);
        mTitle = title;
        mMessage = message;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout layout = new LinearLayout(getContext());
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setPadding(32, 32, 32, 32);
        TextView title = new TextView(getContext());
        title.setText(mTitle);
        title.setTextSize(20);
        TextView message = new TextView(getContext());
        message.setText(mMessage);
        // A plain android.widget.Button whose click only dismisses the dialog, unlike the library,
        // whose accept button is its own flat button view; so getButtonAccept returns this
        // platform Button here.
        mButtonAccept = new Button(getContext());
        mButtonAccept.setText(android.R.string.ok);
        mButtonAccept.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        layout.addView(title);
        layout.addView(message);
        layout.addView(mButtonAccept);
        setContentView(layout);
    }

    /**
     * Exists once the dialog has been shown.
     */
    public Button getButtonAccept() {
        return mButtonAccept;
    }
}
