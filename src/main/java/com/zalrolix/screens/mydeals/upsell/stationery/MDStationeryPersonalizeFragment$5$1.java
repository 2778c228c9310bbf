/*
 * Handles the card view's page-load events for the stationery personalize screen by showing and
 * hiding the progress bar and the card container. When a page is ready it also wires photo and
 * content taps, builds the caption text, restores or picks a diecut, and re-enables the diecut
 * options. onPageStarted disables every child of m_layout_diecuts, and of the three events only
 * onPageDiecutReady enables them again. For the caption it reads the cart item for the fragment's
 * templateId, or else the template's caption slot with last-name substitution. It then applies a
 * cached text image or asks MDBaseHolidayCardFragment.getTextImage for one, with an
 * MDStationeryPersonalizeFragment$7 as callback.
 */
package com.zalrolix.screens.mydeals.upsell.stationery;

import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;

import com.alnoro.wrenda.commonlibrary.data.AppInfo;
import com.alnoro.wrenda.commonlibrary.tools.Log;
import com.alnoro.wrenda.commonlibrary.tools.device.DeviceUtil;
import com.zalrolix.repository.AccountRepository;
import com.zalrolix.screens.mydeals.upsell.holidaycard.MDBaseHolidayCardFragment;
import com.zalrolix.screens.mydeals.upsell.holidaycard.cardview.CardView;
import com.zalrolix.screens.mydeals.upsell.holidaycard.model.MDCardCacheManager;
import com.zalrolix.screens.mydeals.upsell.holidaycard.model.MDHolidayCardCart;
import com.zalrolix.screens.mydeals.upsell.holidaycard.template.MDHolidayCardTemplate;
import com.zalrolix.screens.mydeals.upsell.holidaycard.template.MDHolidayCardTemplateManager;

class MDStationeryPersonalizeFragment$5$1
    implements CardView.PageLoadingListener
{

    /**
     * The layout listener that created this object; it gives access to the fragment and to the
     * progress bar that these callbacks show and hide.
     */
    public final MDStationeryPersonalizeFragment$5 layoutListener;

    public MDStationeryPersonalizeFragment$5$1(MDStationeryPersonalizeFragment$5 layoutListener)
    {
        this.layoutListener = layoutListener;
    }

    @Override
    public final void onPageFailed()
    {
        // On failure the spinner is hidden (View.GONE) and the container is shown again
        // (View.VISIBLE), so the screen is not left blank. The diecut options stay disabled,
        // because only onPageDiecutReady turns them back on.
        layoutListener.progressBar.setVisibility(View.GONE);
        layoutListener.fragment.cardViewContainer.setVisibility(View.VISIBLE);
    }

    @Override
    public final void onPageDiecutReady(CardView cardview)
    {
        // The spinner is hidden and the container shown before the activity check, so a detached
        // fragment is not left in the loading state.
        layoutListener.progressBar.setVisibility(View.GONE);
        MDStationeryPersonalizeFragment fragment = layoutListener.fragment;
        View container = fragment.cardViewContainer;
        int index = 0;
        container.setVisibility(View.VISIBLE);
        // Everything below needs a live activity; with none, the diecut options stay disabled as
        // onPageStarted left them.
        if(fragment.getActivity() == null)
            return;

        // Photo picking is wired only for an editable card, and the tap target is set only when
        // the page has a photo slot and exposes a non-null touch view.
        if(fragment.m_cardView.editable)
        {
            StationeryPhotoPickListener photoPickListener = new StationeryPhotoPickListener(fragment);
            if(!cardview.hasNoPhotoSlot())
            {
                View photoClickView = cardview.getImageTouchView();
                if(photoClickView != null)
                    photoClickView.setOnClickListener(photoPickListener);
            }
            fragment.m_cardView.setReplacePhotoListener(new StationeryPhotoPickListener(fragment));
        }
        // A tap on the card body goes to MDStationeryPersonalizeFragment$6, which opens the text
        // editor if the caption was hit and otherwise starts a photo pick.
        CardView cardView = fragment.m_cardView;
        if(cardView != null)
        {
            MDStationeryPersonalizeFragment$6 contentClickListener = new MDStationeryPersonalizeFragment$6(fragment);
            View contentView = cardView;
            if(contentView != null)
                contentView.setOnClickListener(contentClickListener);
        }
        // A caption image is built only when the cart has no entry for this template or its entry
        // has no text image yet; an existing image is left untouched.
        MDHolidayCardCart.CardItem carditem = MDHolidayCardCart.getInstance().getItemByTemplateID(fragment.templateId);
        if(carditem == null || carditem.getTextImage() == null)
        {
            // Fallback caption size, converted from dip to pixels, used only when the card view
            // has no caption view whose layout size can be taken instead.
            int width = DeviceUtil.dipToPixels(AppInfo.getApplication(), 337F);
            int height = DeviceUtil.dipToPixels(AppInfo.getApplication(), 50F);
            CardView captionCardView = fragment.m_cardView;
            if(captionCardView != null && captionCardView.getCaptionView() != null)
            {
                width = fragment.m_cardView.getCaptionView().getLayoutParams().width;
                height = fragment.m_cardView.getCaptionView().getLayoutParams().height;
            }
            MDHolidayCardTemplate mdholidaycardtemplate = MDHolidayCardTemplateManager.getHolidayCardTemplate(fragment.templateId);
            int fontColor;
            String text;
            int fontSize;
            // Text source order: the cart item's saved text with its own font size and color
            // first, then the template's caption slot, else no text, and nothing is rendered
            // below.
            if(carditem != null && carditem.getText() != null)
            {
                text = carditem.getText();
                fontSize = carditem.getFontSize();
                fontColor = carditem.getFontColor();
            } else
            if(mdholidaycardtemplate != null && mdholidaycardtemplate.getHolidayCardTemplateCaptionSlot() != null && mdholidaycardtemplate.getHolidayCardTemplateCaptionSlot().caption != null)
            {
                text = mdholidaycardtemplate.getHolidayCardTemplateCaptionSlot().caption;
                // A null last name becomes the empty string so every replacement below has a
                // string to work with.
                String lastName = AccountRepository.getInstance().getAccountLastName();
                if(lastName == null)
                    lastName = "";
                if(text != null)
                {
                    // Template captions hold line breaks as a backslash followed by n, turned here
                    // into real newlines; after that only the first matching placeholder form in
                    // the chain is replaced, and suffixed forms are tested before bare ones so
                    // "{Last Name}s" is not taken as "{Last Name}" plus a stray s.
                    text = text.replace("\\n", "\n");
                    // Fill the last-name placeholder in the case the template asks for
                    if(text.contains("{LAST NAME}s"))
                        text = text.replace("{LAST NAME}s", MDStationeryPersonalizeFragment.pluralize(lastName).toUpperCase());
                    else
                    if(text.contains("{LAST NAME}S"))
                        text = text.replace("{LAST NAME}S", MDStationeryPersonalizeFragment.pluralize(lastName).toUpperCase());
                    else
                    if(text.contains("{Last Name}s"))
                    {
                        // Title-case form: only the first character of the pluralized name is
                        // upper-cased and the rest stays as pluralize returned it, so "abcs" would
                        // become "Abcs".
                        String plural = MDStationeryPersonalizeFragment.pluralize(lastName);
                        // An empty plural skips substring(0, 1), which would throw, and simply
                        // removes the placeholder.
                        if(plural.length() > 0)
                        {
                            String first = plural.substring(0, 1);
                            text = text.replace("{Last Name}s", first.toUpperCase() + plural.substring(1));
                        } else
                        {
                            text = text.replace("{Last Name}s", plural);
                        }
                    } else
                    if(text.contains("{Last Name}S"))
                    {
                        // Same handling as the "{Last Name}s" case, for the capital-S spelling of
                        // the placeholder.
                        String plural = MDStationeryPersonalizeFragment.pluralize(lastName);
                        if(plural.length() > 0)
                        {
                            String first = plural.substring(0, 1);
                            text = text.replace("{Last Name}S", first.toUpperCase() + plural.substring(1));
                        } else
                        {
                            text = text.replace("{Last Name}S", plural);
                        }
                    } else
                    if(text.contains("{last name}s"))
                        text = text.replace("{last name}s", MDStationeryPersonalizeFragment.pluralize(lastName).toLowerCase());
                    else
                    if(text.contains("{last name}S"))
                        text = text.replace("{last name}S", MDStationeryPersonalizeFragment.pluralize(lastName).toLowerCase());
                    else
                    if(text.contains("{LAST NAME}"))
                        text = text.replace("{LAST NAME}", lastName.toUpperCase());
                    else
                    if(text.contains("{Last Name}"))
                    {
                        // Bare "{Last Name}" uses the name without pluralizing, upper-casing only
                        // its first letter; an empty name just removes the placeholder.
                        if(lastName.length() > 0)
                        {
                            String first = lastName.substring(0, 1);
                            text = text.replace("{Last Name}", first.toUpperCase() + lastName.substring(1));
                        } else
                        {
                            text = text.replace("{Last Name}", lastName);
                        }
                    } else
                    if(text.contains("{last name}"))
                        text = text.replace("{last name}", lastName.toLowerCase());
                }
                // Size and color come from the caption slot whenever template text is used, even
                // when no placeholder matched.
                fontSize = mdholidaycardtemplate.getHolidayCardTemplateCaptionSlot().size;
                fontColor = mdholidaycardtemplate.getHolidayCardTemplateCaptionSlot().color;
            } else
            {
                fontSize = 0;
                fontColor = 0;
                text = null;
            }
            // Empty text or a missing caption slot skips rendering, since both the cache key and
            // the request need the slot's font fields.
            if(text != null && text.length() != 0 && mdholidaycardtemplate != null && mdholidaycardtemplate.getHolidayCardTemplateCaptionSlot() != null)
            {
                // The cache lookup is keyed on the text plus the slot's font name, size, color,
                // kerning, leading, align and rotate, so a change to any one of them misses the
                // cache.
                String cachedTextImage = MDCardCacheManager.getCachedTextImage(text, mdholidaycardtemplate.getHolidayCardTemplateCaptionSlot().fontName, fontSize, fontColor, mdholidaycardtemplate.getHolidayCardTemplateCaptionSlot().kerning, mdholidaycardtemplate.getHolidayCardTemplateCaptionSlot().leading, mdholidaycardtemplate.getHolidayCardTemplateCaptionSlot().align, mdholidaycardtemplate.getHolidayCardTemplateCaptionSlot().rotate);
                if(!TextUtils.isEmpty(cachedTextImage))
                {
                    if(fragment.m_cardView != null)
                    {
                        // The image is written to the cart for this templateId before
                        // refreshCaption is called, and the text, size and color are saved after
                        // it.
                        MDHolidayCardCart.getInstance().updateTextImage(fragment.templateId, cachedTextImage);
                        fragment.m_cardView.refreshCaption();
                        MDHolidayCardCart.getInstance().updateText(fragment.templateId, text, fontSize, fontColor);
                    }
                } else
                {
                    // On a cache miss the text is rendered at the caption width and height;
                    // MDStationeryPersonalizeFragment$7 stores the returned image in the cart and
                    // the cache when it arrives.
                    MDBaseHolidayCardFragment.getTextImage(text, fontSize, fontColor, width, height, mdholidaycardtemplate,
                            new MDStationeryPersonalizeFragment$7(fragment, text, fontSize, fontColor, mdholidaycardtemplate));
                }
            }
        }
        // With no cart item, the template's default diecut is selected; a missing template or an
        // empty default only logs an error and selects nothing.
        if(MDHolidayCardCart.getInstance().getItemByTemplateID(fragment.templateId) == null)
        {
            MDHolidayCardTemplate template = MDHolidayCardTemplateManager.getHolidayCardTemplate(fragment.templateId);
            if(template == null)
            {
                Log.e("MDStationeryPersonalizeFragment", "initDefaultDiecut--->template==null");
            } else
            {
                String defaultDiecutId = template.getDefaultDiecutID();
                if(defaultDiecutId != null && defaultDiecutId.length() > 0)
                {
                    fragment.selectDiecutById(defaultDiecutId);
                    fragment.m_selectedDiecutID = defaultDiecutId;
                } else
                {
                    Log.e("MDStationeryPersonalizeFragment", "initDefaultDiecut--->default_diecutID==null");
                }
            }
        } else
        {
            Log.e("MDStationeryPersonalizeFragment", "initDefaultDiecut--->cartItem!=null");
            // With a cart item, a diecut ID already held by the fragment wins, then the cart
            // item's die-cut ID, then the template default.
            if(TextUtils.isEmpty(fragment.m_selectedDiecutID))
            {
                fragment.m_selectedDiecutID = MDHolidayCardCart.getInstance().getItemByTemplateID(fragment.templateId).getDieCutId();
                if(TextUtils.isEmpty(fragment.m_selectedDiecutID))
                {
                    MDHolidayCardTemplate template = MDHolidayCardTemplateManager.getHolidayCardTemplate(fragment.templateId);
                    if(template == null)
                    {
                        Log.e("MDStationeryPersonalizeFragment", "initDefaultDiecut--->template==null");
                    } else
                    {
                        fragment.m_selectedDiecutID = template.getDefaultDiecutID();
                        fragment.selectDiecutById(fragment.m_selectedDiecutID);
                    }
                } else
                {
                    fragment.selectDiecutById(fragment.m_selectedDiecutID);
                }
            } else
            {
                fragment.selectDiecutById(fragment.m_selectedDiecutID);
            }
        }
        // Price table and button state are refreshed after the diecut choice, then the options
        // disabled in onPageStarted are enabled again.
        fragment.initPriceTable();
        fragment.updateButtonStatus();
        // Each child of m_layout_diecuts is cast to FrameLayout, so a child of any other view type
        // would throw ClassCastException here.
        for(; index < fragment.m_layout_diecuts.getChildCount(); index++)
        {
            View framelayout = (FrameLayout)fragment.m_layout_diecuts.getChildAt(index);
            if(framelayout != null)
                framelayout.setEnabled(true);
        }

        fragment.updateLowResStatus();
    }

    @Override
    public final void onPageStarted(CardView cardview)
    {
        // During loading the container is INVISIBLE rather than GONE, so it keeps its place in
        // the layout. Diecut options are disabled so no new selection starts mid-load.
        layoutListener.progressBar.setVisibility(View.VISIBLE);
        MDStationeryPersonalizeFragment fragment = layoutListener.fragment;
        fragment.cardViewContainer.setVisibility(View.INVISIBLE);
        for(int index = 0; index < fragment.m_layout_diecuts.getChildCount(); index++)
        {
            View framelayout = (FrameLayout)fragment.m_layout_diecuts.getChildAt(index);
            if(framelayout != null)
                framelayout.setEnabled(false);
        }
    }
}
