/*
 * Attaches a popup menu to an image button. A tap builds a new PopupMenu anchored to the button,
 * and choosing its only item reports a block request to the listener.
 */
package com.norrefen.ui.service;

import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupMenu;

import com.norrefen.R;

/**
 * The "more" menu of a user: tapping the button opens a popup whose "Block" item calls the
 * listener.
 */
public class WinkMoreMenu {

    public interface IWinkMoreMenuListener {
        void onBlockUserPressed();
    }

    protected final ImageView mButton;
    protected final IWinkMoreMenuListener mListener;

    public WinkMoreMenu(ImageView button, IWinkMoreMenuListener listener) {
        mButton = button;
        mListener = listener;
        mButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                show();
            }
        });
    }

    protected void show() {
        PopupMenu popup = new PopupMenu(mButton.getContext(), mButton);
        // The menu has just this one item, so any item click in the listener below means "block".
        popup.getMenu().add(R.string.winkMoreMenu_block);
        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                mListener.onBlockUserPressed();
                // Returning true marks the click as handled.
                return true;
            }
        });
        popup.show();
    }
}
