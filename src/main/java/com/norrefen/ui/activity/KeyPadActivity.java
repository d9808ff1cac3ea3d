/*
 * Base activity for screens with a numeric keypad. Each digit press hands the key's tag string to
 * the subclass through newEntryKeyPadCallBack, then flashes the key's background between white and
 * red and whitens its labels for 200 ms before restoring them. The cancel key goes to
 * cancelKeyPadCallBack. Subclasses supply the layout and both callbacks, and the binding made in
 * onCreate wires the clicks.
 */
package com.norrefen.ui.activity;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dorririx.ui.animation.ColorAnimation;
import com.norrefen.R;

public abstract class KeyPadActivity extends WinkBaseReceiverActivity {

   @Override
   protected void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      // Binding searches the activity's window for the keypad ids, and its required lookups throw
      // if those views are not there.
      ButterKnife.bind(this);
   }

   @OnClick({ R.id.keyPad_button1, R.id.keyPad_button2, R.id.keyPad_button3,
         R.id.keyPad_button4, R.id.keyPad_button5, R.id.keyPad_button6,
         R.id.keyPad_button7, R.id.keyPad_button8, R.id.keyPad_button9,
         R.id.keyPad_button0 })
   protected void onNumberClicked(View view) {
      // The tag is cast to String, so every digit key must carry a String tag; the subclass is
      // told of the entry before any animation starts.
      newEntryKeyPadCallBack((String) view.getTag());
      // false keeps each color animation's own interpolator (decelerate for white to red,
      // accelerate for red to white) instead of a shared one.
      AnimationSet animSet = new AnimationSet(false);
      ColorAnimation colorAnimationUp = new ColorAnimation(view,
            ColorAnimation.TransformationType.BackgroundColor, getResources().getColor(
                  R.color.white), getResources().getColor(R.color.red));
      colorAnimationUp.setInterpolator(new DecelerateInterpolator());
      colorAnimationUp.setDuration(200);
      ColorAnimation colorAnimationDown = new ColorAnimation(view,
            ColorAnimation.TransformationType.BackgroundColor, getResources().getColor(
                  R.color.red), getResources().getColor(R.color.white));
      colorAnimationDown.setInterpolator(new AccelerateInterpolator());
      colorAnimationDown.setDuration(200);
      animSet.addAnimation(colorAnimationUp);
      animSet.addAnimation(colorAnimationDown);
      view.startAnimation(animSet);
      // The key is cast to ViewGroup, so it must be one; its labels are recolored only when its
      // first child is a TextView.
      if (((ViewGroup) view).getChildAt(0) instanceof TextView) {
         final TextView textChild = (TextView) ((ViewGroup) view)
               .getChildAt(0);
         textChild.setTextColor(getResources().getColor(R.color.white));
         // The 200 ms delay matches each color animation's duration, and the digit label turns
         // back to black when it ends.
         new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
               runOnUiThread(new Runnable() {

                  @Override
                  public void run() {
                     textChild.setTextColor(getResources().getColor(
                           R.color.black));
                  }
               });
            }
         }, 200);
         // A second child is cast to TextView without a type check. Its gray color is read before
         // it is whitened, so the delayed task can restore it.
         if (((ViewGroup) view).getChildCount() >= 2) {
            final TextView textChildLetters = (TextView) ((ViewGroup) view)
                  .getChildAt(1);
            final int textChildLettersColor = getResources().getColor(
                  R.color.gray_key_pad_numbers);
            textChildLetters.setTextColor(getResources().getColor(
                  R.color.white));
            new Handler().postDelayed(new Runnable() {

               @Override
               public void run() {
                  runOnUiThread(new Runnable() {

                     @Override
                     public void run() {
                        textChildLetters.setTextColor(textChildLettersColor);
                     }
                  });
               }
            }, 200);
         }
      }
   }

   @OnClick(R.id.keyPad_button_cancel)
   protected void onCancelClicked() {
      // Subclasses decide what cancelling means; this class only forwards the click.
      cancelKeyPadCallBack();
   }

   abstract protected void cancelKeyPadCallBack();

   abstract protected void newEntryKeyPadCallBack(String newentry);
}
