/*
 * Maps a control key from the designer cell to the view factory that builds that control, sharing
 * one Properties bundle of fragment, resolved param and key. getFactoryByKey covers the main
 * control area and getTopFactoryByKey covers the top area; their key sets do not overlap. Both
 * return null for a key that is unknown, has no param or is marked invisible, so callers can skip
 * it.
 */
package com.zalrolix.screens.mydeals.upsell.product.dynamic.page.viewfactory

import com.zalrolix.screens.mydeals.upsell.product.dynamic.page.DynamicFragment
import com.zalrolix.screens.mydeals.upsell.product.dynamic.template.DynamicUiCell

object DynamicControlLayoutViewSelector {

    /**
     * Returns a new factory on every call, so two lookups with the same key give separate
     * instances.
     */
    fun getFactoryByKey(
        fragment: DynamicFragment,
        key: String,
        param: DynamicUiCell.ViewParam? = null
    ): IDynamicControlLayoutViewFactory? {
        val cell = fragment.designerCell
        // An explicit param wins over the fragment's designer cell. Example: with param null and
        // no designer cell entry for key, the function returns null before any factory is made.
        val targetParam = param ?: cell?.params?.get(key) ?: return null
        // Invisible controls get no factory at all, so they produce no view rather than a hidden
        // one.
        if (!targetParam.visible) {
            return null
        }
        val properties = IDynamicControlLayoutViewFactory.Properties(fragment, targetParam, key)
        // Several keys share one factory class: both warning_space_edit keys use
        // WarningSpaceViewAndEditFactory, and horizontal_compose and bottom_components both use
        // HorizontalComposeFactory. Any key missing from this list, including the top-area keys,
        // yields null.
        return when (key) {
            "sentiment_edit_text_layout" -> RotateOrSentimentAndAddTextFactory(properties)// "款式 and 文本"
            "add_text_button" -> AddTextFactory(properties)
            "color_round_buttons" -> ColorRoundButtonsFactory(properties)//"颜色",
            "color_round_buttons_by_overlays" -> ColorRoundButtonsByOverlaysFactory(properties)
            "edit_button" -> EditButtonFactory(properties)// "编辑 按钮"
            "warning_space_edit" -> WarningSpaceViewAndEditFactory(properties)
            "warning_space_edit_qty" -> WarningSpaceViewAndEditFactory(properties)
            "size_qty" -> SizeAndQtyFactory(properties)// "尺寸和数量 选择"
            "rotate_button" -> RotateButtonFactory(properties)// "旋转 按钮"
            "collage_canvas_rotate" -> CollageCanvasRotateFactory(properties)// "旋转 按钮"
            "long_title_check_box" -> LongTitleCheckBoxFactory(properties)
            "sentiment_by_candidates_edit_text_layout" -> SentimentByCandidatesAndAddTextFactory(
                properties
            ) // 款式 + 候选项 + 文本
            "sentiment_by_candidates" -> SentimentPickerByCandidatesFactory(properties)//"Sentiment"
            "color_round_buttons_by_candidates" -> ColorRoundButtonsByCandidatesFactory(properties)//使用候选项 添加 颜色
            "front_back_toggle" -> FrontBackButtonFactory(properties)//前后页 切换
            "remove_background_button" -> RemoveBackgroundButtonFactory(properties)
            "size_switch" -> SizeSwitchFactory(properties)
            "change_layout" -> ChangeLayoutFactory(properties)
            "horizontal_compose" -> HorizontalComposeFactory(properties)
            "bottom_components" -> HorizontalComposeFactory(properties)
            "form_container" -> FormContainerFactory(properties)
            //以下单个组件
            "text_field" -> TextFieldFactory(properties)
            "check_box" -> CheckBoxFactory(properties)
            "color_selector" -> ColorSelectorFactory(properties)
            "normal_picker" -> NormalPickerFactory(properties)
            "normal_picker_v2" -> NormalPickerFactoryV2(properties)
            "color_preview_selector" -> ColorPreviewSelectorFactory(properties)
            "date_picker" -> DatePickerFactory(properties)
            "cover_selector" -> CoverSelectorFactory(properties)
            "text_field_with_limit" -> TextFiledWithLimitTipsFactory(properties) // 限定最大值 和 警告信息
            "text_field_custom" -> TextFiledWithErrorTipsFactory(properties) // 警告信息
            "add_design_button" -> AddDesignFactory(properties)
            "photo_editor" -> PhotoEditorFactory(properties)
            "select_photo_editor" -> SelectPhotoEditorFactory(properties)
            "background_color", "text_color" -> IConAndSubtitleOptionsFactory(properties)
            "scroll_size_option" -> ScrollSizeOptionFactory(properties)
            "mix_round_buttons_by_candidates" -> MixRoundButtonsByCandidatesFactory(properties).apply {
                // Only this factory has its errorMessage overwritten right after construction.
                this.errorMessage = ""
            }
            "product_desc" -> ProductDescFactory(properties)
            "color_size_selector" -> ColorSizeSelectorFactory(properties)
            "theme_selector" -> ThemeSelectorFactory(properties)
            "template_tab" -> TemplateTabFactory(properties)
            "color_items_selector" -> ColorItemsLayoutFactory(properties)
            "size_qty_picker" -> SizePickerAndQtyFactory(properties)
            "switch_size_view" -> DeviceAndModelTypePickerFactory(properties)
            else -> null
        }
    }

    /**
     * Uses the same param resolution and visibility rule as getFactoryByKey, but only for top-area
     * keys. Passing one of these keys to getFactoryByKey returns null.
     */
    fun getTopFactoryByKey(
        fragment: DynamicFragment,
        key: String,
        param: DynamicUiCell.ViewParam? = null
    ): IDynamicControlLayoutViewFactory? {
        val cell = fragment.designerCell
        val targetParam = param ?: cell?.params?.get(key) ?: return null
        if (!targetParam.visible) return null
        val properties = IDynamicControlLayoutViewFactory.Properties(fragment, targetParam, key)
        // Every key not listed here, including all main-area keys, gives null.
        return when (key) {
            "top_previews" -> TopPreviewFactory(properties)
            "top_components" -> TopComponentFactory(properties)
            "front_back_segment" -> FrontBackSegmentFactory(properties)
            else -> null
        }
    }
}
