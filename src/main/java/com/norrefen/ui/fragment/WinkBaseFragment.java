/*
 * Base fragment that can wrap a subclass's content layout in a shared frame: a full-size
 * center-cropped background image under a vertical column holding an inflated action bar above the
 * content. The frame is built only if createActionBar was called before onCreateView; otherwise
 * onCreateView returns null. The class also keeps a queue of UI tasks. safeUITask runs a task at
 * once after executeDelayedUITasks has been called, and otherwise stores it to run in order when
 * that call happens. Both paths hold the same mutex.
 */
package com.norrefen.ui.fragment;

import android.app.Fragment;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norrefen.R;

import java.util.ArrayList;

public class WinkBaseFragment extends Fragment {

    public static final String TAG = WinkBaseFragment.class.getCanonicalName();

    public enum LeftButtonType {
        GO_BACK,
        CLOSE
    }

    /**
     * -1 means no frame was requested; createActionBar replaces it with a layout resource id.
     */
    protected int mInflateResource = -1;
    protected View mView;
    protected RelativeLayout mBackgroundView;
    protected ImageView mImageBackground;
    protected LinearLayout mRealView;
    protected View mActionBarView;

    private ImageView mLeftIv;
    private ImageView mRightIv;
    private LeftButtonType mLeftType;
    private boolean mTransparentActionBar = false;

    /**
     * Set to true by executeDelayedUITasks, and nothing in this class sets it back, so after that
     * call every task runs immediately.
     */
    protected boolean mDelayedUITaskCondEnabled = false;
    protected ArrayList<IDelayedUITask> mDelayedUITasks = new ArrayList<>();
    protected final Object mDelayedUITaskMutex = new Object();

    protected void createActionBar(int resourceToInflate, LeftButtonType leftType) {
        // Same as the three-argument form with an opaque action bar.
        createActionBar(resourceToInflate, leftType, false);
    }

    /**
     * This only records the settings; the frame is built in onCreateView, so the call has to come
     * before that method runs.
     */
    protected void createActionBar(int resourceToInflate, LeftButtonType leftType, boolean transparentActionBar) {
        mInflateResource = resourceToInflate;
        mLeftType = leftType;
        mTransparentActionBar = transparentActionBar;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Without a recorded layout resource, no view is built and null is returned below.
        if(-1 != mInflateResource) {
            RelativeLayout.LayoutParams paramsBackgroundRl = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            mBackgroundView = new RelativeLayout(getActivity().getBaseContext());
            mBackgroundView.setLayoutParams(paramsBackgroundRl);

            ViewGroup.LayoutParams ivParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            mImageBackground = new ImageView(getActivity().getBaseContext());
            mImageBackground.setLayoutParams(ivParams);
            mImageBackground.setScaleType(ImageView.ScaleType.CENTER_CROP);

            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            mRealView = new LinearLayout(getActivity().getBaseContext());
            mRealView.setLayoutParams(params);
            mRealView.setOrientation(LinearLayout.VERTICAL);
            mRealView.setWeightSum(1.0f);
            mRealView.setGravity(Gravity.CENTER);


            // attachToRoot is false because the action bar is added to mRealView by hand further
            // down.
            mActionBarView = inflater.inflate(R.layout.wink_fragment_action_bar, container, false);

            mLeftIv = (ImageView) mActionBarView.findViewById(R.id.winkFragmentActionBar_menuBtn);
            // Both left-button types call onGoBack and differ only in the image. A null leftType
            // makes this switch throw NullPointerException.
            switch (mLeftType) {
                case GO_BACK:
                    mLeftIv.setImageResource(R.drawable.back);
                    mLeftIv.setOnClickListener(mGoBackListener);
                    break;
                case CLOSE:
                    mLeftIv.setImageResource(R.drawable.selector_action_bar_close_button);
                    mLeftIv.setOnClickListener(mGoBackListener);
                    break;
            }

            mRightIv = (ImageView)mActionBarView.findViewById(R.id.winkFragmentActionBar_moreBtn);
            // The right button starts invisible; subclasses can reach it through
            // getActionBarRightButton.
            mRightIv.setVisibility(View.INVISIBLE);

            mView = inflater.inflate(mInflateResource, container, false);

            // Adding order sets the layout: in this vertical LinearLayout the action bar comes
            // first, above the content.
            mRealView.addView(mActionBarView);
            mRealView.addView(mView);

            if(mTransparentActionBar) {
                mActionBarView.findViewById(R.id.action_bar_layout).setBackgroundColor(Color.TRANSPARENT);
            }

            // The background image is added first so it draws beneath the column.
            mBackgroundView.addView(mImageBackground);
            mBackgroundView.addView(mRealView);

            return mBackgroundView;
        }
        return null;
    }

    public RelativeLayout getBackgroundView() {
        return mBackgroundView;
    }

    public LinearLayout getRealView() {
        return mRealView;
    }

    public View getActionBarView() {
        return mActionBarView;
    }

    public ImageView getActionBarLeftButton() {
        return mLeftIv;
    }

    public ImageView getActionBarRightButton() {
        return mRightIv;
    }


    public ImageView getImageBackground() {
        return mImageBackground;
    }

    public TextView getActionBarTitleTextView() {
        // Returns null until onCreateView has built the frame.
        return mActionBarView != null ? (TextView)mActionBarView.findViewById(R.id.winkFragmentActionBar_titleTextView) : null;
    }

    public TextView getActionBarSubTitleTextView() {
        return mActionBarView != null ? (TextView)mActionBarView.findViewById(R.id.winkFragmentActionBar_subTitleTextView) : null;
    }

    public void setActionBarTitle(String title) {
        setActionBarTitle(title, 0);
    }

    public void setActionBarTitle(String title, int color) {
        TextView tv = getActionBarTitleTextView();
        if(tv != null) {
            tv.setText(title);
            // A color of 0 means "keep the current color", so Color.TRANSPARENT, which is also 0,
            // cannot be set through this method.
            if(color != 0) {
                tv.setTextColor(color);
            }
        }
    }

    public void setActionBarSubTitle(String title) {
        TextView tv = getActionBarSubTitleTextView();
        if(tv != null) {
            tv.setText(title);
            // The subtitle view is made visible on each call; nothing in this class hides it
            // again.
            tv.setVisibility(View.VISIBLE);
        }
    }

    private View.OnClickListener mGoBackListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            onGoBack();
        }
    };

    /**
     * Empty hooks for subclasses to override; onGoBack is what both left-button types call.
     */
    public void onGoBack() { }
    public void onActivityResumed() { }
    public void onFocus() {}

    protected void executeDelayedUITasks() {
        // Queued tasks run in the order they were added while the mutex is held, and the queue is
        // then cleared. A task that calls safeUITask on the same thread re-enters the lock and
        // runs at once, because the flag is already true, so the list is not changed during the
        // loop.
        synchronized (mDelayedUITaskMutex) {
            Log.i(TAG, "executeDelayedUITasks Executing delayed tasks!");
            mDelayedUITaskCondEnabled = true;
            for (IDelayedUITask task : mDelayedUITasks) {
                task.run();
            }
            mDelayedUITasks.clear();
        }
    }

    protected void safeUITask(IDelayedUITask task) {
        synchronized (mDelayedUITaskMutex) {
            // Before executeDelayedUITasks has been called, the task is only stored, not run.
            if (mDelayedUITaskCondEnabled) {
                task.run();
            } else {
                Log.i(TAG, "safeUITask Task delayed!! View wasn't created yet!");
                mDelayedUITasks.add(task);
            }
        }
    }
}
