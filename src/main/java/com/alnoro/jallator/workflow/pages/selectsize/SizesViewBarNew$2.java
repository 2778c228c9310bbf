/*
 * Click listener with an empty body; every click does nothing.
 */
package com.alnoro.jallator.workflow.pages.selectsize;

import android.view.View;

class SizesViewBarNew$2 implements View.OnClickListener {
  @Override
  public final void onClick(View view) {}
}
