/*
 * Sets its view GONE (8) when an animation ends, but only if built with visibility 1; other values
 * leave the view as it is. The ResetPwdActivity argument is not stored.
 */
package com.oblaren.inputmethod.account;

import android.view.View;
import android.view.animation.Animation;

final class ResetHideAnimationListener implements Animation.AnimationListener {
   private int visibility;
   private View view;

   ResetHideAnimationListener(ResetPwdActivity resetPwdActivity, int visibility, View view) {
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
