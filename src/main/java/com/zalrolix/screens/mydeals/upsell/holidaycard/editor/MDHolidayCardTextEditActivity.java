/*
 * Hosts the caption-editing fragment for one holiday card template and, in onCreate, configures
 * that fragment from the intent's template id: it builds the font size list, restores the matching
 * cart item's text, size and colors, then attaches an input filter and listeners. The fragment
 * must sit in the layout under R.id.fragment, and its templateId2 is set first because the cart
 * lookup, template lookups and posted tasks read it. Hardware back and the matching toolbar item
 * are both forwarded to the fragment.
 */
package com.zalrolix.screens.mydeals.upsell.holidaycard.editor;

import android.graphics.Color;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import androidx.appcompat.app.ActionBar;

import com.alnoro.wrenda.commonlibrary.data.Localize;
import com.alnoro.wrenda.commonlibrary.tools.LoggerUtil;
import com.zalrolix.fpie.R;
import com.zalrolix.screens.MDActivity;
import com.zalrolix.screens.mydeals.upsell.MD_UPSELL_TYPE;
import com.zalrolix.screens.mydeals.upsell.holidaycard.model.MDHolidayCardCart;
import com.zalrolix.screens.mydeals.upsell.holidaycard.template.MDHolidayCardTemplate;
import com.zalrolix.screens.mydeals.upsell.holidaycard.template.MDHolidayCardTemplateManager;

public class MDHolidayCardTextEditActivity extends MDActivity {
   /**
    * Assigned in onCreate; until then it is null, which onBackPressedV2 checks.
    */
   public MDTextEditActivityFragment textEditFragment;

   @Override
   public final void onBackPressedV2() {
      MDTextEditActivityFragment fragment = this.textEditFragment;
      if (fragment != null) {
         fragment.onBackPressed();
      }

   }

   @Override
   public final void onCreate(Bundle savedInstanceState) {
      // The trace starts before super.onCreate and stops at the end of this method, so it spans
      // all setup below.
      this.startOnCreateTrace(savedInstanceState);
      super.onCreate(savedInstanceState);
      this.setContentView(R.layout.md_activity_holiday_text_edit);
      this.setmToolbar(R.id.holidaycardbar);
      ActionBar actionBar = this.getSupportActionBar();
      if (actionBar != null) {
         actionBar.setDisplayHomeAsUpEnabled(true);
         actionBar.setDisplayShowTitleEnabled(false);
         actionBar.setDisplayShowCustomEnabled(true);
         actionBar.setDisplayShowHomeEnabled(true);
      }

      ImageView brandingView = (ImageView)this.findViewById(R.id.welcome_action_bar_branding);
      if (brandingView != null) {
         // UK locales get a different branding drawable.
         if (Localize.isUK()) {
            brandingView.setImageResource(2131230849);
         } else {
            brandingView.setImageResource(R.drawable.drawer_pa_hc);
         }

         brandingView.setVisibility(View.VISIBLE);
      }

      // Stationery upsells hide the branding but keep its space, since INVISIBLE views still take
      // part in layout.
      if (com.google.android.gms.internal.mlkit_vision_text_common.UpsellInlineHelper.B() == MD_UPSELL_TYPE.STATIONERY) {
         brandingView.setVisibility(View.INVISIBLE);
      }

      // May be null when the extra is absent.
      String templateId = this.getIntent().getStringExtra("templateId");
      MDTextEditActivityFragment fragment = (MDTextEditActivityFragment)this.getSupportFragmentManager().findFragmentById(R.id.fragment);
      this.textEditFragment = fragment;
      fragment.templateId2 = templateId;
      MDHolidayCardTemplate template = MDHolidayCardTemplateManager.getHolidayCardTemplate(templateId);
      // Each label is parsed with Integer.parseInt, so any non-numeric entry makes onCreate throw
      // NumberFormatException.
      String[] sizeLabels = fragment.getResources().getStringArray(R.array.TXT_AVAILABEL_SIZE);
      fragment.fontSizes = new int[sizeLabels.length];
      int captionSize;
      if (template != null) {
         captionSize = template.getHolidayCardTemplateCaptionSlot().size;
      } else {
         // Without a template the caption size defaults to 12, which is then checked against the
         // list like any other size.
         captionSize = 12;
      }

      boolean hasCaptionSize = false;
      int index = 0;

      // Parses every label into fontSizes and notes whether the caption size is already among
      // them.
      while(true) {
         int[] fontSizes = fragment.fontSizes;
         if (index >= fontSizes.length) {
            break;
         }

         fontSizes[index] = Integer.parseInt(sizeLabels[index]);
         if (fragment.fontSizes[index] == captionSize) {
            hasCaptionSize = true;
         }

         ++index;
      }

      // Insert the template's caption size into the ascending list of available sizes
      if (!hasCaptionSize) {
         fragment.fontSizes = new int[sizeLabels.length + 1];
         String[] extendedLabels = new String[sizeLabels.length + 1];
         boolean inserted = false;
         int target = 0;

         // Assumes ascending labels; the caption size goes before the first larger one. With
         // labels 10, 14, 18 and size 12: 10 is copied, 12 and 14 fill targets 1 and 2, then 18
         // lands at target 3, giving 10, 12, 14, 18.
         for(int source = 0; source < sizeLabels.length && target < fragment.fontSizes.length; source++, target++) {
            if (!inserted && captionSize < Integer.parseInt(sizeLabels[source])) {
               fragment.fontSizes[target] = captionSize;
               fragment.fontSizes[target + 1] = Integer.parseInt(sizeLabels[source]);
               extendedLabels[target] = String.valueOf(captionSize);
               extendedLabels[target + 1] = sizeLabels[source];
               inserted = true;
               // This extra step plus the loop's own increment skips the slot just filled with the
               // label.
               target = target + 1;
            } else {
               fragment.fontSizes[target] = Integer.parseInt(sizeLabels[source]);
               extendedLabels[target] = sizeLabels[source];
            }
         }

         // Caption size is larger than every listed size: append it
         if (target == fragment.fontSizes.length - 1) {
            fragment.fontSizes[target] = captionSize;
            extendedLabels[target] = String.valueOf(captionSize);
         }

         sizeLabels = extendedLabels;
      }

      // Spinner positions line up with fontSizes indexes, which the size restore below relies on.
      ArrayAdapter adapter = new ArrayAdapter(fragment.getActivity(), R.layout.md_spinner_item_size, sizeLabels);
      fragment.fontSizeSpinner.setAdapter(adapter);
      ViewGroup cardView = (ViewGroup)fragment.cardContainer.findViewById(R.id.container_cardview);
      fragment.cardContainer.getViewTreeObserver().addOnGlobalLayoutListener(new MDTextEditActivityFragment$9(fragment, cardView));
      // State is restored only when the cart already holds an item for this template; otherwise
      // the fragment keeps its defaults.
      MDHolidayCardCart.CardItem cartItem = MDHolidayCardCart.getInstance().getItemByTemplateID(fragment.templateId2);
      if (cartItem != null) {
         fragment.savedText = cartItem.getText();
         if (cartItem.getText() != null) {
            fragment.captionEditText.setText(cartItem.getText());
            // Posted, so the caret moves on a later pass of the UI thread's message queue rather
            // than during onCreate.
            fragment.captionEditText.post(new CaretToEndTask(fragment, cartItem, 0));
         }

         template = MDHolidayCardTemplateManager.getHolidayCardTemplate(fragment.templateId2);
         boolean multiLine;
         // A missing template makes the caption single-line.
         if (template != null && template.getHolidayCardTemplateCaptionSlot().isMultiLine) {
            multiLine = true;
         } else {
            multiLine = false;
         }

         fragment.multiLine = multiLine;
         if (multiLine) {
            String text = fragment.captionEditText.getText().toString();
            fragment.captionEditText.setText(MDTextEditActivityFragment.padWithNewlines(text));
            // This task also takes its offset from the item's own text, not from the padded field
            // text.
            fragment.captionEditText.post(new CaretToEndTask(fragment, cartItem, 1));
         } else {
            fragment.captionEditText.setSingleLine();
         }

         // Picks the first spinner entry equal to the saved font size; if none matches, neither
         // the selection nor fontSize changes.
         for(int sizeIndex = 0; sizeIndex < fragment.fontSizes.length; sizeIndex++) {
            if (cartItem.getFontSize() == fragment.fontSizes[sizeIndex]) {
               fragment.fontSizeSpinner.setSelection(sizeIndex);
               fragment.fontSize = fragment.fontSizes[sizeIndex];
               break;
            }
         }

         boolean colorsSet;
         // With an fp_colors option, the first comma-separated value prefixed with '#' becomes the
         // black button's color and the slot's own color the white button's; e.g. "336699,ffffff"
         // parses "#336699".
         if (template != null && template.getHolidayCardTemplateCaptionSlot().optionsObject != null
               && template.getHolidayCardTemplateCaptionSlot().optionsObject.has("fp_colors")) {
            String colorsOption = template.getHolidayCardTemplateCaptionSlot().optionsObject.optString("fp_colors");
            if (!TextUtils.isEmpty(colorsOption)) {
               String[] colorValues = colorsOption.split(",");
               if (colorValues.length > 0) {
                  try {
                     // Parsing comes before any assignment, so a bad value throws into the catch
                     // below and leaves both buttons unchanged.
                     int parsedColor = Color.parseColor("#" + colorValues[0]);
                     int slotColor = fragment.whiteColor = template.getHolidayCardTemplateCaptionSlot().color;
                     fragment.whiteColorButton.setColor(slotColor);
                     fragment.blackColor = parsedColor;
                     fragment.blackColorButton.setColor(parsedColor);
                     colorsSet = true;
                  } catch (Exception e) {
                     LoggerUtil.logException("exception:", e);
                     colorsSet = false;
                  }
               } else {
                  colorsSet = false;
               }
            } else {
               colorsSet = false;
            }
         } else {
            colorsSet = false;
         }

         // Fallback: a slot color found in CARD_COLORS goes to the white button.
         if (!colorsSet) {
            for(int color : MDTextEditActivityFragment.CARD_COLORS) {
               if (template != null && template.getHolidayCardTemplateCaptionSlot().color == color) {
                  fragment.whiteColorButton.setColor(color);
                  fragment.whiteColor = color;
                  colorsSet = true;
                  break;
               }
            }
         }

         // Reached only when no card color matched; a slot color found in STATIONERY_COLORS goes
         // to the black button, and if neither list matches both buttons keep their earlier
         // colors.
         if (!colorsSet) {
            for(int color : MDTextEditActivityFragment.STATIONERY_COLORS) {
               if (template != null && template.getHolidayCardTemplateCaptionSlot().color == color) {
                  fragment.blackColorButton.setColor(color);
                  fragment.blackColor = color;
                  break;
               }
            }
         }

         int fontColor = cartItem.getFontColor();
         int whiteColor = fragment.whiteColor;
         // Any font color other than the white color, including one matching neither button,
         // selects black.
         if (fontColor == whiteColor) {
            fragment.captionColor = whiteColor;
            fragment.whiteColorButton.setSelected(true);
            fragment.blackColorButton.setSelected(false);
         } else {
            fragment.captionColor = fragment.blackColor;
            fragment.whiteColorButton.setSelected(false);
            fragment.blackColorButton.setSelected(true);
         }

         // applyEdits runs only when the item has no stored text image.
         if (cartItem.getTextImage() == null) {
            fragment.applyEdits();
         }
      }

      // Captured after the cart text and any padding have been applied, so it matches what the
      // field now shows.
      fragment.originalText = fragment.captionEditText.getText().toString();
      // setFilters replaces any filters already on the field with this single emoji filter.
      fragment.captionEditText.setFilters(new InputFilter[]{fragment.new EmojiExcludeFilter()});
      // Listeners are attached only after the setText calls above, so those restorations never
      // reach the text watcher.
      fragment.captionEditText.setOnEditorActionListener(new MDTextEditActivityFragment$7(fragment));
      fragment.captionEditText.addTextChangedListener(new MDTextEditActivityFragment$8(fragment));
      this.stopOnCreateTrace();
   }

   @Override
   public final boolean onCreateOptionsMenu(Menu menu) {
      // No items are inflated; returning true still lets the menu be shown.
      return true;
   }

   @Override
   public final boolean onOptionsItemSelected(MenuItem item) {
      // Only this item id is routed to the back handling; every selection is reported as handled.
      if (item.getItemId() == 16908332) {
         this.onBackPressedV2();
      }

      return true;
   }

   @Override
   public final void onResume() {
      this.startOnResumeTrace();
      super.onResume();
      this.stopOnResumeTrace();
   }

   @Override
   public final void onStart() {
      this.startOnStartTrace();
      super.onStart();
      this.stopOnStartTrace();
   }
}
