/*
 * A size bar variant that styles the focused size, moves to an item after a short delay and
 * reports a font scale. Arrow updates and touch coloring are empty here, so calls to them change
 * nothing.
 */
package com.alnoro.jallator.workflow.pages.selectsize;

import android.annotation.SuppressLint;
import android.graphics.Typeface;
import android.os.Handler;
import android.view.MotionEvent;

import com.alnoro.jallator.Cart;
import com.alnoro.jallator.PurpleRainApp;
import com.alnoro.wrenda.commonlibrary.tools.LoggerUtil;
import com.zalrolix.fpie.R;

@SuppressLint("NewApi")
public class SizesViewBarD extends SizesViewBar {

    protected SizesViewBarD() {
        super(null, null, false);
    }

    @Override
    public final void updateItemQuantities(Cart.CartItem cartItem, boolean scrollToSelectedItem) {
        throw null;
    }

    /**
     * Gives the size at index the highlight color and bold style, and every other size the plain
     * text color and normal style. An index outside 0 to length - 1 leaves all sizes plain and
     * focusIndex unchanged.
     */
    @Override
    public void setSizeViewFocus(int index) {
        for ( int i=0; i < this.sizeViews.length; i++ ) {
            // Size labels use the bold family and quantity labels the regular family. The style
            // argument of setTypeface picks BOLD or NORMAL for each.
            Typeface normal = regularTypeface;
            Typeface bold = boldTypeface;

            if ( i==index ) {
                ViewHolder viewHolder = (ViewHolder) this.sizeViews[i].getTag();
                viewHolder.sizeText.setTextColor(PurpleRainApp.getLastInstance().getResources().getColor(R.color.photo_size_bar_highlight));
                viewHolder.sizeText.setTypeface(bold, Typeface.BOLD);

                viewHolder = (ViewHolder) this.sizeViews[i].getTag();
                viewHolder.qtyText.setTextColor(PurpleRainApp.getLastInstance().getResources().getColor(R.color.photo_size_bar_highlight));
                viewHolder.qtyText.setTypeface(normal, Typeface.BOLD);

                // focusIndex changes only when index matches an existing item.
                focusIndex = i;
            } else {
                ViewHolder viewHolder = (ViewHolder) this.sizeViews[i].getTag();
                viewHolder.sizeText.setTextColor(PurpleRainApp.getLastInstance().getResources().getColor(R.color.photo_size_bar_text));
                viewHolder.sizeText.setTypeface(bold, Typeface.NORMAL);

                viewHolder = (ViewHolder) this.sizeViews[i].getTag();
                viewHolder.qtyText.setTextColor(PurpleRainApp.getLastInstance().getResources().getColor(R.color.photo_size_bar_text));
                viewHolder.qtyText.setTypeface(normal, Typeface.NORMAL);
            }
        }
    }

    @Override
    public final void updateArrowStates(int index) {
    }

    @Override
    public final void scrollToItemDelayed(final int selectedItem) {
        // new Handler() binds to the calling thread's Looper, so this must run on a thread that
        // has one, such as the UI thread.
        Handler handler = new Handler();

        // The task reads sizeViews[selectedItem], so the index must still be valid when it runs
        // 100 ms later.
        Runnable moveDownTrigger = new SizesViewBarD$2(this, selectedItem);

        // Each call posts its own task and earlier pending ones stay queued, so rapid calls scroll
        // one after another.
        handler.postDelayed(moveDownTrigger, 100);
    }

    @Override
    public float getSystemFontScale() {
        try {
            getResources().getConfiguration();
            throw null;
        } catch (Exception e) {
            LoggerUtil.logException("exception", e);
        }
        // Returns a neutral scale of 1.0 whenever reading the configuration throws.
        return 1.0f;
    }

    @Override
    public final void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
    }

    @Override
    public final void setItemTouchColor(MotionEvent motionEvent, int index) {
    }

}
