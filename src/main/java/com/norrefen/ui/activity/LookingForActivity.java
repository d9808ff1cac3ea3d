/*
 * Screen where the user picks their own gender and the gender they are looking for, then saves
 * both to the current user. Once chosen, exactly one gender button stays selected, the looking-for
 * buttons toggle independently, and every change recomputes whether Done is enabled. Done sends an
 * update request and remembers its id. The receiver callbacks compare against that id: the
 * progress bar is hidden when the request finishes, and the photo screen opens in a fresh task on
 * success.
 */
package com.norrefen.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dorririx.UIHelper;
import com.norrefen.R;
import com.norrefen.application.WinkApp;
import com.norrefen.domain.model.EditableUser;
import com.norrefen.domain.model.Gender;
import com.norrefen.domain.service.LoginService;
import com.norrefen.infrastructure.RequestServiceHelper;
import com.norrefen.ui.service.WinkTutorialService;

public class LookingForActivity extends WinkBaseReceiverActivity {

   @Bind(R.id.lookingFor_lookingForMaleGenreButton)
   protected RelativeLayout mMaleLookingForImageButton;
   @Bind(R.id.lookingFor_lookingForFemaleGenreButton)
   protected RelativeLayout mFemaleLookingForImageButton;

   @Bind(R.id.lookingFor_userMaleGenreButton)
   protected RelativeLayout mMaleGenreImageButton;
   @Bind(R.id.lookingFor_userFemaleGenreButton)
   protected RelativeLayout mFemaleGenreImageButton;

   @Bind(R.id.lookingFor_userMaleImageView)
   protected ImageView mMaleGenreImageView;
   @Bind(R.id.lookingFor_userMaleTextView)
   protected TextView mMaleGenreTextView;
   @Bind(R.id.lookingFor_userFemaleImageView)
   protected ImageView mFemaleGenreImageView;
   @Bind(R.id.lookingFor_userFemaleTextView)
   protected TextView mFemaleGenreTextView;
   @Bind(R.id.lookingFor_lookingForMaleImageView)
   protected ImageView mLookingForMaleImageView;
   @Bind(R.id.lookingFor_lookingForMaleTextView)
   protected TextView mLookingForMaleTextView;
   @Bind(R.id.lookingFor_lookingForFemaleImageView)
   protected ImageView mLookingForFemaleImageView;
   @Bind(R.id.lookingFor_lookingForFemaleTextView)
   protected TextView mLookingForFemaleTextView;

   @Bind(R.id.lookingFor_doneButton)
   protected LinearLayout mDoneButtonView;

   @Bind(R.id.lookingFor_progressBar)
   protected ProgressBar mLookingForProgressBar;

   /**
    * Resolved when the activity object is constructed, before onCreate, so the application
    * instance must already be available.
    */
   private LoginService mLoginService = WinkApp.getInstance()
         .getLoginService();
   /**
    * Zero until Done is pressed; each press overwrites it, so only callbacks for the latest
    * request act.
    */
   private long mLookingForRequestId;

   @Override
   protected void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      // The content view is set before binding because the binder's required lookups throw if the
      // ids are not yet in the window.
      setContentView(R.layout.activity_looking_for_screen);
      ButterKnife.bind(this);
      enableActionBarBackAction();
      setActionBarTitle(getString(R.string.lookingFor_actionBarTitle));
      WinkApp.getInstance()
            .getSharedPreferencesService()
            .save(WinkTutorialService.SHOW_TUTORIAL,
                  true);
      initButtonsState();
   }
   
   /**
    * Starts with nothing selected and Done disabled. All four buttons are marked activated, which
    * is the state a gender button loses when its partner is picked.
    */
   private void initButtonsState() {
      enableDoneButton(false);
      mMaleGenreImageButton.setActivated(true);
      mFemaleGenreImageButton.setActivated(true);
      mMaleLookingForImageButton.setActivated(true);
      mFemaleLookingForImageButton.setActivated(true);
   }
   
   private void updateDoneButtonState() {
      // Done needs at least one gender button and at least one looking-for button selected. For
      // example, male plus female-looking-for enables it, while a gender alone leaves it off.
      enableDoneButton((mMaleGenreImageButton.isSelected() || mFemaleGenreImageButton
            .isSelected())
            && (mMaleLookingForImageButton.isSelected() || mFemaleLookingForImageButton
                  .isSelected()));
   }

   @OnClick(R.id.lookingFor_doneButton)
   protected void onDoneButtonClicked() {
      EditableUser currentUser = mLoginService.getCurrentUser();
      currentUser.setGender(getUserGender());
      currentUser.setLookingFor(getLookingForGender());
      // The returned id is registered with the receiver service so that onRequestSuccess and
      // onRequestFinished are called for it. The progress bar then keeps Done disabled until the
      // request finishes.
      mLookingForRequestId = RequestServiceHelper.updateUserData(currentUser);
      getRequestReceiverService().addRequest(mLookingForRequestId);
      showLookingForProgressBar();
   }

   @OnClick({ R.id.lookingFor_userMaleGenreButton,
         R.id.lookingFor_userFemaleGenreButton })
   protected void onGenderClicked(View view) {
      // A click on the already selected button does nothing, so a gender can be switched once
      // chosen but never cleared.
      if (!view.isSelected()) {
         boolean selectionState = !view.isSelected();
         view.setSelected(selectionState);
         if (selectionState) {
            switch (view.getId()) {
               // Choosing male deselects and deactivates female, shows the male image in place of
               // its label, and shows the female label in place of its image; the female case
               // mirrors this.
               case R.id.lookingFor_userMaleGenreButton:
                  mFemaleGenreImageButton.setSelected(false);
                  mFemaleGenreImageButton.setActivated(false);
                  mMaleGenreImageView.setVisibility(View.VISIBLE);
                  mMaleGenreTextView.setVisibility(View.INVISIBLE);
                  mMaleGenreImageButton.setActivated(true);
                  mFemaleGenreImageView.setVisibility(View.INVISIBLE);
                  mFemaleGenreTextView.setVisibility(View.VISIBLE);
                  break;
               case R.id.lookingFor_userFemaleGenreButton:
                  mMaleGenreImageButton.setSelected(false);
                  mMaleGenreImageButton.setActivated(false);
                  mMaleGenreImageView.setVisibility(View.INVISIBLE);
                  mMaleGenreTextView.setVisibility(View.VISIBLE);
                  mFemaleGenreImageButton.setActivated(true);
                  mFemaleGenreImageView.setVisibility(View.VISIBLE);
                  mFemaleGenreTextView.setVisibility(View.INVISIBLE);
                  break;
            }
         }
         updateDoneButtonState();
      }
   }

   @OnClick({ R.id.lookingFor_lookingForMaleGenreButton,
         R.id.lookingFor_lookingForFemaleGenreButton })
   protected void onLookingForClicked(View view) {
      // Looking-for buttons toggle freely, so both, one or neither can be selected; each swaps its
      // image and label to match.
      view.setSelected(!view.isSelected());
      switch (view.getId()) {
         case R.id.lookingFor_lookingForMaleGenreButton:
            if (view.isSelected()) {
               mLookingForMaleImageView.setVisibility(View.VISIBLE);
               mLookingForMaleTextView.setVisibility(View.INVISIBLE);
            } else {
               mLookingForMaleImageView.setVisibility(View.INVISIBLE);
               mLookingForMaleTextView.setVisibility(View.VISIBLE);
            }
            break;
         case R.id.lookingFor_lookingForFemaleGenreButton:
            if (view.isSelected()) {
               mLookingForFemaleImageView.setVisibility(View.VISIBLE);
               mLookingForFemaleTextView.setVisibility(View.INVISIBLE);
            } else {
               mLookingForFemaleImageView.setVisibility(View.INVISIBLE);
               mLookingForFemaleTextView.setVisibility(View.VISIBLE);
            }
            break;
      }
      updateDoneButtonState();
   }

   private Gender getUserGender() {
      // Any state other than a selected male button yields FEMALE.
      return mMaleGenreImageButton.isSelected() ? Gender.MALE : Gender.FEMALE;
   }

   private Gender getLookingForGender() {
      // Both selected gives BOTH, male alone gives MALE, and any other state gives FEMALE.
      return (mFemaleLookingForImageButton.isSelected() && mMaleLookingForImageButton
            .isSelected()) ? Gender.BOTH
            : (mMaleLookingForImageButton.isSelected() ? Gender.MALE
                  : Gender.FEMALE);
   }

   private void showLookingForProgressBar() {
      mLookingForProgressBar.setVisibility(View.VISIBLE);
      enableDoneButton(false);
   }

   private void hideLookingForProgressBar() {
      mLookingForProgressBar.setVisibility(View.GONE);
      enableDoneButton(true);
   }

   @Override
   public void onRequestSuccess(long requestId) {
      if (mLookingForRequestId == requestId) {
         Intent intent = new Intent(LookingForActivity.this,
               TakePhotoActivity.class);
         // Clearing the task removes this screen and those below it, so back navigation does not
         // return here.
         intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK
               | Intent.FLAG_ACTIVITY_NEW_TASK);
         startActivity(intent);
      }
   }

   @Override
   public void onRequestFinished(long requestId) {
      if (mLookingForRequestId == requestId) {
         // Re-enables Done after the matching request ends, whatever its outcome.
         hideLookingForProgressBar();
      }
   }
   
   private void enableDoneButton(boolean isEnable) {
      // All enabling and disabling of Done goes through the helper, which is given the whole done
      // layout rather than a single view.
      UIHelper.setGroupViewTreeEnable(mDoneButtonView, isEnable);
   }
}
