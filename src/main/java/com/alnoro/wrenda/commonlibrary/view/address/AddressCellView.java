/*
 * RelativeLayout that inflates an address row, shows a shipping address as a name line and address
 * lines, and restyles itself by CELLMODE. Both constructors go through initViews, which caches the
 * name, address, pickup label and check image views that the later setters change. bindAddress
 * fills or clears the text, setChecked swaps the check image, and setShowPickupAddress toggles the
 * label. setCellMode hides or shows the check and sets colours, sizes, fonts and padding for each
 * mode. Mode styling is only ever added, never reset, so the result depends on the order of
 * setCellMode calls.
 */
package com.alnoro.wrenda.commonlibrary.view.address;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;

import com.jallator.shippingaddress.entity.ShippingAddress;
import com.alnoro.wrenda.commonlibrary.data.AppInfo;
import com.alnoro.wrenda.commonlibrary.tools.LoggerUtil;
import com.zalrolix.fpie.R;

public class AddressCellView extends RelativeLayout {
   public AddressCellView.AddressActionListener addressActionListener;
   public AddressCellView.CELLMODE cellMode;
   public ImageView checkView;
   public TextView addressLinesView;
   public TextView pickupLabelView;
   public TextView userNameView;

   public AddressCellView(Context context, AttributeSet attrs) {
      super(context, attrs);
      this.initViews(context);
   }

   public AddressCellView(Context context, AttributeSet attrs, int defStyleAttr) {
      super(context, attrs, defStyleAttr);
      this.initViews(context);
   }

   /**
    * Any exception during inflation or lookup is only logged, so fields assigned before it keep
    * their views and the rest stay null.
    */
   public final void initViews(Context context) {
      try {
         ((LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.base_address_cell_view, this);
         this.pickupLabelView = (TextView)this.findViewById(R.id.tvPickupAddressLabel);
         this.userNameView = (TextView)this.findViewById(R.id.txtUserName);
         this.addressLinesView = (TextView)this.findViewById(R.id.txtAddressLines);
         this.checkView = (ImageView)this.findViewById(R.id.checkButton);
         // Keeps the check image out of focus navigation.
         this.checkView.setFocusable(false);
         // Starts with the same image that setChecked(false) sets.
         this.checkView.setImageResource(2131231475);
      } catch (Exception e) {
         LoggerUtil.logException("exception:", e);
      }
   }

   /**
    * A null address clears both text views and returns false. Otherwise the name is the first and
    * last name joined by one space, so "Ana" and "Lee" give "Ana Lee", and the method returns true
    * even when setting the text threw and was logged.
    */
   public final boolean bindAddress(ShippingAddress address) {
        if (address == null) {
            try {
                this.userNameView.setText("");
                this.addressLinesView.setText("");
                return false;
            } catch (Exception e) {
                LoggerUtil.logException("exception", e);
            }
        }

        try {
            this.userNameView.setText(address.getFirstName() + " " + address.getLastName());
            this.addressLinesView.setText(address.toAddressString());
        } catch (Exception e) {
            LoggerUtil.logException("exception:", e);
        }

        return true;
    }

   public AddressCellView.CELLMODE getCellMode() {
      return this.cellMode;
   }

   public void setAddressActionListener(AddressCellView.AddressActionListener listener) {
      this.addressActionListener = listener;
   }

   /**
    * Every branch uses checkView outside any try, so this needs initViews to have succeeded.
    * Nothing is reset between modes: going from CELL_REPRINT to CELL_NORMAL shows the check again
    * but keeps the 22sp bold text and the background colour.
    */
   public void setCellMode(AddressCellView.CELLMODE mode) {
        this.cellMode = mode;
        // CELL_NOTOUCH only hides the check and leaves the text styling as it was.
        if (mode == CELLMODE.CELL_NOTOUCH) {
            this.checkView.setVisibility(View.GONE);
        } else if (mode == CELLMODE.CELL_SELFSERVICE) {
            this.checkView.setVisibility(View.GONE);
            this.userNameView.setTypeface(null, Typeface.NORMAL);
            // setTextAppearance also sets the text colour, so the colour has to be set after it or
            // the style's colour would take effect.
            this.userNameView.setTextAppearance(android.R.style.TextAppearance_Holo_Small);
            this.userNameView.setTextColor(AppInfo.getApplication().getResources().getColor(R.color.mybook_nocount_color));
            this.addressLinesView.setTypeface(null, Typeface.NORMAL);
            this.addressLinesView.setTextAppearance(android.R.style.TextAppearance_Holo_Small);
            this.addressLinesView.setTextColor(AppInfo.getApplication().getResources().getColor(R.color.mybook_nocount_color));
        } else if (mode == CELLMODE.CELL_REPRINT_ORDER_CONFIRM) {
            this.setBackgroundColor(AppInfo.getApplication().getResources().getColor(R.color.reprint_selection_bg_color));
            this.checkView.setVisibility(View.GONE);
            this.addressLinesView.setTextColor(this.getResources().getColor(R.color.reprint_text_main_color));
            // Differs from CELL_REPRINT in its 16sp size, its medium font without bold and its
            // default line limit.
            this.addressLinesView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16.0F);
            this.userNameView.setTextColor(this.getResources().getColor(R.color.reprint_text_main_color));
            this.userNameView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16.0F);
            Typeface font = ResourcesCompat.getFont(this.getContext(), R.font.roboto_medium);
            this.addressLinesView.setTypeface(font);
            this.userNameView.setTypeface(font);
            View root = this.findViewById(R.id.root);
            if (root != null) {
               // Zeroes only the root's top padding and keeps the left, right and bottom padding.
               root.setPadding(root.getPaddingLeft(), 0, root.getPaddingRight(), root.getPaddingBottom());
            }
        } else if (mode == CELLMODE.CELL_REPRINT) {
            this.setBackgroundColor(AppInfo.getApplication().getResources().getColor(R.color.reprint_selection_bg_color));
            this.checkView.setVisibility(View.GONE);
            this.addressLinesView.setTextColor(this.getResources().getColor(R.color.reprint_text_main_color));
            this.addressLinesView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22.0F);
            this.userNameView.setTextColor(this.getResources().getColor(R.color.reprint_text_main_color));
            this.userNameView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22.0F);
            Typeface font = ResourcesCompat.getFont(this.getContext(), R.font.roboto_regular);
            this.addressLinesView.setTypeface(font, Typeface.BOLD);
            // Removes any line limit so a long address shows in full.
            this.addressLinesView.setMaxLines(Integer.MAX_VALUE);
            this.userNameView.setTypeface(font, Typeface.BOLD);
            View root = this.findViewById(R.id.root);
            if (root != null) {
               root.setPadding(root.getPaddingLeft(), 0, root.getPaddingRight(), root.getPaddingBottom());
            }
        } else {
            // CELL_NORMAL and a null mode both land here and show the check.
            this.checkView.setVisibility(View.VISIBLE);
        }
   }

   public void setChecked(boolean checked) {
        try {
            // Switches between two drawable ids; the unchecked one is the same id initViews sets.
            this.checkView.setImageResource(checked ? 2131231476 : 2131231475);
        } catch (Exception e) {
            LoggerUtil.logException("exception:", e);
        }
   }

   public void setShowPickupAddress(boolean show) {
        View label = this.pickupLabelView;
        if (label != null) {
            // GONE rather than INVISIBLE, so a hidden label takes no space; if the label view was
            // never found, nothing happens.
            label.setVisibility(show ? View.VISIBLE : View.GONE);
        }

   }

   public interface AddressActionListener {
   }

   /**
    * Only CELL_NORMAL, through the final else in setCellMode, shows the check image; every other
    * mode hides it.
    */
   public static enum CELLMODE {
      CELL_NOTOUCH,
      CELL_NORMAL,
      CELL_SELFSERVICE,
      CELL_REPRINT,
      CELL_REPRINT_ORDER_CONFIRM;

      private CELLMODE() {
      }
   }
}
