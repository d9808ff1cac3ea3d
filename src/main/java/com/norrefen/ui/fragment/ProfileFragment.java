/*
 * Shows the current user's profile: the username, a profile photo at the top, a cover photo at the
 * bottom, and "take" or "upload" placeholder layouts when a photo is missing. Views are bound in
 * onViewCreated, which then calls updateUser; onResume first shows any bitmaps delivered by a
 * pending upload broadcast, then calls updateUser again. Tapping an existing photo opens the
 * options menu and retitles its single action, and onOptionsItemSelected reads that title to
 * decide which photo TakePhotoActivity should edit. mLastProfilePicUri and mLastCoverPicUri
 * remember the last URIs loaded, so repeated updates skip images that have not changed.
 */
package com.norrefen.ui.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.norrefen.R;
import com.norrefen.application.WinkApp;
import com.norrefen.domain.model.EditableUser;
import com.norrefen.ui.activity.SettingsActivity;
import com.norrefen.ui.activity.TakePhotoActivity;

public class ProfileFragment extends WinkMainFragment {
    @Bind(R.id.fragmentProfile_topPhoto)
    protected ImageView mTopPhoto;
    @Bind(R.id.fragmentProfile_bottomPhoto)
    protected ImageView mBottomPhoto;
    @Bind(R.id.fragmentProfile_redButton)
    protected View mRedButton;
    @Bind(R.id.fragmentProfile_settings)
    protected ImageView mSettingsButton;
    @Bind(R.id.fragmentProfile_username)
    protected TextView mUsername;
    @Bind(R.id.fragmentProfile_lastActive)
    protected TextView mLastActive;
    @Bind(R.id.fragmentProfile_takePhotoLayout)
    protected RelativeLayout mTakePhotoLayout;
    @Bind(R.id.fragmentProfile_uploadPhotoLayout)
    protected RelativeLayout mUploadPhotoLayout;
    @Bind(R.id.fragmentProfile_moreButton)
    protected ImageView mMoreButton;

    protected EditableUser mUser;

    protected Menu mMenu;

    protected String mLastProfilePicUri;
    protected String mLastCoverPicUri;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this, onCreateOptionsMenu is never called and mMenu, which both photo tap
        // handlers use, is never set.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_profile, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        // Binds against the view returned by onCreateView. This must run before any @Bind field is
        // used below.
        ButterKnife.bind(this, getView());
        mSettingsButton.setVisibility(View.VISIBLE);
        mMoreButton.setVisibility(View.GONE);
        mRedButton.setVisibility(View.GONE);
        // A new view has empty photos, so both load again.
        mLastProfilePicUri = null;
        mLastCoverPicUri = null;
        updateUser();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_photo, menu);
        mMenu = menu;
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.menuPhoto_action:
                // The title was set by the most recent photo tap. The retake title means the top
                // photo; any other title, including the menu's initial one, edits the bottom
                // photo.
                if (getString(R.string.menuPhoto_retake).equals(item.getTitle())) {
                    openTakePhoto(TakePhotoActivity.EditType.TopPhoto);
                } else {
                    openTakePhoto(TakePhotoActivity.EditType.BottomPhoto);
                }
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Reads the user from WinkApp on every call. When a photo exists, its placeholder becomes
     * INVISIBLE, so it keeps its space in the layout. When a photo is missing, the placeholder is
     * shown over whatever image is already there.
     */
    protected void updateUser() {
        mUser = WinkApp.getCurrentUser();
        mUsername.setText(mUser.getUsername());
        if (mUser.hasProfilePic()) {
            mTakePhotoLayout.setVisibility(View.INVISIBLE);
            // Glide loads only when the URI differs from the last one loaded. After onViewCreated
            // the stored value is null, so the first update loads; an onResume with the same URI
            // skips the load.
            if (!mUser.getProfilePic().equals(mLastProfilePicUri)) {
                // DiskCacheStrategy.ALL keeps both the original and the resized image on disk.
                // centerCrop fills the ImageView.
                Glide.with(this).load(mUser.getProfilePic()).diskCacheStrategy(DiskCacheStrategy.ALL).centerCrop().into(mTopPhoto);
            }
            mLastProfilePicUri = mUser.getProfilePic();
        } else {
            mTakePhotoLayout.setVisibility(View.VISIBLE);
        }

        if (mUser.hasCoverPic()) {
            mUploadPhotoLayout.setVisibility(View.INVISIBLE);
            if (!mUser.getCoverPic().equals(mLastCoverPicUri)) {
                Glide.with(this).load(mUser.getCoverPic()).diskCacheStrategy(DiskCacheStrategy.ALL).centerCrop().into(mBottomPhoto);
            }
            mLastCoverPicUri = mUser.getCoverPic();
        } else {
            mUploadPhotoLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The edit type is sent as its ordinal, so TakePhotoActivity must map the number back using
     * the same EditType order. Reordering the enum constants changes which photo gets edited.
     */
    protected void openTakePhoto(TakePhotoActivity.EditType type) {
        Intent intent = new Intent(getActivity(), TakePhotoActivity.class);
        intent.putExtra("isEditing", true);
        intent.putExtra("editType", type.ordinal());
        startActivity(intent);
    }

    @OnClick(R.id.fragmentProfile_takePhotoLayout)
    public void onTakePhotoEmptyProfile() {
        // Both empty-photo placeholders open the editor for all photos, not just the missing one.
        openTakePhoto(TakePhotoActivity.EditType.All);
    }

    @OnClick(R.id.fragmentProfile_uploadPhotoLayout)
    public void onUploadPhotoClick() {
        openTakePhoto(TakePhotoActivity.EditType.All);
    }

    @OnClick(R.id.fragmentProfile_settings)
    public void onSettingsClick() {
        SettingsActivity.newSettings(getActivity(), getView().findViewById(R.id.fragmentProfile_photosLayout));
    }

    @Override
    public void onResume() {
        super.onResume();
        // receiveBroadcast returns the pending upload intent or null. Its bitmaps are shown first;
        // updateUser then runs, and if the user's URI has changed, Glide replaces them.
        checkImageUploadedIntent(WinkApp.getInstance().getDelayedBroadcast().receiveBroadcast(TakePhotoActivity.ACTION_NEW_IMAGE_UPLOADED));
        updateUser();
    }

    private void checkImageUploadedIntent(Intent intent) {
        if (intent != null) {
            onPhotosUploaded(intent.getParcelableExtra("topPhoto"), intent.getParcelableExtra("bottomPhoto"));
        }
    }

    @OnClick(R.id.fragmentProfile_topPhoto)
    public void onTopPhotoClick() {
        // Acts only when the profile photo exists. The retake title is set after the menu opens,
        // and onOptionsItemSelected maps that title to the top photo.
        if (mUser.hasProfilePic()) {
            getActivity().openOptionsMenu();
            final MenuItem menuItem = mMenu.findItem(R.id.menuPhoto_action);
            if (menuItem != null) {
                menuItem.setTitle(getString(R.string.menuPhoto_retake));
            }
        }
    }

    @OnClick(R.id.fragmentProfile_bottomPhoto)
    public void onBottomPhotoClick() {
        if (mUser.hasCoverPic()) {
            getActivity().openOptionsMenu();
            final MenuItem menuItem = mMenu.findItem(R.id.menuPhoto_action);
            if (menuItem != null) {
                // The upload title makes the menu action edit the bottom photo.
                menuItem.setTitle(getString(R.string.menuPhoto_upload));
            }
        }
    }

    /**
     * Either bitmap may be null; a null one leaves that photo's current image as it is.
     */
    public void onPhotosUploaded(Bitmap topPhoto, Bitmap bottomPhoto) {
        if (topPhoto != null) {
            mTopPhoto.setImageBitmap(topPhoto);
        }
        if (bottomPhoto != null) {
            mBottomPhoto.setImageBitmap(bottomPhoto);
        }
    }
}
