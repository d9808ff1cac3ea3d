/*
 * Base type for the two chat-row holders. Subclasses fill a row from a Message, and ItemType pairs
 * each row kind with the layout inflated for it. Its ordinal also serves as the adapter's view
 * type.
 */
package com.norrefen.ui.adapter.messages.holder;

import android.content.Context;

import com.norrefen.R;
import com.norrefen.domain.model.Message;

public abstract class MessageHolder {

    public abstract void setData(Message message, Context context);

    public enum ItemType {
        ME(R.layout.message_me_item),
        OTHER(R.layout.message_other_item);

        private int mLayoutId;

        ItemType(int layoutId) {
            mLayoutId = layoutId;
        }

        public int getLayoutId() {
            return mLayoutId;
        }
    }

}
