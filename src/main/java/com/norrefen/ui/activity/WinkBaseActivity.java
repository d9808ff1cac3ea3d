/*
 * Provides a base activity whose onCreate fixes portrait orientation, turns on hardware
 * acceleration and, when an action bar exists, replaces its content with the wink_action_bar
 * custom layout. Action bar views are found lazily by getters that cache each lookup. The
 * protected helpers for the left and right actions, title, subtitle and progress spinner all go
 * through those getters, so they depend on that custom layout being present. onResume and onPause
 * report to WinkApp, and the bar-color and immersive helpers set window or system UI flags only on
 * API levels that support them.
 */
package com.norrefen.ui.activity;

import android.app.ActionBar;
import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorririx.UIHelper;
import com.norrefen.R;
import com.norrefen.application.WinkApp;

/**
 * The base activity.
 */
public class WinkBaseActivity extends Activity {

    // action bar buttons
    private ImageView mActionBarLeftAction;
    private ImageView mActionBarWinkLogoImageView;
    private TextView mRightActionButtonText;

    // texts and indicators
    private TextView mActionBarTitleTextView;
    private TextView mActionBarSubTitleTextView;
    private ProgressBar mActionBarProgressBar;

    // Action bar right action
    private RelativeLayout mRightActionButtonRL;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Default orientation
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        // Enable hardware acceleration
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
                WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);

        // getActionBar() returns null for themes without an action bar. In that case no custom
        // view is set, and the getters below find their ids only if the content layout provides
        // them.
        if(getActionBar() != null) {
            getActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
            getActionBar().setCustomView(R.layout.wink_action_bar);
        }
    }

    /**
     * findViewById returns null when the id is absent, and a null result is not cached. So every
     * call repeats the lookup until the view exists, and the same holds for each getter below.
     */
    public ImageView getActionBarLeftAction() {
        //Lazy initialization
        if(mActionBarLeftAction == null){
            mActionBarLeftAction = (ImageView) findViewById(R.id.winkActionBar_leftActionImageButton);
        }
        return mActionBarLeftAction;
    }

    public ImageView getActionBarWinkLogoImageView() {
        //Lazy initialization
        if(mActionBarWinkLogoImageView == null){
            mActionBarWinkLogoImageView = (ImageView) findViewById(R.id.winkActionBar_winkLogoImageView);
        }
        return mActionBarWinkLogoImageView;
    }

    public TextView getRightActionButtonText() {
        //Lazy initialization
        if(mRightActionButtonText == null){
            mRightActionButtonText = (TextView) findViewById(R.id.winkActionBar_rightActionTextView);
        }
        return mRightActionButtonText;
    }

    public TextView getActionBarTitleTextView() {
        //Lazy initialization
        if(mActionBarTitleTextView == null){
            mActionBarTitleTextView = (TextView) findViewById(R.id.winkActionBar_titleTextView);
        }
        return mActionBarTitleTextView;
    }

    public TextView getActionBarSubTitleTextView() {
        //Lazy initialization
        if(mActionBarSubTitleTextView == null){
            mActionBarSubTitleTextView = (TextView) findViewById(R.id.winkActionBar_subTitleTextView);
        }
        return mActionBarSubTitleTextView;
    }

    public ProgressBar getActionBarProgressBar() {
        //Lazy initialization
        if(mActionBarProgressBar == null){
            mActionBarProgressBar = (ProgressBar) findViewById(R.id.winkActionBar_progressBar);
        }
        return mActionBarProgressBar;
    }

    public RelativeLayout getRightActionButtonRL() {
        //Lazy initialization
        if(mRightActionButtonRL == null){
            mRightActionButtonRL = (RelativeLayout) findViewById(R.id.winkActionBar_rightActionButton);
        }
        return mRightActionButtonRL;
    }

    protected void enableActionBarBackAction() {
        enableActionBarLeftAction(R.drawable.selector_action_bar_back_button);
    }

    protected void enableActionBarCloseAction() {
        enableActionBarLeftAction(R.drawable.selector_action_bar_close_button);
    }

    /**
     * Shows the left action image and sets its drawable. It also replaces any earlier click
     * listener with one that hides the keyboard and finishes the activity, so both back and close
     * end this screen.
     */
    protected void enableActionBarLeftAction(int resource) {
        ImageView actionBarLeftAction = getActionBarLeftAction();
        actionBarLeftAction.setVisibility(View.VISIBLE);
        actionBarLeftAction.setImageResource(resource);

        //Setup listener
        View.OnClickListener backListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideKeyboard();
                finish();
            }
        };
        actionBarLeftAction.setOnClickListener(backListener);
    }


    /**
     * Returns the right action layout so the caller can attach its own click listener. The text is
     * set on every call, while visibility changes only when the layout is not already VISIBLE.
     */
    protected RelativeLayout enableActionBarRightAction(String text) {
        RelativeLayout actionBarRightButton = getRightActionButtonRL();
        if(actionBarRightButton.getVisibility() != View.VISIBLE) {
            actionBarRightButton.setVisibility(View.VISIBLE);
        }

        getRightActionButtonText().setText(text);

        return actionBarRightButton;
    }

    protected void showActionBarWinkLogo(){
        getActionBarWinkLogoImageView().setVisibility(View.VISIBLE);
    }

    /**
     * The label is set INVISIBLE rather than GONE, so the right action keeps its space while the
     * spinner shows. hideActionBarProgressBar reverses all three steps.
     */
    protected void showActionBarProgressBar() {
        getActionBarProgressBar().setVisibility(View.VISIBLE);
        getRightActionButtonText().setVisibility(View.INVISIBLE);
        //Disable navigation buttons
        UIHelper.setGroupViewTreeEnable(getRightActionButtonRL(), false);
    }

    protected void hideActionBarProgressBar() {
        getActionBarProgressBar().setVisibility(View.INVISIBLE);
        getRightActionButtonText().setVisibility(View.VISIBLE);
        //Enable navigation buttons
        UIHelper.setGroupViewTreeEnable(getRightActionButtonRL(), true);
    }

    protected void setActionBarTitle(String actionBarTitle) {
        setActionBarTitle(actionBarTitle, 0);
    }

    /**
     * A color of 0 means the current color is kept; for example, setActionBarTitle(text) passes 0,
     * so only the text and visibility change. Since 0 is also fully transparent ARGB, a
     * transparent title cannot be set through this method.
     */
    protected void setActionBarTitle(String actionBarTitle, int titleTextColor){
        TextView actionBarTitleTextView = getActionBarTitleTextView();
        actionBarTitleTextView.setText(actionBarTitle);
        actionBarTitleTextView.setVisibility(View.VISIBLE);
        if(titleTextColor != 0) {
            actionBarTitleTextView.setTextColor(titleTextColor);
        }
    }

    /**
     * Unlike the title, the subtitle has no color option, and it is made visible on every call,
     * even for an empty string.
     */
    protected void setActionBarSubTitle(String actionBarSubTitle) {
        TextView actionBarSubTitleTextView= getActionBarSubTitleTextView();
        actionBarSubTitleTextView.setText(actionBarSubTitle);
        actionBarSubTitleTextView.setVisibility(View.VISIBLE);
    }

    // Dismiss keyboard
    protected void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        // The system service lookup may give null, so hiding is skipped in that case.
        if (imm != null) {
            imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
        }
    }

    // Force keyboard shown
    protected void showKeyboard() {
        // The decor view is focused first, then passed as the view that should receive the soft
        // input.
        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        getWindow().getDecorView().requestFocus();
        inputMethodManager.showSoftInput(getWindow().getDecorView(), 0);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with activityPaused in onPause, so WinkApp hears of each resume and pause of any
        // subclass that calls super in these methods.
        WinkApp.activityResumed();
    }

    @Override
    protected void onPause() {
        super.onPause();
        WinkApp.activityPaused();
    }

    /**
     * FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS lets the window paint the status bar, and translucency is
     * cleared so the color set here shows. Below API 21 the call does nothing.
     */
    protected void setStatusBarColor(int color) {
        //If we are on Android version 5.0 or greater, change the color of the StatusBar
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(color);
        }
    }

    /**
     * Takes the same steps as setStatusBarColor, but for the navigation bar with its own
     * translucency flag. Below API 21 nothing changes.
     */
    protected void setNavigationBarColor(int color) {
        //If we are on Android version 5.0 or greater, change the color of the NavigationBar
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            window.setNavigationBarColor(color);
        }
    }

    /**
     * Change Navigation & Status bar colors
     * @param color to use in navigation bar and status bar
     */
    protected void setBarsColor(int color) {
        setStatusBarColor(color);
        setNavigationBarColor(color);
    }

    /**
     * Starts from the current flags and ORs in more, so flags already set stay set. Each flag is
     * added only from the API level that introduced it. On API 19 or later all four are added; on
     * API 16 to 18, the first three; on API 14 or 15, only HIDE_NAVIGATION.
     */
    public void setImmersiveMode() {
        int uiOptions = getWindow().getDecorView().getSystemUiVisibility();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            uiOptions |= View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            uiOptions |= View.SYSTEM_UI_FLAG_FULLSCREEN;
            uiOptions |= View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            uiOptions |= View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
        }

        getWindow().getDecorView().setSystemUiVisibility(uiOptions);
    }
}
