/*
 * Binds the views and click handlers of VerifyMobileActivity's layout into the activity's fields
 * by resource id, and clears those fields again on unbind. The superclass binder for
 * KeyPadActivity runs first in both directions, so the keypad bindings are handled before this
 * class's own. Four views get click listeners that forward to the activity's handler methods, and
 * two of those are bound only as methods with no field. ButterKnife.bind(this) in the activity's
 * onCreate is what reaches bind here.
 */
package com.norrefen.ui.activity;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.norrefen.R;

public class VerifyMobileActivity$$ViewBinder<T extends VerifyMobileActivity> extends KeyPadActivity$$ViewBinder<T> {
  /**
   * Each findRequiredView throws if the id is absent from the source, with the given description
   * string naming the field or method. So every id listed here must exist in the inflated layout.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    super.bind(finder, target, source);

    View view;
    view = finder.findRequiredView(source, R.id.verifyMobile_nextButton, "field 'mNextButtonView' and method 'onNextButtonClicked'");
    target.mNextButtonView = finder.castView(view, R.id.verifyMobile_nextButton, "field 'mNextButtonView'");
    // DebouncingOnClickListener drops clicks that arrive before it re-arms after a click. This
    // guards each handler against rapid repeated taps.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onNextButtonClicked();
      }
    });
    view = finder.findRequiredView(source, R.id.verifyMobile_progressBar, "field 'mProgressBar'");
    target.mProgressBar = finder.castView(view, R.id.verifyMobile_progressBar, "field 'mProgressBar'");
    view = finder.findRequiredView(source, R.id.verifyMobile_enterPhoneNumberLayout, "field 'mEnterPhoneNumberRL'");
    target.mEnterPhoneNumberRL = finder.castView(view, R.id.verifyMobile_enterPhoneNumberLayout, "field 'mEnterPhoneNumberRL'");
    view = finder.findRequiredView(source, R.id.enterPhoneNumber_phoneNumberTextView, "field 'mPhoneNumberTextView'");
    target.mPhoneNumberTextView = finder.castView(view, R.id.enterPhoneNumber_phoneNumberTextView, "field 'mPhoneNumberTextView'");
    view = finder.findRequiredView(source, R.id.verifyMobile_enterSecurityCodeLayout, "field 'mEnterSecurityCodeRL'");
    target.mEnterSecurityCodeRL = finder.castView(view, R.id.verifyMobile_enterSecurityCodeLayout, "field 'mEnterSecurityCodeRL'");
    view = finder.findRequiredView(source, R.id.enterSecurityCode_resendCodeButton, "field 'mResendCodeButtonView' and method 'onResendSecurityCodeButtonClicked'");
    target.mResendCodeButtonView = finder.castView(view, R.id.enterSecurityCode_resendCodeButton, "field 'mResendCodeButtonView'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onResendSecurityCodeButtonClicked();
      }
    });
    view = finder.findRequiredView(source, R.id.enterSecurityCode_securityCodeTextView, "field 'mSecurityCodeTextView'");
    target.mSecurityCodeTextView = finder.castView(view, R.id.enterSecurityCode_securityCodeTextView, "field 'mSecurityCodeTextView'");
    view = finder.findRequiredView(source, R.id.enterSecurityCodeAB_titleTextView, "field 'mSecurityCodeABTitleTextView'");
    target.mSecurityCodeABTitleTextView = finder.castView(view, R.id.enterSecurityCodeAB_titleTextView, "field 'mSecurityCodeABTitleTextView'");
    // Both action-bar back buttons are bound only to methods and have no field, so unbind has
    // nothing to clear for them.
    view = finder.findRequiredView(source, R.id.enterPhoneNumberAB_leftActionImageButton, "method 'onBackEnterPhoneNumberClicked'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onBackEnterPhoneNumberClicked();
      }
    });
    view = finder.findRequiredView(source, R.id.enterSecurityCodeAB_leftActionImageButton, "method 'onBackEnterSecurityCodeClicked'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onBackEnterSecurityCodeClicked();
      }
    });
  }

  /**
   * Nulls exactly the eight fields set in bind, after the superclass clears its own. The click
   * listeners stay attached to their views.
   */
  @Override public void unbind(T target) {
    super.unbind(target);

    target.mNextButtonView = null;
    target.mProgressBar = null;
    target.mEnterPhoneNumberRL = null;
    target.mPhoneNumberTextView = null;
    target.mEnterSecurityCodeRL = null;
    target.mResendCodeButtonView = null;
    target.mSecurityCodeTextView = null;
    target.mSecurityCodeABTitleTextView = null;
  }
}
