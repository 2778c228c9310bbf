/*
 * Describes one selectable book size: its SKU, category, print type, display texts, pricing,
 * attribute and option JSON, preview images, and its enabled and selected state. getCover and
 * getFreeUpgrade are default methods that return getSizeText and getNote, so an implementation
 * supplies each of those values once.
 */
package com.zalrolix.calendar.workflow.pages.selectsize.model;

import com.zalrolix.calendar.info.CALSKU;
import com.zalrolix.calendar.mode.CALPhotoBook;

import java.util.List;

import org.json.JSONObject;

public interface CALBookSizeInfo {
   public CALSKU getSku();
   public String getCategory();
   public List<CALSizeImage> getImages();
   public boolean isPremium();
   public CALPhotoBook.PrintType getPrintType();
   public String getLabel();
   public boolean isEnabled();
   /**
    * The only mutator in the interface; isSelected reads back the flag it stores.
    */
   public void setSelected(boolean selected);
   public JSONObject getPricing();
   public JSONObject getAttributes();
   public JSONObject getOptions();
   public String getSizeText();
   public String getTitle();
   public String getSubtitle();
   public String getDescription();
   public String getPreviewUrl();
   public String getCoverUrl();
   public boolean isSelected();
   public String getNote();
   /** The cover kind text (the size JSON's "cover"). */
   public default String getCover() { return getSizeText(); }
   /** The upgrade note (the size JSON's "upgrade_to"). */
   public default String getFreeUpgrade() { return getNote(); }
   public String getIconUrl();
}
