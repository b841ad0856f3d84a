/*
 * Hides its view as GONE (8) when an animation ends, but only if built with visibility 1;
 * LoginActivity passes 1 when sliding a help panel out. The activity argument is not stored.
 */
package com.oblaren.inputmethod.account;

import android.app.Activity;
import android.view.View;
import android.view.animation.Animation;

final class RegisterHideAnimationListener implements Animation.AnimationListener {
   private int visibility;
   private View view;

   RegisterHideAnimationListener(Activity activity, int visibility, View view) {
      this.visibility = visibility;
      this.view = view;
   }

   public final void onAnimationEnd(Animation animation) {
      if(this.visibility == 1) {
         this.view.setVisibility(8);
      }

   }

   public final void onAnimationRepeat(Animation animation) {
   }

   public final void onAnimationStart(Animation animation) {
   }
}
