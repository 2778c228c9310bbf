/*
 * Holds the layout description read from JSON: background size, an image URL, cover size and
 * offsets, top/width/height values for three buttons, a price string with its box, and nested
 * lists of layout items and slot items. Gson maps the snake_case keys onto these properties
 * through @SerializedName, and Parcelize lets the whole object travel in a Bundle or Intent. Every
 * property is nullable, so readers must handle absent values. Background size is whole numbers
 * while the other measurements are Doubles, so mixing them needs a conversion.
 */
package com.zalrolix.ucd.model

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize

/**
 * Parcelize builds the parcel writer and CREATOR from the primary constructor alone, so each
 * parameter, including the two nested lists, has to be a type Parcelize can write. A property
 * declared in the class body would not survive parcelling. The var properties (background size,
 * url, cover size and top offset, and both lists) can be replaced after creation, while the rest
 * stay fixed. The null default for slots applies only when Kotlin code leaves that argument out.
 */
@Parcelize
data class UCDUpgradePOLayoutData(@SerializedName("bg_width")
                                  var width: Int?,
                                  @SerializedName("bg_height")
                                  var height: Int?,
                                  var url: String?,
                                  @SerializedName("cover_width")
                                  var coverWidth: Double?,
                                  @SerializedName("cover_height")
                                  var coverHeight: Double?,

                                  @SerializedName("cover_top")
                                  var coverMarginTop: Double?,

                                  @SerializedName("cover_left")
                                  val coverMarginLeft: Double?,

                                  @SerializedName("add_more_btn_top")
                                  val addMoreBtnTop: Double?,

                                  @SerializedName("add_more_btn_width")
                                  val addMoreBtnWidth: Double?,

                                  @SerializedName("add_more_btn_height")
                                  val addMoreBtnHeight: Double?,


                                  @SerializedName("no_thanks_btn_top")
                                  val noThanksBtnTop: Double?,

                                  @SerializedName("no_thanks_btn_width")
                                  val noThanksBtnWidth: Double?,

                                  @SerializedName("no_thanks_btn_height")
                                  val noThanksBtnHeight: Double?,

                                  @SerializedName("close_btn_top")
                                  val closeBtnTop: Double?,

                                  @SerializedName("close_btn_width")
                                  val closeBtnWidth: Double?,

                                  @SerializedName("close_btn_height")
                                  val closeBtnHeight: Double?,

                                  @SerializedName("close_btn_left")
                                  val closeBtnLeft: Double?,

                                  @SerializedName("price_text")
                                  val priceText: String?,

                                  @SerializedName("price_text_width")
                                  val priceTextWidth: Double?,

                                  @SerializedName("price_text_height")
                                  val priceTextHeight: Double?,

                                  @SerializedName("price_text_left")
                                  val priceTextLeft: Double?,

                                  @SerializedName("price_text_top")
                                  val priceTextTop: Double?,

                                  @SerializedName("layout_data_list")
                                  var layoutDataList: List<UCDLayoutDataItem>?,

                                  @SerializedName("slot_layout_item")
                                  var slots:List<UCDSlotsLayoutItem>? = null,

) : Parcelable
