/*
 * Connects the eleven keypad buttons of a KeyPadActivity layout to its click handlers. bind looks
 * up each button by id and attaches a debouncing listener to it. Ten of the listeners forward the
 * clicked view to onNumberClicked, and the cancel key's listener calls onCancelClicked. No fields
 * are written, so unbind has nothing to clear.
 */
package com.norrefen.ui.activity;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.norrefen.R;

public class KeyPadActivity$$ViewBinder<T extends KeyPadActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * source is the object whose view hierarchy is searched, and target receives the calls; the
   * anonymous listeners capture target, so it stays reachable for as long as the buttons hold
   * them.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView throws when the id is absent and puts the quoted text naming the handler in
    // its message, so a layout missing any of these keys fails at bind time rather than on click.
    view = finder.findRequiredView(source, R.id.keyPad_button1, "method 'onNumberClicked'");
    // The debouncing listener ignores rapid repeat clicks before calling doClick.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          // The clicked view itself is passed on, which lets one handler tell the ten digit keys
          // apart by the tag it reads from the view.
          target.onNumberClicked(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.keyPad_button2, "method 'onNumberClicked'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onNumberClicked(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.keyPad_button3, "method 'onNumberClicked'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onNumberClicked(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.keyPad_button4, "method 'onNumberClicked'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onNumberClicked(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.keyPad_button5, "method 'onNumberClicked'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onNumberClicked(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.keyPad_button6, "method 'onNumberClicked'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onNumberClicked(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.keyPad_button7, "method 'onNumberClicked'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onNumberClicked(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.keyPad_button8, "method 'onNumberClicked'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onNumberClicked(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.keyPad_button9, "method 'onNumberClicked'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onNumberClicked(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.keyPad_button0, "method 'onNumberClicked'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onNumberClicked(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.keyPad_button_cancel, "method 'onCancelClicked'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          // The cancel handler takes no view, so the click argument is dropped.
          target.onCancelClicked();
        }
      });
  }

  /**
   * Left empty because bind stores nothing on the target; the listeners stay on the buttons.
   */
  @Override public void unbind(T target) {
  }
}
