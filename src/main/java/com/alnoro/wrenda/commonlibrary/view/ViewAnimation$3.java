/*
 * Runnable that computes elapsed time over 500 ms, clamped to 1.0, then throws a
 * NullPointerException.
 */
package com.alnoro.wrenda.commonlibrary.view;

class ViewAnimation$3 implements Runnable {
   public void run() {
      Math.min((System.currentTimeMillis() - 0L) / 500f, 1.0f);
      throw null;
   }
}
