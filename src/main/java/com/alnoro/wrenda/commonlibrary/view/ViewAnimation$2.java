/*
 * Animation listener that ignores start and repeat events and throws a NullPointerException from
 * onAnimationEnd.
 */
package com.alnoro.wrenda.commonlibrary.view;

import android.view.animation.Animation;

class ViewAnimation$2 implements Animation.AnimationListener {
   public void onAnimationStart(Animation animation) {
   }

   public void onAnimationRepeat(Animation animation) {
   }

   public void onAnimationEnd(Animation animation) {
      throw null;
   }
}
