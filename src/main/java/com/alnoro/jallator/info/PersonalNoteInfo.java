/*
 * Converts a JSON object into the fields of a personal-note offer: an on/off flag read from
 * "switch", several display texts and an optional SKU object.
 */
package com.alnoro.jallator.info;

import com.alnoro.wrenda.commonlibrary.tools.network.JSONUtil;

import org.json.JSONObject;

public class PersonalNoteInfo {
	public boolean enabled = false;
	public String banner;
	public String title;
	public String description;
	public String buttonTitle;
	public String continueButtonTitle;
	public JSONObject skuInfo = null;

	/**
	 * jsonObject must not be null. A missing text key becomes an empty string through optString, a
	 * missing or non-object "sku_info" becomes null, and a missing "switch" reads as false.
	 */
	public static PersonalNoteInfo convert(final JSONObject jsonObject) {
		PersonalNoteInfo personalNoteInfo = new PersonalNoteInfo();
		personalNoteInfo.enabled = JSONUtil.optBoolean(jsonObject, "switch", false);
		personalNoteInfo.banner = jsonObject.optString("banner");
		personalNoteInfo.title = jsonObject.optString("title");
		personalNoteInfo.description = jsonObject.optString("description");
		personalNoteInfo.buttonTitle = jsonObject.optString("button_title");
		personalNoteInfo.continueButtonTitle = jsonObject.optString("continue_button_title");
		personalNoteInfo.skuInfo = jsonObject.optJSONObject("sku_info");
		return personalNoteInfo;
	}

}
