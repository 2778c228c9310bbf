/*
 * Animation listener in which every callback, start, repeat and end, throws a NullPointerException
 * instead of returning.
 */
package com.alnoro.wrenda.commonlibrary.view;

import android.view.animation.Animation;

class ViewAnimation$6 implements Animation.AnimationListener {
   public void onAnimationStart(Animation animation) {
      throw null;
   }

   public void onAnimationRepeat(Animation animation) {
      throw null;
   }

   public void onAnimationEnd(Animation animation) {
      throw null;
   }
}
