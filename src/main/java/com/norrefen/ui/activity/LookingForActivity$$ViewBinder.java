/*
 * Fills the fourteen view fields of a LookingForActivity from its layout and routes clicks from
 * five of them to its handlers. The done button goes to onDoneButtonClicked, the two user-gender
 * buttons to onGenderClicked and the two looking-for buttons to onLookingForClicked. unbind later
 * nulls the same fields, so the activity no longer references the views.
 */
package com.norrefen.ui.activity;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.norrefen.R;

public class LookingForActivity$$ViewBinder<T extends LookingForActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Each entry follows one pattern: a required lookup that throws if the id is missing, a cast to
   * the field's declared type, and, for clickable entries, a debouncing listener that ignores
   * rapid repeat clicks.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The description string only appears in error messages, where it names the field and handler
    // that needed this id.
    view = finder.findRequiredView(source, R.id.lookingFor_doneButton, "field 'mDoneButtonView' and method 'onDoneButtonClicked'");
    // castView fails if the view's class does not match the field type, so the layout must use a
    // LinearLayout here. The field is set before the listener is attached, so a handler never sees
    // it unassigned.
    target.mDoneButtonView = finder.castView(view, R.id.lookingFor_doneButton, "field 'mDoneButtonView'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onDoneButtonClicked();
        }
      });
    // Both gender buttons share onGenderClicked and pass the clicked view, whose id the handler
    // switches on to decide which side was chosen.
    view = finder.findRequiredView(source, R.id.lookingFor_userMaleGenreButton, "field 'mMaleGenreImageButton' and method 'onGenderClicked'");
    target.mMaleGenreImageButton = finder.castView(view, R.id.lookingFor_userMaleGenreButton, "field 'mMaleGenreImageButton'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onGenderClicked(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.lookingFor_userFemaleGenreButton, "field 'mFemaleGenreImageButton' and method 'onGenderClicked'");
    target.mFemaleGenreImageButton = finder.castView(view, R.id.lookingFor_userFemaleGenreButton, "field 'mFemaleGenreImageButton'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onGenderClicked(p0);
        }
      });
    // The two looking-for buttons share onLookingForClicked the same way.
    view = finder.findRequiredView(source, R.id.lookingFor_lookingForMaleGenreButton, "field 'mMaleLookingForImageButton' and method 'onLookingForClicked'");
    target.mMaleLookingForImageButton = finder.castView(view, R.id.lookingFor_lookingForMaleGenreButton, "field 'mMaleLookingForImageButton'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onLookingForClicked(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.lookingFor_lookingForFemaleGenreButton, "field 'mFemaleLookingForImageButton' and method 'onLookingForClicked'");
    target.mFemaleLookingForImageButton = finder.castView(view, R.id.lookingFor_lookingForFemaleGenreButton, "field 'mFemaleLookingForImageButton'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onLookingForClicked(p0);
        }
      });
    // From here on the views are display-only: image and text pairs the handlers show or hide,
    // plus the progress bar, so no listeners are attached.
    view = finder.findRequiredView(source, R.id.lookingFor_userMaleImageView, "field 'mMaleGenreImageView'");
    target.mMaleGenreImageView = finder.castView(view, R.id.lookingFor_userMaleImageView, "field 'mMaleGenreImageView'");
    view = finder.findRequiredView(source, R.id.lookingFor_userMaleTextView, "field 'mMaleGenreTextView'");
    target.mMaleGenreTextView = finder.castView(view, R.id.lookingFor_userMaleTextView, "field 'mMaleGenreTextView'");
    view = finder.findRequiredView(source, R.id.lookingFor_userFemaleImageView, "field 'mFemaleGenreImageView'");
    target.mFemaleGenreImageView = finder.castView(view, R.id.lookingFor_userFemaleImageView, "field 'mFemaleGenreImageView'");
    view = finder.findRequiredView(source, R.id.lookingFor_userFemaleTextView, "field 'mFemaleGenreTextView'");
    target.mFemaleGenreTextView = finder.castView(view, R.id.lookingFor_userFemaleTextView, "field 'mFemaleGenreTextView'");
    view = finder.findRequiredView(source, R.id.lookingFor_lookingForMaleImageView, "field 'mLookingForMaleImageView'");
    target.mLookingForMaleImageView = finder.castView(view, R.id.lookingFor_lookingForMaleImageView, "field 'mLookingForMaleImageView'");
    view = finder.findRequiredView(source, R.id.lookingFor_lookingForMaleTextView, "field 'mLookingForMaleTextView'");
    target.mLookingForMaleTextView = finder.castView(view, R.id.lookingFor_lookingForMaleTextView, "field 'mLookingForMaleTextView'");
    view = finder.findRequiredView(source, R.id.lookingFor_lookingForFemaleImageView, "field 'mLookingForFemaleImageView'");
    target.mLookingForFemaleImageView = finder.castView(view, R.id.lookingFor_lookingForFemaleImageView, "field 'mLookingForFemaleImageView'");
    view = finder.findRequiredView(source, R.id.lookingFor_lookingForFemaleTextView, "field 'mLookingForFemaleTextView'");
    target.mLookingForFemaleTextView = finder.castView(view, R.id.lookingFor_lookingForFemaleTextView, "field 'mLookingForFemaleTextView'");
    view = finder.findRequiredView(source, R.id.lookingFor_progressBar, "field 'mLookingForProgressBar'");
    target.mLookingForProgressBar = finder.castView(view, R.id.lookingFor_progressBar, "field 'mLookingForProgressBar'");
  }

  /**
   * Only the fields are cleared; the click listeners set in bind stay on the views and still hold
   * the target.
   */
  @Override public void unbind(T target) {
    target.mDoneButtonView = null;
    target.mMaleGenreImageButton = null;
    target.mFemaleGenreImageButton = null;
    target.mMaleLookingForImageButton = null;
    target.mFemaleLookingForImageButton = null;
    target.mMaleGenreImageView = null;
    target.mMaleGenreTextView = null;
    target.mFemaleGenreImageView = null;
    target.mFemaleGenreTextView = null;
    target.mLookingForMaleImageView = null;
    target.mLookingForMaleTextView = null;
    target.mLookingForFemaleImageView = null;
    target.mLookingForFemaleTextView = null;
    target.mLookingForProgressBar = null;
  }
}
