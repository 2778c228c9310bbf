/*
 * Serves as a no-argument action on a PDPFragment, with two behaviours chosen by variant. Variant
 * 0 returns a UcdPdpViewModel.UcdPdpViewModelFactory built from the page config's item id and
 * section key. Any other variant submits the page and returns Unit. With an item id it asks the
 * view model to save option and orientation; otherwise it asks the view model to create a remote
 * item. Every field is read through a fresh getPageConfig() call, and a null config gives null, or
 * false for the pet portrait flag.
 */
package com.zalrolix.fpa.pages.fragment;

import com.zalrolix.fpa.model.CreateItemParams;
import com.zalrolix.fpa.pages.activity.PDPPageConfig;
import com.zalrolix.ucd.fragment.UcdPdpViewModel;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class PDPSubmitAction implements Function0 {
   public final int variant;
   public final PDPFragment fragment;

   public PDPSubmitAction(PDPFragment fragment, int variant) {
      this.variant = variant;
      this.fragment = fragment;
   }

   @Override
   public final Object invoke() {
      Object result;
      PDPFragment fragment;
      switch (this.variant) {
         case 0: {
            fragment = this.fragment;
            PDPPageConfig config = fragment.getPageConfig();
            String itemId;
            if (config != null) {
               itemId = config.getItemId();
            } else {
               itemId = null;
            }

            String sectionKey = null;
            config = fragment.getPageConfig();
            if (config != null) {
               sectionKey = config.getSectionKey();
            }

            // The section key is the factory's createFrom (read as DesignType.fromKey, as this page
            // does); the unset ones take the factory's defaults (addToCart true, createFrom "").
            result = new UcdPdpViewModel.UcdPdpViewModelFactory("", "", "", itemId, null, true, sectionKey != null ? sectionKey : "", null);
            break;
         }
         default: {
            fragment = this.fragment;
            UcdPdpViewModel viewModel = fragment.getViewModel();
            CreateItemParams params = new CreateItemParams();
            PDPPageConfig petConfig = fragment.getPageConfig();
            params.setPetPortrait(petConfig != null ? petConfig.isPetPortrait() : false);
            PDPPageConfig itemConfig = fragment.getPageConfig();
            // The save-or-create choice rests on the item id alone: any non-null id, even an empty
            // one, takes the save path.
            if ((itemConfig != null ? itemConfig.getItemId() : null) != null) {
               String itemId;
               PDPPageConfig config = fragment.getPageConfig();
               if (config != null) {
                  itemId = config.getItemId();
               } else {
                  itemId = null;
               }

               // Guards the second read: if getPageConfig() now gives no id, the empty string is
               // passed instead of null.
               if (itemId == null) {
                  itemId = "";
               }

               // The params built above, with the pet portrait flag already set, are handed to
               // ActionLambda together with the fragment and the id.
               viewModel.saveOptionAndOrientation(itemId, new ActionLambda(fragment, 0, itemId, params));
            } else {
               PDPPageConfig config = fragment.getPageConfig();
               String designSiteId;
               if (config != null) {
                  designSiteId = config.getDesignSiteId();
               } else {
                  designSiteId = null;
               }

               config = fragment.getPageConfig();
               String thirdPartyId;
               if (config != null) {
                  thirdPartyId = config.getThirdPartyId();
               } else {
                  thirdPartyId = null;
               }

               config = fragment.getPageConfig();
               String thirdPartySource;
               if (config != null) {
                  thirdPartySource = config.getThirdPartySource();
               } else {
                  thirdPartySource = null;
               }

               config = fragment.getPageConfig();
               String productType;
               if (config != null) {
                  productType = config.getProductType();
               } else {
                  productType = null;
               }

               config = fragment.getPageConfig();
               String sectionKey;
               if (config != null) {
                  sectionKey = config.getSectionKey();
               } else {
                  sectionKey = null;
               }

               // Success goes to CallbackDispatcher variant 4 with the same params, and failure
               // goes to PdpErrorHandler variant 1. Any of the five identifiers may be null when
               // the config is missing.
               CallbackDispatcher onSuccess = new CallbackDispatcher(4, fragment, params);
               PdpErrorHandler onError = new PdpErrorHandler(fragment, 1);
               viewModel.createRemoteItem(designSiteId, thirdPartyId, thirdPartySource, productType, sectionKey, onSuccess, onError);
            }

            result = Unit.INSTANCE;
         }
      }

      return result;
   }
}
