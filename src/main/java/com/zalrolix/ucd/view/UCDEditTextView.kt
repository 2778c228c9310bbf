/*
 * A FrameLayout panel that edits one TextObject: it fills the font, size, line height, spacing,
 * color, foil and alignment controls from configuration, and passes each edit on as a new
 * TextObject copy through onTextObjectChanged. showEditText is the entry point. It stores the
 * configuration, callbacks and height, then calls setTextObject, which writes the text and
 * selections into the widgets while listeners are detached and posts layoutRunnable. Typed text
 * goes through afterTextChanged, which filters and truncates it and then delays textChangeRunnable
 * on textUpdateHandler; applyInputText turns the edit box back into a TextObject copy. The edtText
 * tag holds the id of the object being edited, and updates for any other id are dropped. An
 * optional magic message section shows messages in a snapping horizontal list with a "Message n of
 * m" counter.
 */
package com.zalrolix.ucd.view

import android.app.Activity
import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.Rect
import android.graphics.Typeface
import android.graphics.drawable.GradientDrawable
import android.os.Handler
import android.text.Editable
import android.text.InputFilter
import android.text.TextUtils
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.PagerSnapHelper
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SnapHelper
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.Target
import com.google.gson.internal.LinkedTreeMap
import com.alnoro.jallator.workflow.pages.home.HomeTouchListener
import com.alnoro.wrenda.commonlibrary.base.BaseActivity
import com.alnoro.wrenda.commonlibrary.data.AppInfo
import com.alnoro.wrenda.commonlibrary.model.APP_NAME
import com.alnoro.wrenda.commonlibrary.tools.Log
import com.alnoro.wrenda.commonlibrary.tools.LoggerUtil
import com.alnoro.wrenda.commonlibrary.tools.device.DeviceUtil
import com.alnoro.wrenda.commonlibrary.tools.graphics.ColorUtil
import com.alnoro.wrenda.commonlibrary.view.CustomPopListView
import com.alnoro.wrenda.commonlibrary.view.PopListHeaderEditText
import com.zalrolix.common.MyDealsExcludeFilter
import com.zalrolix.fpie.R
import com.zalrolix.imagelib.imageloader.FPImageLoader
import com.zalrolix.mydeaslib.databinding.ViewUcdTextEditBinding
import com.zalrolix.screens.mydeals.upsell.product.custommessage.aimessage.chatgpt.domain.model.ChatGPTMessage
import com.zalrolix.screens.mydeals.upsell.product.custommessage.aimessage.chatgpt.util.ChatGPTConfigManager
import com.zalrolix.screens.mydeals.upsell.product.custommessage.aimessage.views.AIMessageTextOptionAdapter
import com.zalrolix.screens.mydeals.upsell.product.custommessage.aimessage.views.CenterLayoutManager
import com.zalrolix.screens.mydeals.upsell.product.custommessage.aimessage.views.ChatGPTAnimWrapperView
import com.zalrolix.screens.mydeals.upsell.product.custommessage.aimessage.views.MarginHorizontalDecoration
import com.zalrolix.swbusiness.utils.ResHelper
import com.zalrolix.ucd.fragment.UCDViewModelUIState
import com.zalrolix.ucd.manager.UCDFontCalculationManager
import com.zalrolix.ucd.manager.UCDFontCalculationResult
import com.zalrolix.ucd.model.FontSample
import com.zalrolix.ucd.model.LogoColor
import com.zalrolix.ucd.model.MenuBarItem
import com.zalrolix.ucd.model.MenuBarType
import com.zalrolix.ucd.model.MenuBarUIState
import com.zalrolix.ucd.model.TextObject
import com.zalrolix.ucd.model.UCDConfigurations
import com.zalrolix.ucd.model.UCDFullData
import com.zalrolix.ucd.model.UCDProduct
import com.zalrolix.ucd.model.UCDSubTemplate
import com.zalrolix.ucd.model.UCDTextHorizonAlign
import com.zalrolix.ucd.model.UUCDEffects
import com.zalrolix.ucd.model.getColorsList
import com.zalrolix.ucd.model.getEditTitle
import com.zalrolix.ucd.repository.UCDFontsRepository
import com.zalrolix.ucd.utils.UcdDialogFactory
import com.zalrolix.ucd.utils.enableEmoji
import com.zalrolix.ucd.utils.filterText
import com.zalrolix.ucd.utils.isCardProduct
import com.zalrolix.ucd.utils.isMagnetsProduct
import com.zalrolix.ucd.utils.isSingleCardProduct
import com.zalrolix.ucd.utils.isUniversalMdProduct
import com.zalrolix.ucd.utils.isUniversalProduct
import com.zalrolix.ucd.utils.showTextEditInTab
import com.zalrolix.ucd.utils.supportSpecialEffects
import com.zalrolix.ucd.view.adapter.ColorAdapter
import com.zalrolix.utils.ClarityUtil
import java.util.LinkedList
import kotlin.math.round

/**
 * The view is its own click, text watcher, spinner selection, focus, keyboard-hide and pop-list
 * listener. bindListeners registers this instance on the child views and clearListeners removes it
 * again, so state can be written into the widgets without calling back into the edit handlers.
 */
class UCDEditTextView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : FrameLayout(context, attrs), View.OnClickListener, TextWatcher, AdapterView.OnItemSelectedListener, View.OnFocusChangeListener, KeyboardListenTextEditView.OnKeyboardHideListener,
    CustomPopListView.OnItemSelectedListener {
    /**
     * Inflated without a parent; the init block adds binding.root as this layout's only child.
     */
    @JvmField val binding = ViewUcdTextEditBinding.inflate(LayoutInflater.from(context))
    /**
     * The working copy of the edited text. Every edit replaces it with a copy() carrying the
     * changed field and hands that copy to onTextObjectChanged.
     */
    @JvmField var currentTextObject: TextObject? = null
    private var uiState: UCDViewModelUIState? = null
    /**
     * Set by showEditText. originText, the input filters, the color picker and the product checks
     * all read it, so it is null until the first showEditText call.
     */
    internal @JvmField var configurations: UCDConfigurations? = null
    internal var fullData: UCDFullData? = null
    internal var subTemplate: UCDSubTemplate? = null
    /**
     * Guards afterTextChanged against itself: replacing the Editable's content inside that
     * callback fires it again, and the flag makes the nested call do nothing.
     */
    private var isFiltering: Boolean = false
    /**
     * Backs spinnerFont, so an index in this list is also a FontAdapter position; showEditText
     * rebuilds it from the configuration.
     */
    private var fontSamples: List<FontSample?>? = null
    /**
     * The separator placed in the edit box for each stored "\\n" escape; filterInputText converts
     * escapes to it and inputText converts it back.
     */
    private val lineSeparator = System.lineSeparator() ?: "\n"
    /**
     * The collapsed height given to showEditText. onKeyboardHidden, hideEditView, applyAndClose
     * and hideMagicMessageIfShown all restore layoutParams.height to it.
     */
    internal var savedHeight = 0
    /**
     * True after expandForKeyboard switches to WRAP_CONTENT. While it is true, showEditText only
     * records the new height so the expanded layout stays in place.
     */
    private var isExpanded = false
    /** Set while the more-options panel animates open or closed; clicks wait for it. */
    internal var isMoreOptionsAnimating = false
    /**
     * Kept as fields so updatePopLists can refresh their items and header values later without
     * creating new adapters.
     */
    var fontSizeAdapter: CustomPopListView.PopupTextAdapter? = null
    var lineHeightAdapter: CustomPopListView.PopupTextAdapter? = null
    var spacingAdapter: CustomPopListView.PopupTextAdapter? = null
    // region 事件回调
    private var onUndo: (() -> Unit)? = null
    private var onRedo: (() -> Unit)? = null
    /**
     * Callbacks start as empty lambdas or null. setListeners overwrites all of them, while
     * showEditText replaces only those it receives as non-null.
     */
    private var onMagicMessageOpen: (() -> Unit)? = {}
    private var onTextUpdated: ((TextObject?) -> Unit)? = null
    internal var onTextObjectChanged: ((TextObject?) -> Unit)? = {}
    private var onEditingChanged: ((Boolean) -> Unit)? = {}
    @JvmField var onOpened: (() -> Unit)? = {}
    private var onHidden: (() -> Unit)? = {}
    private var onCancel: ((TextObject?) -> Unit)? = {}
    @JvmField var onLayoutChanged: ((Any?) -> Unit)? = {}
    private var onVisibilityChanged: ((Boolean) -> Unit)? = {}
    private var onEmbroideryColorSelected: ((Any?, Any?) -> Unit)? = null
    internal var effects: UUCDEffects? = null

    /*
    Magic Message
     */
    lateinit var titleView: TextView
    /**
     * Magic message views are lateinit and assigned only in showEditText's magic message branch;
     * reading them before that branch has run throws UninitializedPropertyAccessException.
     */
    internal lateinit var inputEditText: EditText
    lateinit var aiMessageTextOptionAdapter: AIMessageTextOptionAdapter
    private lateinit var textOptionRecyclerView: RecyclerView
    private lateinit var listTitleTextView: TextView
    internal lateinit var animWrapper: ChatGPTAnimWrapperView

    /**
     * When this field is set and has focus, dispatchTouchEvent clears its focus on any touch that
     * starts outside it.
     */
    var headerEditText: PopListHeaderEditText? = null
    internal var colorAdapter: ColorAdapter? = null
    /**
     * A private copy of the logo colors passed to showEditText. It is cleared first on each call,
     * and a non-empty list together with a text object turns on the embroidery color row.
     */
    internal val logoColors: ArrayList<LogoColor> = ArrayList()
    internal var pendingSelectionIndex = 0
    internal var pendingFocusIndex = 0
    private var hasPendingUpdate = false
    /**
     * Loaded once on the first universal-product showEditText call and reused for the title and
     * the layout switch label.
     */
    private var titleTypeface: Typeface? = null
    private var shouldAutoClick = false

    /**
     * Looks up templateTexts["id<subTemplate id>"]["texts"]["id<text id>"]. For example,
     * sub-template 7 and text 3 read templateTexts["id7"]["texts"]["id3"]. A missing level, or a
     * level that is not a Gson LinkedTreeMap, falls back to TextObject.getDefaultTxt().
     */
    private val originText: String
        get() {
            // A local copy so the smart cast to non-null holds even though the property is
            // mutable.
            val subTemplate = subTemplate
            if (subTemplate != null) {
                val textsList =
                    ((configurations?.templateTexts?.get("id${subTemplate.id}") as? LinkedTreeMap<*, *>)?.get("texts") as? LinkedTreeMap<*, *>)
                val textObject = currentTextObject
                val text = if (textObject != null && textsList != null) textsList["id${textObject.id}"] as String? else null
                if (text != null) {
                    return text
                }
            }
            return TextObject.getDefaultTxt()
        }
    private val inputText: String
        get() {
            // The reverse of filterInputText for newlines: the edit box "Hi", newline, "Bob"
            // becomes the stored form "Hi\nBob" with a literal backslash-n.
            return binding.edtText.text.toString().replace(lineSeparator, "\\n")
        }

    init {
        // titleView starts as tvTitle; showEditText points it at tvTitleInScroll when logo colors
        // are shown.
        titleView = binding.tvTitle
        // configurations is still null when init runs, so this call changes nothing; showEditText
        // calls it again once the flags are known.
        applySimpleEditViewLayout()
        addView(binding.root)
    }

    /**
     * Maps the snapped adapter position to a message by taking it modulo the message count. For
     * example, position 7 with 3 messages gives index 1, the counter reads "Message 2 of 3", and
     * that message becomes the adapter's latestMessage.
     */
    private val snapHelper: SnapHelper = object : PagerSnapHelper() {
        override fun findTargetSnapPosition(layoutManager: RecyclerView.LayoutManager, velocityX: Int, velocityY: Int): Int {
            val centerPosition = super.findTargetSnapPosition(layoutManager, velocityX, velocityY)
            val messageCount = aiMessageTextOptionAdapter.messages.size

            // With no messages the modulo would divide by zero, so the counter and latestMessage
            // are left alone.
            if (messageCount > 0) {
                val realPosition = centerPosition % messageCount
                updateMessageCounter(realPosition)
                val touchMessage = aiMessageTextOptionAdapter.messages.getOrNull(realPosition)
                aiMessageTextOptionAdapter.latestMessage = touchMessage
                aiMessageTextOptionAdapter.notifyDataSetChanged()
            }
            return super.findTargetSnapPosition(layoutManager, velocityX, velocityY)
        }
    }

    /**
     * Posted by setTextObject and removed by clearListeners, so it runs at most once for each
     * pending text object.
     */
    private val layoutRunnable = ShowTextEditKeyboardTask(this, context)
    /**
     * The no-argument Handler binds to the looper of the thread that builds the view;
     * afterTextChanged uses it to delay and replace textChangeRunnable.
     */
    internal val textUpdateHandler = Handler()
    val textChangeRunnable = TextEditActionTask(this, 3)

    /**
     * Assigns every callback, nulls included. The mapping follows the assignments, not the
     * parameter names: messageHandler becomes onUndo, redoHandler onRedo, dismissHandler onOpened,
     * heightHandler onLayoutChanged, and titleChangedHandler onTextObjectChanged.
     */
    fun setListeners(
        messageHandler: (() -> Unit)? = null,
        redoHandler: (() -> Unit)? = null,
        magicHandler: (() -> Unit)? = {},
        textChangedHandler: ((TextObject?) -> Unit)? = {},
        titleChangedHandler: ((TextObject?) -> Unit)? = {},
        titleStatusHandler: ((Boolean) -> Unit)? = {},
        dismissHandler: (() -> Unit)? = {},
        hideHandler: (() -> Unit)? = {},
        cancelHandler: ((TextObject?) -> Unit)? = {},
        heightHandler: ((Any?) -> Unit)? = {},
        visibilityHandler: ((Boolean) -> Unit)? = {}
    ) {
        onUndo = messageHandler
        onRedo = redoHandler
        onMagicMessageOpen = magicHandler
        onTextUpdated = textChangedHandler
        onTextObjectChanged = titleChangedHandler
        onEditingChanged = titleStatusHandler
        onOpened = dismissHandler
        onHidden = hideHandler
        onCancel = cancelHandler
        onLayoutChanged = heightHandler
        onVisibilityChanged = visibilityHandler
    }

    /**
     * Opens the panel for textObject. It detaches listeners, stores the context objects, rebuilds
     * the font list and the size, spacing and line-height pop lists, sets up the embroidery color
     * and magic message sections when they apply, makes the view visible and calls setTextObject.
     * Nothing here calls bindListeners; listeners come back through updatePopLists (via
     * updateTextObject or updateTextObjectNoProgress) or through a direct bindListeners call.
     */
    fun showEditText(
        height: Int,
        textObject: TextObject?,
        effects: UUCDEffects? = null,
        showMagicMessage: Boolean,
        fullData: UCDFullData?,
        configurations: UCDConfigurations?,
        subTemplate: UCDSubTemplate?,
        uiState: UCDViewModelUIState? = null,
        logoColors: List<LogoColor>?,
        onMagicMessageOpen: (() -> Unit)? = null,
        onTextUpdated: ((TextObject?) -> Unit)? = null,
        onTextObjectChanged: ((TextObject?) -> Unit)? = null,
        onEditingChanged: ((Boolean) -> Unit)? = null,
        onCancel: ((TextObject?) -> Unit)? = null,
        onLayoutChanged: ((Any?) -> Unit)? = null,
        onOpened: (() -> Unit)? = null,
        onHidden: (() -> Unit)? = null,
        onUndo: (() -> Unit)? = null,
        onRedo: (() -> Unit)? = null,
        onVisibilityChanged: ((Boolean) -> Unit)? = null,
        onEmbroideryColorSelected: ((Any?, Any?) -> Unit)? = null,
    ) {
        // Detach first so that the adapter, text and selection changes below reach none of the
        // edit handlers.
        clearListeners()
        if (!isExpanded) {
            layoutParams.height = height
        }
        // Always recorded, even when expanded, so the next collapse uses the latest height.
        savedHeight = height
        this.fullData = fullData
        this.uiState = uiState
        this.configurations = configurations
        this.subTemplate = subTemplate
        this.onEmbroideryColorSelected = onEmbroideryColorSelected
        this.effects = effects

        val defaultFonts = configurations?.defaultFonts
        // With defaultFonts configured, the list follows their order, and a font with no
        // configured sample gets one with an empty url. For example, defaultFonts ["A","B"] with
        // samples only for "B" gives [FontSample("A",""), sample B]. Without defaultFonts, the
        // configured samples are used as they are.
        fontSamples = if (configurations != null && defaultFonts != null) {
            // Default fonts keep their configured sample, or get one without a preview url
            defaultFonts.map { fontName ->
                configurations.fontSamples?.firstOrNull { it?.name == fontName } ?: FontSample(fontName, "")
            }
        } else {
            configurations?.fontSamples
        }
        val fontAttr = configurations?.fontAttr
        configurations?.defaultColors?.filterNotNull()?.map { ColorItem(it, false, false) }

        fontSamples?.let { samples ->
            binding.spinnerFont.adapter = FontAdapter(context, samples, textObject?.font ?: "")
        }

        this.logoColors.clear()
        if (!logoColors.isNullOrEmpty()) {
            this.logoColors.addAll(logoColors)
        }

        binding.tvTitleInScroll.visibility = GONE
        binding.tvTitle.visibility = GONE
        if (this.logoColors.isNotEmpty() && textObject != null) {
            colorAdapter = if (context != null) {
                ColorAdapter().apply { submitList(this@UCDEditTextView.logoColors) }
            } else {
                null
            }
            val color = textObject.color ?: ""
            // Starts with no selection, then selects the first logo color whose hex matches the
            // text color once any "#" is removed. For example, "#FF0000" matches "FF0000". An
            // empty color on either side never matches.
            colorAdapter?.selectedPosition = -1
            for (index in 0 until this.logoColors.size) {
                val logoColor = this.logoColors[index].color
                if (!TextUtils.isEmpty(color) && !TextUtils.isEmpty(logoColor) &&
                    ColorUtil.removeHashFromColor(logoColor) == ColorUtil.removeHashFromColor(color)
                ) {
                    colorAdapter?.selectedPosition = index
                    colorAdapter?.notifyDataSetChanged()
                    break
                }
            }
            val embroideryColorList = binding.rvEmbroideryColor
            titleView = binding.tvTitleInScroll
            val templateEffects = fullData?.ucdTemplate?.effects
            // The embroidery row and its item click dispatcher are set up only when the template
            // effects pass supportSpecialEffects; otherwise this branch leaves the row's
            // visibility as it was.
            if (templateEffects != null && supportSpecialEffects(templateEffects)) {
                binding.clEmbroideryColor.visibility = VISIBLE
                binding.tvEmbroideryColor.text = ResHelper.getString(R.string.embroidery_color_two_line)
                binding.tvEmbroideryColor.typeface = Typeface.create(Typeface.DEFAULT, Typeface.BOLD)
                colorAdapter?.setOnItemClickListener(UCDItemClickDispatcher(1, this, onEmbroideryColorSelected))
            }
            embroideryColorList.adapter = colorAdapter
            embroideryColorList.viewTreeObserver.addOnGlobalLayoutListener(GlobalLayoutHandler(1, embroideryColorList, this))
        } else {
            binding.clEmbroideryColor.visibility = GONE
        }

        // kotlin.math.round rounds ties to even, so a size of 12.5 gives "12", 13.5 gives "14",
        // and a null size gives "0". The same string is used as the header and to find the adapter
        // position.
        val currentTextFontSize = round(textObject?.size ?: 0.0).toInt().toString()
        fontSizeAdapter = CustomPopListView.PopupTextAdapter(
            context,
            fontAttr?.fontSize?.toMutableList(),
            currentTextFontSize,
            fontAttr?.fontSize
        )
        binding.spinnerFontSize.setHeaderText(currentTextFontSize)
        // Uses the element at index 1 of fontSizeLimit, or null when the list has fewer than two
        // entries; spacing and line height below do the same.
        binding.spinnerFontSize.setMaxSize(fullData?.ucdConfigurations?.fontAttr?.fontSizeLimit?.getOrNull(1))
        binding.spinnerFontSize.setOnGotFocus(UCDEditTextCallback(this, 1))
        binding.spinnerFontSize.setOnLoseFocus(UCDEditTextCallback2(this, 0))
        binding.spinnerFontSize.adapter = fontSizeAdapter

        val currentTextObjectSpacing = round(textObject?.kerning ?: 0.0).toInt().toString()
        spacingAdapter = CustomPopListView.PopupTextAdapter(
            context,
            createSpacingList(textObject, fontAttr?.spacing),
            currentTextObjectSpacing,
            fontAttr?.spacing
        )
        binding.spinnerSpacing.adapter = spacingAdapter
        binding.spinnerSpacing.setHeaderText(currentTextObjectSpacing)
        binding.spinnerSpacing.setMaxSize(fullData?.ucdConfigurations?.fontAttr?.spacingLimit?.getOrNull(1))
        binding.spinnerSpacing.setOnGotFocus(UCDEditTextCallback(this, 2))
        binding.spinnerSpacing.setOnLoseFocus(UCDEditTextCallback2(this, 1))

        val currentTextLineHeight = round(textObject?.leading ?: 0.0).toInt().toString()
        lineHeightAdapter = CustomPopListView.PopupTextAdapter(
            context,
            createLineHeightList(textObject, fontAttr?.lineHeight),
            currentTextLineHeight,
            fontAttr?.lineHeight
        )
        binding.spinnerLineHeight.adapter = lineHeightAdapter
        binding.spinnerLineHeight.setHeaderText(currentTextLineHeight)
        binding.spinnerLineHeight.setMaxSize(fullData?.ucdConfigurations?.fontAttr?.lineHeightLimit?.getOrNull(1))
        binding.spinnerLineHeight.setOnGotFocus(UCDEditTextCallback(this, 3))
        binding.spinnerLineHeight.setOnLoseFocus(UCDEditTextCallback2(this, 2))

        // A non-null argument replaces the stored callback and a null one keeps it, so callbacks
        // set through setListeners survive a call that omits them.
        if (onTextObjectChanged != null) {
            this.onTextObjectChanged = onTextObjectChanged
        }
        if (onMagicMessageOpen != null) {
            this.onMagicMessageOpen = onMagicMessageOpen
        }
        if (onTextUpdated != null) {
            this.onTextUpdated = onTextUpdated
        }
        if (onEditingChanged != null) {
            this.onEditingChanged = onEditingChanged
        }
        if (onCancel != null) {
            this.onCancel = onCancel
        }
        if (onOpened != null) {
            this.onOpened = onOpened
        }
        // Assigned without a null check, so calling without onHidden clears any hide callback set
        // earlier.
        this.onHidden = onHidden
        if (onLayoutChanged != null) {
            this.onLayoutChanged = onLayoutChanged
        }
        if (onUndo != null) {
            this.onUndo = onUndo
        }
        if (onRedo != null) {
            this.onRedo = onRedo
        }
        if (onVisibilityChanged != null) {
            this.onVisibilityChanged = onVisibilityChanged
        }

        // The magic message section is built only when it is requested and this view does not have
        // focus; the lateinit magic message fields are assigned only here.
        if (showMagicMessage && !isFocused) {
            binding.llMenu.visibility = VISIBLE
            val ucdMagicMessage = binding.ucdMagicMessage
            animWrapper = ucdMagicMessage.animWrapper
            listTitleTextView = ucdMagicMessage.listTitleTextView
            textOptionRecyclerView = ucdMagicMessage.textOptionRecyclerView
            inputEditText = ucdMagicMessage.edtMessage
            if (AppInfo.isWebApp() && AppInfo.getAppName() != APP_NAME.STI) {
                ucdMagicMessage.ivImage.imageTintList =
                    ColorStateList.valueOf(ContextCompat.getColor(context, R.color.ucd_theme))
            }
            // Each notice text uses the configured magicMessageSetting value and falls back to a
            // string resource when that value is empty.
            ucdMagicMessage.tvTitle.text =
                if (this.configurations?.magicMessageSetting?.noticeHead?.isEmpty() == true) {
                    resources.getString(R.string.magicMessageTitle)
                } else {
                    this.configurations?.magicMessageSetting?.noticeHead
                }
            ucdMagicMessage.tvMessage.text =
                if (this.configurations?.magicMessageSetting?.noticeMessage?.isEmpty() == true) {
                    resources.getString(R.string.magicMessageHint)
                } else {
                    this.configurations?.magicMessageSetting?.noticeMessage
                }
            val hintText = this.configurations?.magicMessageSetting?.hintText
            // The input hint also falls back when hintText is null, not only when it is empty.
            inputEditText.hint = if (hintText.isNullOrEmpty()) {
                resources.getString(R.string.magicMessageHint2)
            } else {
                hintText
            }
            ucdMagicMessage.inputTitleTextView.text =
                if (!this.configurations?.magicMessageSetting?.notLikeMessage.isNullOrEmpty()) {
                    this.configurations?.magicMessageSetting?.notLikeMessage
                } else {
                    resources.getString(R.string.aimessage_input_title_second)
                }
            ucdMagicMessage.inputDescTextView.text =
                if (!this.configurations?.magicMessageSetting?.changeNotice.isNullOrEmpty()) {
                    this.configurations?.magicMessageSetting?.changeNotice
                } else {
                    resources.getString(R.string.aimessage_input_desc_second)
                }
            ucdMagicMessage.confirmDescTextView.text =
                if (!this.configurations?.magicMessageSetting?.addNotice.isNullOrEmpty()) {
                    this.configurations?.magicMessageSetting?.addNotice
                } else {
                    resources.getString(R.string.ucd_aimessage_text_confirm_desc)
                }

            snapHelper.attachToRecyclerView(textOptionRecyclerView)
            // A new adapter replaces the previous one on every call, so messages from an earlier
            // opening are not carried over.
            aiMessageTextOptionAdapter = AIMessageTextOptionAdapter()
            textOptionRecyclerView.layoutManager = CenterLayoutManager(RecyclerView.HORIZONTAL, false)
            // No item decoration means the list has never been set up. The margin decoration and
            // the scroll listener are added only then, so repeated calls do not stack margins or
            // listeners.
            val firstSetup = textOptionRecyclerView.itemDecorationCount == 0
            if (firstSetup) textOptionRecyclerView.addItemDecoration(MarginHorizontalDecoration(DeviceUtil.dipToPixels(15.0f)))
            textOptionRecyclerView.adapter = aiMessageTextOptionAdapter
            if (firstSetup) textOptionRecyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                    super.onScrollStateChanged(recyclerView, newState)
                    // Once scrolling stops, the counter follows the snapped child's adapter
                    // position modulo the message count. For example, a snapped position of 4 with
                    // 3 messages reads "Message 2 of 3".
                    if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                        val currentView = snapHelper.findSnapView(recyclerView.layoutManager) ?: return
                        val pos = recyclerView.getChildAdapterPosition(currentView)
                        val messageCount = aiMessageTextOptionAdapter.messages.size
                        if (pos != RecyclerView.NO_POSITION && messageCount > 0) {
                            updateMessageCounter(pos % messageCount)
                            aiMessageTextOptionAdapter.notifyDataSetChanged()
                        }
                    }
                }
            })
            // Puts the adapter's placeholder message at the front through addMessage, which also
            // hides the counter and disables confirming.
            updateSelectedMessage()
            @Suppress("UNCHECKED_CAST")
            aiMessageTextOptionAdapter.actionCallback = UCDEditTextCallback2(this, 3) as (ChatGPTMessage?, AIMessageTextOptionAdapter.CategoryViewHolder?) -> Unit
            aiMessageTextOptionAdapter.animListener = MagicMessageAnimListener(this)
            ucdMagicMessage.flMagic.setOnClickListener(EditTextClickHandler(this, 0))
            ucdMagicMessage.confirmTextView.setOnClickListener(EditTextClickHandler(this, 2))
        } else {
            binding.llMenu.visibility = GONE
        }

        // The view becomes visible and reports it before setTextObject fills the widgets.
        visibility = VISIBLE
        this.onVisibilityChanged?.invoke(true)
        setTextObject(textObject)
        // If the edit box already has focus, onFocusChange will not fire again, so the
        // default-text selection and the expanded keyboard layout are applied here.
        if (binding.edtText.isFocused) {
            selectDefaultTextIfNeeded()
            expandForKeyboard()
        }
        ClarityUtil.maskViewClarity(binding.edtText)
        if (isUniversalProduct(this.configurations)) {
            // INVISIBLE rather than GONE hides the color row but keeps its space when
            // textSlot.color is 0.
            if (this.configurations?.ucdConfig?.textSlot?.color == 0) {
                binding.clColor.visibility = INVISIBLE
            } else {
                binding.clColor.visibility = VISIBLE
            }
            binding.lineBottom.root.visibility = GONE
            val layoutSwitch = binding.uucdLayoutSwitch
            layoutSwitch.optionsText.setText(R.string.ucd_text_less_options)
            layoutSwitch.optionsIcon.setImageResource(R.drawable.ucd_text_less_options)
            // The title row shows only while collapsed; setTitleRowVisible also hides it for every
            // product other than a universal, non-Md one.
            setTitleRowVisible(!isExpanded)
            if (titleTypeface == null) {
                try {
                    titleTypeface = ResourcesCompat.getFont(context, R.font.roboto_medium)
                } catch (e: Exception) {
                    LoggerUtil.logException("UCDEditTextView", e)
                }
            }
            titleView.typeface = titleTypeface
            titleView.text = currentTextObject?.getEditTitle()
            layoutSwitch.optionsText.typeface = titleTypeface
            layoutSwitch.root.setOnClickListener(EditTextClickHandler(this, 3))
            // The automatic click runs only when shouldAutoClick is set and clBg has no measured
            // height yet.
            if (shouldAutoClick && binding.clBg.measuredHeight <= 0) {
                layoutSwitch.root.performClick()
            }
            if (isUniversalProduct(this.configurations) && !isUniversalMdProduct(this.configurations)) {
                binding.llFixedGroup.visibility = GONE
            }
        }
        // Text rendered natively, with emoji disabled, gets MyDealsExcludeFilter for its font. Any
        // other case sets an empty filter array, which removes filters left from an earlier text
        // object.
        if (textObject != null && textObject.shouldUseNativeRender(configurations) && !enableEmoji(configurations)) {
            val font = UCDFontsRepository.getFontByName(textObject.font ?: "", configurations)
            binding.edtText.filters = arrayOf<InputFilter>(MyDealsExcludeFilter(font?.fontName))
        } else {
            binding.edtText.filters = arrayOf<InputFilter>()
        }
        binding.edtText.setOnTouchListener(ViewTouchHandler(this, 1))
        // Runs after configurations is stored, so the useSimpleEditView flag can take effect.
        applySimpleEditViewLayout()
    }

    /**
     * Preset line heights plus the text's own rounded leading when it is missing. For example,
     * presets ["10","12"] with leading 13.6 give ["10","12","14"], leading 12.2 leaves the list
     * unchanged, and null presets give just the current value.
     */
    private fun createLineHeightList(textObject: TextObject?, defaultList: List<String>?): LinkedList<String> {
        return LinkedList<String>().apply {
            addAll(defaultList ?: emptyList())
            textObject?.leading?.let {
                round(it.toDouble()).toInt().toString()
            }?.let { if (!contains(it)) add(it) }
        }
    }

    private fun createSpacingList(textObject: TextObject?, defaultList: List<String>?): LinkedList<String> {
        return LinkedList<String>().apply {
            addAll(defaultList ?: emptyList())
            textObject?.kerning?.let {
                round(it.toDouble()).toInt().toString()
            }?.let { if (!contains(it)) add(it) }
        }
    }

    /**
     * Takes a hex color without "#": "ff0000" is parsed as "#ff0000". An empty or malformed value
     * makes Color.parseColor throw; the error is logged and the swatch keeps its color. Only a
     * GradientDrawable foreground is tinted.
     */
    fun applyForegroundColor(color: String) {
        val foreground = binding.ivColor.foreground
        if (foreground is GradientDrawable) {
            try {
                foreground.setColor(Color.parseColor("#$color"))
            } catch (e: Exception) {
                LoggerUtil.logException("UCDEditTextView", e)
            }
        }
    }

    /**
     * Shows the foil switch only for a non-null text when isFoilSupported holds, with the switch
     * checked when isFoil is 1. Foil text with a configured foil color gets the foil label and
     * that color's icon. Every other case gets the font color label, an empty image and a swatch
     * tinted with the text color.
     */
    fun updateFoilSwitch(textObject: TextObject?, fullData: UCDFullData?) {
        if (textObject != null && isFoilSupported(fullData)) {
            binding.llFoilContainer.visibility = VISIBLE
            binding.vFoilSwSpace.visibility = VISIBLE

            binding.swFoil.isChecked = textObject.isFoil == 1
            binding.swFoil.setOnClickListener(EditTextClickHandler(this, 1))

            // The foil color is the first entry whose id equals foilStampColorId; no match falls
            // through to the plain color display.
            val selectedFoilColor = fullData?.ucdConfigurations?.foilColors?.firstOrNull { color ->
                val ucdConfigurations = fullData.ucdConfigurations
                ucdConfigurations != null && color.id == ucdConfigurations.foilStampColorId
            }

            if (textObject.isFoil != 1 || selectedFoilColor == null) {
                binding.tvColor.setText(R.string.TXT_FONT_COLOR)
                binding.ivColor.setImageBitmap(null)
                applyForegroundColor(textObject.color ?: "")
                return
            }
            binding.tvColor.setText(R.string.ucd_foil_color)
            // Loads the foil color icon with 5 dp rounded corners. Both listener methods return
            // false, so Glide still sets the result or the error on ivColor itself.
            Glide.with(binding.ivColor)
                .asBitmap()
                .skipMemoryCache(false)
                .load(selectedFoilColor.icon)
                .apply(RequestOptions.bitmapTransform(RoundedCorners(DeviceUtil.dipToPixels(5.0f))))
                .listener(object : RequestListener<Bitmap> {
                    override fun onLoadFailed(
                        e: GlideException?,
                        model: Any?,
                        target: Target<Bitmap>,
                        isFirstResource: Boolean
                    ): Boolean = false

                    override fun onResourceReady(
                        resource: Bitmap,
                        model: Any,
                        target: Target<Bitmap>?,
                        dataSource: DataSource,
                        isFirstResource: Boolean
                    ): Boolean = false
                })
                .into(binding.ivColor)
            return
        }

        binding.tvColor.setText(R.string.TXT_FONT_COLOR)
        binding.llFoilContainer.visibility = GONE
        binding.vFoilSwSpace.visibility = GONE
        binding.ivColor.setImageBitmap(null)
        applyForegroundColor(textObject?.color ?: "")
    }

    /**
     * Syncs every control with textObject. Items and headers are refreshed first, and a selection
     * is written only when it differs. Fonts, alignment and foil follow, and bindListeners runs
     * last, so the handlers return only after the widgets match the object.
     */
    private fun updatePopLists(textObject: TextObject?) {
        val currentTextFontSize = round(textObject?.size ?: 0.0).toInt().toString()
        // Here the preset sizes come from fullData's configurations, not from the configurations
        // field that showEditText used.
        fontSizeAdapter?.updateItems(
            currentTextFontSize,
            fullData?.ucdConfigurations?.fontAttr?.fontSize?.toMutableList(),
            fullData?.ucdConfigurations?.fontAttr?.fontSize
        )
        binding.run {
            spinnerFontSize.setHeaderText(currentTextFontSize)

            spinnerFontSize.adapter?.let { adapter ->
                val position = adapter.indexOfValue(round(textObject?.size ?: 0.0).toInt().toString())
                // Setting an equal position is skipped so an unchanged value is not selected
                // again.
                if (spinnerFontSize.selectedItemPosition != position) {
                    spinnerFontSize.selectedItemPosition = position
                }
            }
            val currentTextLineHeight = round(textObject?.leading ?: 0.0).toInt().toString()
            spinnerLineHeight.setHeaderText(currentTextLineHeight)

            lineHeightAdapter?.updateItems(
                currentTextLineHeight,
                createLineHeightList(textObject, fullData?.ucdConfigurations?.fontAttr?.lineHeight),
                fullData?.ucdConfigurations?.fontAttr?.lineHeight
            )

            spinnerLineHeight.adapter?.let { adapter ->
                val position = adapter.indexOfValue(round(textObject?.leading ?: 0.0).toInt().toString())
                if (spinnerLineHeight.selectedItemPosition != position) {
                    spinnerLineHeight.selectedItemPosition = position
                }
            }

            val currentTextObjectSpacing = round(textObject?.kerning ?: 0.0).toInt().toString()
            spinnerSpacing.setHeaderText(currentTextObjectSpacing)
            spacingAdapter?.updateItems(
                currentTextObjectSpacing,
                createSpacingList(textObject, fullData?.ucdConfigurations?.fontAttr?.spacing),
                fullData?.ucdConfigurations?.fontAttr?.spacing
            )

            spinnerSpacing.adapter?.let { adapter ->
                val position = adapter.indexOfValue(round(textObject?.kerning ?: 0.0).toInt().toString())
                if (spinnerSpacing.selectedItemPosition != position) {
                    spinnerSpacing.selectedItemPosition = position
                }
            }
            fontSamples?.let { samples ->
                val index = samples.indexOfFirst { it?.name == textObject?.font }
                if (spinnerFont.selectedItemPosition != index) {
                    spinnerFont.setSelection(index)
                }
            }

            // An align value matching none of the three cases leaves the previous selection as it
            // was.
            when (textObject?.align) {
                UCDTextHorizonAlign.Left.value -> {
                    if (!ivAlignLeft.isSelected) {
                        clearAlignSelection()
                        ivAlignLeft.isSelected = true
                    }
                }

                UCDTextHorizonAlign.Center.value -> {
                    if (!ivAlignCenter.isSelected) {
                        clearAlignSelection()
                        ivAlignCenter.isSelected = true
                    }
                }

                UCDTextHorizonAlign.Right.value -> {
                    if (!ivAlignRight.isSelected) {
                        clearAlignSelection()
                        ivAlignRight.isSelected = true
                    }
                }
            }

            updateFoilSwitch(textObject, fullData)

            bindListeners()
        }
    }

    /**
     * Both branches require supportFoilText == 1 and a front sub-template. Hybrid foil also needs
     * a foilStampColorId above 0, with null counted as 0. For example, a hybrid configuration with
     * id 0 returns false even when foil text is supported. Missing configurations return false.
     */
    private fun isFoilSupported(fullData: UCDFullData?): Boolean {
        val config = fullData?.ucdConfigurations ?: return false
        val flags = config.flags

        // Case 1: Hybrid foil enabled and foilStampColorId > 0
        if (config.isHybridFoil()) {
            val foilStampColorId = config.foilStampColorId ?: 0
            if (foilStampColorId > 0) {
                val supportsFoil = flags?.supportFoilText == 1
                val isFrontTemplate = subTemplate?.isFront() == true
                if (supportsFoil && isFrontTemplate) return true
            }
            return false
        }

        // Case 2: non-hybrid
        val supportsFoil = flags?.supportFoilText == 1
        val isFrontTemplate = subTemplate?.isFront() == true
        return supportsFoil && isFrontTemplate
    }

    /**
     * Accepts the object only when no id is tagged yet or the tag equals its id. For example,
     * while object 5 is edited, an update for object 8 is logged and dropped. The text in the edit
     * box is left alone; only the controls are refreshed.
     */
    fun updateTextObject(textObject: TextObject?) {
        if (binding.edtText.tag == null || binding.edtText.tag == textObject?.id) {
            currentTextObject = textObject
            binding.edtText.tag = textObject?.id
            updatePopLists(textObject)
        } else {
            Log.i("UCDEditTextView", "updateTextObject textObject not match, return ")
        }
    }

    /**
     * Uses the same id check as updateTextObject, but also rewrites the title and the edit box.
     * clearListeners runs first so setText does not reach afterTextChanged, and updatePopLists
     * rebinds the listeners at the end.
     */
    fun updateTextObjectNoProgress(textObject: TextObject?) {
        if (binding.edtText.tag != null && binding.edtText.tag != textObject?.id) {
            Log.i("UCDEditTextView", "updateTextObjectNoProgress textObject not match, return ")
            return
        }

        clearListeners()
        currentTextObject = textObject
        binding.edtText.tag = textObject?.id
        titleView.text = textObject?.getEditTitle() ?: ""
        binding.edtText.run {
            val inputText = filterInputText(textObject?.txt ?: "")
            // The text is replaced only when it differs, which keeps the cursor while the user
            // types. After a replacement the cursor goes before the last character: "Hello" puts
            // it at 4, and empty text at 0.
            if (inputText != text.toString()) {
                setText(inputText)
                setSelection((inputText.length - 1).coerceAtLeast(0))
            }
        }

        updatePopLists(textObject)
    }

    /**
     * visible = true shows the title row only for a universal product that is not universal Md; in
     * every other case all three views are hidden.
     */
    fun setTitleRowVisible(visible: Boolean) {
        if (visible && isUniversalProduct(configurations) && !isUniversalMdProduct(configurations)) {
            binding.titleSpace.visibility = VISIBLE
            titleView.visibility = VISIBLE
            binding.uucdLayoutSwitch.root.visibility = VISIBLE
        } else {
            binding.titleSpace.visibility = GONE
            titleView.visibility = GONE
            binding.uucdLayoutSwitch.root.visibility = GONE
        }
    }

    /**
     * Undo and redo follow the first item of their type in leftMenuBar. A missing item counts as
     * disabled and is shown at half opacity.
     */
    fun updateUndoRedo(menuBarState: MenuBarUIState) {
        menuBarState.run {

            // Undo
            val undoItem: MenuBarItem? = leftMenuBar.firstOrNull { it.type == MenuBarType.Undo }
            val enableUndo: Boolean = (undoItem != null && undoItem.isEnabled)
            binding.apply {
                binding.menuUndo.isEnabled = enableUndo
                binding.menuUndo.alpha = if (enableUndo) 1f else 0.5f
            }

            // Redo
            val redoItem: MenuBarItem? = leftMenuBar.firstOrNull { it.type == MenuBarType.Redo }
            val enableRedo: Boolean = redoItem != null && redoItem.isEnabled
            binding.menuRedo.apply {
                isEnabled = enableRedo
                alpha = if (enableRedo) 1f else 0.5f
            }
        }
    }

    private fun clearAlignSelection() {
        binding.ivAlignLeft.isSelected = false
        binding.ivAlignCenter.isSelected = false
        binding.ivAlignRight.isSelected = false
    }

    /**
     * Text that is blank after trimming is cleared and reported for single card products; other
     * products get the delete confirmation dialog. Either way the panel then collapses to
     * savedHeight, reports editing as finished and drops focus.
     */
    override fun onKeyboardHidden() {
        val etText = binding.edtText
        val text = etText.text
        if (text != null && text.trim().isEmpty()) {
            if (isSingleCardProduct(configurations)) {
                etText.setText("")
                onTextObjectChanged?.invoke(currentTextObject?.copy(txt = ""))
            } else {
                showDeleteConfirm()
            }
        }
        isExpanded = false
        layoutParams.height = savedHeight
        // The same delayed task with code 0 is posted by hideEditView.
        postDelayed(TextEditActionTask(this, 0), 200)
        onEditingChanged?.invoke(false)
        etText.clearFocus()
        // Products that show text editing in a tab also get task code 1 posted.
        if (showTextEditInTab(configurations)) {
            post(TextEditActionTask(this, 1))
        }
    }

    /**
     * Does nothing for single card products. It casts context to Activity, so the view must be
     * hosted in one.
     */
    private fun showDeleteConfirm() {
        if (isSingleCardProduct(configurations)) return
        UcdDialogFactory.showNormalDialog(
            activity = context as Activity,
            title = resources.getString(R.string.ucd_del_text_title),
            message = resources.getString(R.string.ucd_del_text),
            txtNoThanks = resources.getString(R.string.TXT_CANCEL),
            txtYes = resources.getString(R.string.TXT_OK),
            onNoThanks = TextEditCallback(this, 0),
            onYes = TextEditCallback(this, 1),
        )
    }

    /**
     * Runs only while visible. It dismisses the three pop lists, puts llSelfEdit back below
     * llMenu, collapses to savedHeight and calls onHidden. Listeners are cleared only after
     * onHidden, then the view is set to GONE and the change is reported.
     */
    fun hideEditView() {
        if (visibility == VISIBLE) {
            binding.run {
                spinnerSpacing.dismissPopup()
                spinnerFontSize.dismissPopup()
                spinnerLineHeight.dismissPopup()
            }
            val bottomLayout = binding.rootLayout
            val constraintSet = ConstraintSet().apply {
                clone(bottomLayout)
                connect(
                    binding.llSelfEdit.id, ConstraintSet.TOP,
                    binding.llMenu.id, ConstraintSet.BOTTOM, 0
                )
            }
            constraintSet.applyTo(bottomLayout)
            isExpanded = false

            layoutParams.height = savedHeight

            postDelayed(TextEditActionTask(this, 0), 200)
            onHidden?.invoke()
            clearListeners()
            visibility = GONE
            onVisibilityChanged?.invoke(false)
        }
    }

    /**
     * Applies only with the useSimpleEditView flag. It hides the rows that flag leaves out and
     * moves clColor out of its wrapper into clBg.
     */
    fun applySimpleEditViewLayout() {
        if (configurations?.flags?.useSimpleEditView == true) {
            binding.apply {
                llFixedGroup.visibility = GONE
                llMenu.visibility = GONE
                tvFont.visibility = GONE
                spinnerCard.visibility = GONE
                tvAlign.visibility = GONE
                llAlign.visibility = GONE
                llFontSize.visibility = GONE
                llFontEdit.visibility = GONE
                llLineHeight.visibility = GONE
                spaceContainer.visibility = GONE
                llFoilContainer.visibility = GONE
                tvInvisibleColor.visibility = GONE
                clDel.visibility = GONE

                val bgLayout = binding.clBg
                val colorLayout = binding.clColor

                // Move the color row straight into the background layout
                val oldParent = colorLayout.parent as? ViewGroup
                // The move happens only while clColor's parent sits directly inside clBg. After
                // the move its parent is clBg itself, whose parent is not clBg, so later calls
                // skip this block.
                if (oldParent != null && oldParent.parent === bgLayout) {
                    oldParent.removeView(colorLayout)
                    val lp = ConstraintLayout.LayoutParams(
                        ConstraintLayout.LayoutParams.WRAP_CONTENT,
                        ConstraintLayout.LayoutParams.WRAP_CONTENT
                    ).apply {
                        // In ConstraintLayout, 0 is PARENT_ID and -1 is UNSET, so the color row is
                        // pinned to clBg's left and top edges only.
                        leftToLeft = 0
                        topToTop = 0
                        rightToRight = -1
                        bottomToBottom = -1
                    }
                    bgLayout.addView(colorLayout, lp)

                    oldParent.visibility = GONE
                    bgLayout.requestLayout()
                }
            }
        }
    }

    /**
     * Closes the magic message section, restores the collapsed height and hides the keyboard. It
     * then writes the chosen object into the widgets before passing it to onTextObjectChanged.
     */
    internal fun applyAndClose(textObject: TextObject?) {
        binding.run {
            ucdMagicMessage.root.visibility = GONE
            layoutParams.height = savedHeight
            DeviceUtil.hideSoftKeyboard(context, edtText)
            setTextObject(textObject)
            onTextObjectChanged?.invoke(textObject)
        }
    }

    /**
     * Returns true only when the section was visible and has now been hidden, with the collapsed
     * height restored.
     */
    fun hideMagicMessageIfShown(): Boolean {
        binding.run {
            return if (ucdMagicMessage.root.visibility == VISIBLE) {
                ucdMagicMessage.root.visibility = GONE
                layoutParams.height = savedHeight
                true
            } else
                false
        }
    }

    /**
     * Copies the text object with the chosen font. When the result renders natively, it is first
     * run through calculateFontResult. The font adapter's selected name is updated even when there
     * is no current text object.
     */
    private fun onFontSelected(position: Int) {
        fontSamples?.get(position)?.let { selectedFont ->
            currentTextObject?.let { currentTextObject ->
                val fontSelectedTextObject = currentTextObject.copy(font = selectedFont.name)
                if (fontSelectedTextObject.shouldUseNativeRender(fullData?.ucdConfigurations)) {
                    this.currentTextObject = calculateFontResult(fontSelectedTextObject).newTextObject
                    onTextObjectChanged?.invoke(this.currentTextObject)
                } else {
                    this.currentTextObject = fontSelectedTextObject
                    onTextObjectChanged?.invoke(fontSelectedTextObject)
                }
            }
        }

        binding.run {
            (spinnerFont.adapter as FontAdapter).selectedFontName = fontSamples?.get(position)?.name ?: ""
            (spinnerFont.adapter as FontAdapter).notifyDataSetChanged()
        }
    }

    /**
     * Pop-list selections are routed the same way as onItemSelected.
     */
    override fun onItemSelected2(popListView: CustomPopListView, position: Int) {
        when (popListView.id) {
            R.id.spinner_font -> {
                onFontSelected(position)
            }

            R.id.spinner_font_size -> {
                onFontSizeSelected(position, null)
            }

            R.id.spinner_line_height -> {
                onLineHeightSelected(position, null)
            }

            R.id.spinner_spacing -> {
                onSpacingSelected(position, null)
            }
        }
    }

    /**
     * Asks the adapter's computeSize for the size, passing the position, fontSizeLimit, the
     * current size, 1.0, 999.0 and defaultText. Without an adapter the current size is kept.
     * Natively rendered text is then recalculated before the change is reported.
     */
    fun onFontSizeSelected(position: Int, defaultText: String?) {
        val adapter = binding.spinnerFontSize.adapter
        val fontSize: Double? = if (adapter != null) {
            adapter.computeSize(
                position,
                fullData?.ucdConfigurations?.fontAttr?.fontSizeLimit,
                currentTextObject?.size,
                1.0,
                999.0,
                defaultText
            )
        } else {
            currentTextObject?.size
        }

        currentTextObject?.let { textObject ->
            val defaultFontSizeTextObject = textObject.copy(size = fontSize)
            if (defaultFontSizeTextObject.shouldUseNativeRender(fullData?.ucdConfigurations)) {
                currentTextObject = calculateFontResult(defaultFontSizeTextObject).newTextObject
                onTextObjectChanged?.invoke(currentTextObject)
            } else {
                currentTextObject = defaultFontSizeTextObject
                onTextObjectChanged?.invoke(defaultFontSizeTextObject)
            }
        }
    }

    /**
     * The same flow as onFontSizeSelected, applied to leading with lineHeightLimit and the values
     * 0.0 and 99.0.
     */
    fun onLineHeightSelected(position: Int, defaultText: String?) {
        val adapter = binding.spinnerLineHeight.adapter
        val lineHeight: Double? = if (adapter != null) {
            adapter.computeSize(
                position,
                fullData?.ucdConfigurations?.fontAttr?.lineHeightLimit,
                currentTextObject?.leading,
                0.0,
                99.0,
                defaultText
            )
        } else {
            currentTextObject?.leading
        }

        currentTextObject?.let { textObject ->
            val defaultLineHeightObject = textObject.copy(leading = lineHeight)
            if (defaultLineHeightObject.shouldUseNativeRender(fullData?.ucdConfigurations)) {
                currentTextObject = calculateFontResult(defaultLineHeightObject).newTextObject
                onTextObjectChanged?.invoke(currentTextObject)
            } else {
                currentTextObject = defaultLineHeightObject
                onTextObjectChanged?.invoke(defaultLineHeightObject)
            }
        }
    }

    /**
     * Needs subTemplate to be set, which showEditText does; with a null subTemplate the !! throws
     * NullPointerException.
     */
    private fun calculateFontResult(defaultLineHeightObject: TextObject): UCDFontCalculationResult {
        return UCDFontCalculationManager.getInstance().calculateFontParameters(defaultLineHeightObject, subTemplate!!, uiState, configurations)
    }

    /**
     * The same flow as onFontSizeSelected, applied to kerning with spacingLimit and the values 0.0
     * and 99.0.
     */
    fun onSpacingSelected(position: Int, defaultText: String?) {
        val adapter = binding.spinnerSpacing.adapter
        val spacing: Double? = if (adapter != null) {
            adapter.computeSize(
                position,
                fullData?.ucdConfigurations?.fontAttr?.spacingLimit,
                currentTextObject?.kerning,
                0.0,
                99.0,
                defaultText
            )
        } else {
            currentTextObject?.kerning
        }

        currentTextObject?.let { textObject ->
            val defaultSpacingObject = textObject.copy(kerning = spacing)
            if (defaultSpacingObject.shouldUseNativeRender(fullData?.ucdConfigurations)) {
                currentTextObject = calculateFontResult(defaultSpacingObject).newTextObject
                onTextObjectChanged?.invoke(currentTextObject)
            } else {
                currentTextObject = defaultSpacingObject
                onTextObjectChanged?.invoke(defaultSpacingObject)
            }
        }
    }

    override fun onClick(view: View?) {
        var notCompleteText = ""
        when (view?.id) {
            R.id.tv_done -> {
                val onConfirm = UCDEditTextCallback(this, 0)
                // The first pattern matches a "Name" or "Name Here" placeholder in (), [] or {},
                // such as "(Your Name Here)" or "[first name]", in any case. The second matches
                // "Your Team", "Your Company" or "Your Name".
                val regexList: Array<Regex> = arrayOf(
                    Regex("\\((.*?)Name(\\sHere)?\\)|\\[(.*?)Name(\\sHere)?\\]|\\{(.*?)Name(\\sHere)?\\}", setOf(RegexOption.IGNORE_CASE)),
                    Regex("Your\\s(Team|Company|Name)", setOf(RegexOption.IGNORE_CASE))
                )

                for (regex in regexList) {
                    if (regex.containsMatchIn(currentTextObject?.txt ?: "")) {
                        // The first match builds a bullet line from the whole text, with stored
                        // "\n" escapes turned into spaces; for example "Hi\nBob" becomes " ● Hi
                        // Bob".
                        val keyWord = currentTextObject?.txt?.replace("\\n", " ")
                        notCompleteText = "\n ● $keyWord" + "\n"
                        break
                    }
                }
                if (notCompleteText.isNotEmpty()) {
                    if (isUniversalProduct(configurations)) {
                        resources.getString(R.string.TXT_DESIGN).lowercase()
                    } else {
                        UCDProduct.getProduct(configurations?.productTypeId).singularName.lowercase()
                    }
                    val title = resources.getString(R.string.ucd_alert)
                    val content = resources.getString(R.string.ucd_edit_text_not_complete) + "\n" + notCompleteText
                    val leftText = resources.getString(R.string.ucd_back_to_edit)
                    val rightText = resources.getString(R.string.ucd_proceed_anyway)
                    val checkText = resources.getString(R.string.checkbox_check_content)
                    // A warning lists the placeholder text. Only the proceed button confirms; the
                    // back-to-edit button runs no callback.
                    UcdDialogFactory.showNormalContentDialog(
                        activity = context as Activity,
                        title = title,
                        message = content,
                        txtYes = rightText,
                        txtNoThanks = leftText,
                        txtCheckBox = checkText,
                        onYes = { onConfirm.invoke(true) },
                    )
                } else {
                    onConfirm.invoke(true)
                }
            }

            R.id.keyboard_done -> {
                val text = binding.edtText.text
                // Blank text on a single card product closes the keyboard and collapses directly.
                // On other products it only opens the delete confirmation and leaves the keyboard
                // open.
                if (text != null && text.trim().isEmpty()) {
                    if (isSingleCardProduct(configurations)) {
                        DeviceUtil.hideSoftKeyboard(context, binding.edtText)
                        onKeyboardHidden()
                    } else {
                        showDeleteConfirm()
                    }
                } else {
                    DeviceUtil.hideSoftKeyboard(context, binding.edtText)
                    onKeyboardHidden()
                }
            }

            R.id.iv_del -> {
                // Uses the view's context when it is an Activity, otherwise BaseActivity's last
                // possible activity; the !! requires one of them to exist.
                val activity = (context as? Activity) ?: BaseActivity.getLastPossibleActivity()
                UcdDialogFactory.showNormalDialog(
                    activity = activity!!,
                    title = ResHelper.getString(R.string.uucd_delete_title_text),
                    message = ResHelper.getString(R.string.uucd_delete_msg_text),
                    txtNoThanks = ResHelper.getString(R.string.TXT_CANCEL),
                    txtYes = ResHelper.getString(R.string.strDelete).uppercase(),
                    onYes = TextEditCallback(this, 2),
                )
            }

            R.id.tv_cancel -> {
                onCancel?.invoke(currentTextObject)
                DeviceUtil.hideSoftKeyboard(context, binding.edtText)
            }

            R.id.tv_magic_message -> {
                // The magic message section takes the full parent height and opens with an empty
                // input.
                layoutParams.height = LayoutParams.MATCH_PARENT
                onMagicMessageOpen?.invoke()
                binding.ucdMagicMessage.root.visibility = VISIBLE
                binding.ucdMagicMessage.edtMessage.text.clear()
            }

            R.id.iv_clear -> {
                binding.edtText.setText("")
            }

            R.id.iv_align_left -> {
                binding.run {
                    // The selection marks change before the copy with the new alignment is stored
                    // and reported.
                    clearAlignSelection()
                    ivAlignLeft.isSelected = true
                    currentTextObject?.let {
                        val alignLeftTextObject = it.copy(align = UCDTextHorizonAlign.Left.value)
                        currentTextObject = alignLeftTextObject
                        onTextObjectChanged?.invoke(alignLeftTextObject)
                    }
                }
            }

            R.id.iv_align_center -> {
                binding.run {
                    clearAlignSelection()
                    ivAlignCenter.isSelected = true
                    currentTextObject?.let {
                        val alignCenterTextObject = it.copy(align = UCDTextHorizonAlign.Center.value)
                        currentTextObject = alignCenterTextObject
                        onTextObjectChanged?.invoke(alignCenterTextObject)
                    }
                }
            }

            R.id.iv_align_right -> {
                binding.run {
                    clearAlignSelection()
                    ivAlignRight.isSelected = true
                    currentTextObject?.let {
                        val alignRightTextObject = it.copy(align = UCDTextHorizonAlign.Right.value)
                        currentTextObject = alignRightTextObject
                        onTextObjectChanged?.invoke(alignRightTextObject)
                    }
                }
            }

            R.id.iv_color -> {
                val textObject = currentTextObject
                // Foil text keeps its color: when foil is supported, only a notice dialog opens,
                // and nothing opens if no activity can be found.
                if (textObject != null && textObject.isFoil == 1 && isFoilSupported(fullData)) {
                    // Foil text can't change its color, only show a notice
                    val activity = (context as? Activity) ?: BaseActivity.getLastPossibleActivity()
                    if (activity != null) {
                        UcdDialogFactory.showNormalDialog(
                            activity = activity,
                            title = ResHelper.getString(R.string.ucd_alert),
                            message = ResHelper.getString(R.string.ucd_foil_color_message),
                            txtNoThanks = ResHelper.getString(R.string.TXT_CANCEL).uppercase(),
                            txtYes = ResHelper.getString(R.string.TXT_OK).uppercase(),
                            onYes = TextEditCallback(this, 3),
                        )
                    }
                    return
                }
                val configurations = configurations
                val colorsList: List<ColorItem> = if (configurations != null) {
                    configurations.getColorsList(fullData?.ucdTemplate, subTemplate, currentTextObject?.color) ?: emptyList()
                } else {
                    emptyList()
                }
                // A custom color is offered for universal products always, for magnets and card
                // products unless AppInfo.isPCA(), and for nothing else.
                val showCustomColor = if (configurations != null) {
                    if (isUniversalProduct(configurations)) {
                        true
                    } else if (isMagnetsProduct(configurations) || isCardProduct(configurations.productTypeId)) {
                        !AppInfo.isPCA()
                    } else {
                        false
                    }
                } else {
                    false
                }
                val hasSelectedColor = colorsList.any { it.isChecked }
                // The current color defaults to "ffffff" when the text has none, and is marked
                // checked only when no listed color is checked. Showing the dialog requires a
                // FragmentActivity context.
                val currentColor = ColorItem(currentTextObject?.color ?: "ffffff", !hasSelectedColor, true)
                val fragment: DialogFragment = ColorSelectWindow(
                    colorsList, currentColor, UCDEditTextCallback(this, 4), true, fullData,
                    null, null, null, showCustomColor
                )
                fragment.show((context as FragmentActivity).supportFragmentManager, "color_select")
            }

            R.id.menuUndo -> {
                onUndo?.invoke()
            }

            R.id.menuRedo -> {
                onRedo?.invoke()
            }
        }
    }

    companion object {
        const val DEFAULT_VALUE = 0
        const val DEFAULT_STATE = 0

        /**
         * Resets the text to originText, shows it with escapes converted and reports the new copy.
         */
        @JvmStatic fun restoreOriginText(view: UCDEditTextView) {
            view.run {
                currentTextObject = currentTextObject?.copy(txt = originText)
                binding.edtText.setText(filterInputText(currentTextObject?.txt ?: ""))
                onTextObjectChanged?.invoke(currentTextObject)
            }
        }

        /**
         * Acts only while the edit box is tagged with the current object's id. For natively
         * rendered text, a real-script font passes the copy through as is, and any other font is
         * recalculated and stored as currentTextObject. Text that is not rendered natively is
         * passed through as is. In both pass-through cases the copy only goes to
         * onTextObjectChanged.
         */
        @JvmStatic fun applyInputText(view: UCDEditTextView) {
            view.run {
                val inputStr = inputText
                if (binding.edtText.tag == currentTextObject?.id) {
                    val inputTextObject = currentTextObject?.copy(txt = inputStr) ?: return
                    if (currentTextObject?.shouldUseNativeRender(configurations) == true) {
                        val font = UCDFontsRepository.getFontByName(
                            inputTextObject.font ?: "",
                            fullData?.ucdConfigurations
                        )
                        if (font != null && font.isRealScript()) {
                            onTextObjectChanged?.invoke(inputTextObject)
                        } else {
                            currentTextObject = calculateFontResult(inputTextObject).newTextObject
                            onTextObjectChanged?.invoke(currentTextObject)
                        }
                    } else {
                        onTextObjectChanged?.invoke(inputTextObject)
                    }
                }
            }
        }
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
    }

    /**
     * Filters the text (unless emoji are enabled) and cuts it to maxCharacterLimit, with a null
     * limit meaning none. For example, a limit of 10 with 12 characters deletes characters 10 and
     * 11. Then textChangeRunnable is scheduled, replacing any pending run.
     */
    override fun afterTextChanged(editable: Editable?) {
        if (!isFiltering) {
            isFiltering = true
            editable?.let {
                if (!enableEmoji(fullData?.ucdConfigurations))
                    it.replace(0, it.length, it.filterText())

                val currentMaxLength = currentTextObject?.maxCharacterLimit ?: Int.MAX_VALUE
                if (it.length > currentMaxLength)
                    it.replace(currentMaxLength, it.length, "")
            }
            isFiltering = false
            // The clear button shows only for non-empty text in a focused edit box.
            binding.ivClear.visibility =
                if (editable == null || editable.length <= 0 || !binding.edtText.hasFocus()) GONE else VISIBLE
            val textObject = currentTextObject
            // Text that is not rendered natively, or no text object, waits 500 ms after the last
            // change.
            if (textObject == null || !textObject.shouldUseNativeRender(configurations)) {
                textUpdateHandler.removeCallbacks(textChangeRunnable)
                textUpdateHandler.postDelayed(textChangeRunnable, 500)
                return
            }
            // Natively rendered text waits 100 ms, and only when the box differs from the stored
            // text, so writing the stored text into the box schedules nothing.
            if (editable.toString() != filterInputText(currentTextObject?.txt ?: "")) {
                textUpdateHandler.removeCallbacks(textChangeRunnable)
                textUpdateHandler.postDelayed(textChangeRunnable, 100)
            }
        }
    }

    internal fun updateSelectedMessage() {
        addMessage(aiMessageTextOptionAdapter.placeholderMessage, true)
    }

    private fun filterInputText(text: String) =
        text.replace("\\r\\n", lineSeparator)
            .replace("\\n", lineSeparator)
            .replace("\\r", lineSeparator)
            .replace("\\u00A4", "")
            .replace("\\\"", "\"")

    fun getTextObject(): TextObject? = currentTextObject

    /**
     * While set to true, afterTextChanged skips all filtering and scheduling.
     */
    fun setFiltering(filtering: Boolean) {
        isFiltering = filtering
    }

    /**
     * Writes textObject into every control while listeners are detached: tag, text, pop-list
     * positions, font, alignment and foil. It then posts layoutRunnable and leaves the listeners
     * detached.
     */
    fun setTextObject(textObject: TextObject?) {
        clearListeners()
        currentTextObject = textObject
        binding.run {
            edtText.tag = textObject?.id
            val inputStr = filterInputText(textObject?.txt ?: "")

            clearListeners()
            edtText.setText(inputStr)

            // A missing adapter gives position -1.
            spinnerFontSize.selectedItemPosition =
                spinnerFontSize.adapter?.indexOfValue(round(textObject?.size ?: 0.0).toInt().toString()) ?: -1
            spinnerLineHeight.selectedItemPosition =
                spinnerLineHeight.adapter?.indexOfValue(round(textObject?.leading ?: 0.0).toInt().toString()) ?: -1
            spinnerSpacing.selectedItemPosition =
                spinnerSpacing.adapter?.indexOfValue(round(textObject?.kerning ?: 0.0).toInt().toString()) ?: -1

            // Null fontSamples gives index 0; a font that is not in the list gives -1.
            val fontIndex = fontSamples?.indexOfFirst { it?.name == textObject?.font } ?: 0
            spinnerFont.setSelection(fontIndex)

            clearAlignSelection()

            when (textObject?.align) {
                UCDTextHorizonAlign.Left.value -> ivAlignLeft.isSelected = true

                UCDTextHorizonAlign.Center.value -> ivAlignCenter.isSelected = true

                UCDTextHorizonAlign.Right.value -> ivAlignRight.isSelected = true
            }
            updateFoilSwitch(textObject, fullData)
            post(layoutRunnable)
        }
    }

    /**
     * Registers this view on every control. The text watcher is removed before it is added, so
     * repeated calls keep a single registration.
     */
    fun bindListeners() {
        binding.run {
            ivAlignLeft.setOnClickListener(this@UCDEditTextView)
            ivAlignCenter.setOnClickListener(this@UCDEditTextView)
            ivAlignRight.setOnClickListener(this@UCDEditTextView)
            tvCancel.setOnClickListener(this@UCDEditTextView)
            tvDone.setOnClickListener(this@UCDEditTextView)
            ivAlignLeft.setOnClickListener(this@UCDEditTextView)
            ivAlignCenter.setOnClickListener(this@UCDEditTextView)
            ivAlignRight.setOnClickListener(this@UCDEditTextView)
            ivColor.setOnClickListener(this@UCDEditTextView)
            ivDel.setOnClickListener(this@UCDEditTextView)
            ivClear.setOnClickListener(this@UCDEditTextView)
            tvMagicMessage.setOnClickListener(this@UCDEditTextView)
            keyboardDone.setOnClickListener(this@UCDEditTextView)

            edtText.removeTextChangedListener(this@UCDEditTextView)
            edtText.addTextChangedListener(this@UCDEditTextView)
            edtText.onFocusChangeListener = this@UCDEditTextView
            edtText.setOnKeyboardHideListener(this@UCDEditTextView)

            spinnerFont.onItemSelectedListener = this@UCDEditTextView
            spinnerFontSize.onItemSelectedListener = this@UCDEditTextView
            spinnerLineHeight.onItemSelectedListener = this@UCDEditTextView
            spinnerSpacing.onItemSelectedListener = this@UCDEditTextView

            ucdMagicMessage.root.setOnTouchListener(HomeTouchListener(5))

            menuUndo.setOnClickListener(this@UCDEditTextView)
            menuRedo.setOnClickListener(this@UCDEditTextView)
        }
    }

    private fun clearListeners() {
        // Also cancels a pending layoutRunnable, so a reset does not let the previous object's
        // layout task run.
        this@UCDEditTextView.removeCallbacks(layoutRunnable)
        binding.run {
            ivAlignLeft.setOnClickListener(null)
            ivAlignCenter.setOnClickListener(null)
            ivAlignRight.setOnClickListener(null)
            tvCancel.setOnClickListener(null)
            tvDone.setOnClickListener(null)
            ivAlignLeft.setOnClickListener(null)
            ivAlignCenter.setOnClickListener(null)
            ivAlignRight.setOnClickListener(null)
            ivColor.setOnClickListener(null)
            ivDel.setOnClickListener(null)
            ivClear.setOnClickListener(null)
            tvMagicMessage.setOnClickListener(null)
            keyboardDone.setOnClickListener(null)
            edtText.removeTextChangedListener(this@UCDEditTextView)
            edtText.onFocusChangeListener = null
            edtText.setOnKeyboardHideListener(null)
            spinnerFont.onItemSelectedListener = null
            spinnerFontSize.onItemSelectedListener = null
            spinnerLineHeight.onItemSelectedListener = null
            spinnerSpacing.onItemSelectedListener = null
            menuUndo.setOnClickListener(null)
            menuRedo.setOnClickListener(null)
        }
    }

    /**
     * A negative position hides the counter but keeps its space. Position 0 with 4 messages reads
     * "Message 1 of 4".
     */
    internal fun updateMessageCounter(position: Int) {
        listTitleTextView.visibility = if (position < 0) INVISIBLE else VISIBLE
        listTitleTextView.typeface = Typeface.createFromAsset(AppInfo.getApplication().assets, "fonts/ProximaNova-SemiBold.otf")
        listTitleTextView.text = "Message ${position + 1} of ${aiMessageTextOptionAdapter.messages.size}"
    }

    /**
     * Schedules the delayed selection only while the box still holds the template text or the
     * default text; text the user has changed returns early.
     */
    private fun selectDefaultTextIfNeeded() {
        if (originText != inputText && inputText != TextObject.getDefaultTxt()) {
            return
        }
        postDelayed(TextEditActionTask(this, 2), 500)
    }

    /**
     * Collapses the panel around the keyboard: the height wraps its content, the background,
     * bottom and fixed rows and the title row are hidden, and the keyboard done button is shown.
     */
    private fun expandForKeyboard() {
        isExpanded = true
        layoutParams.height = LayoutParams.WRAP_CONTENT
        binding.clBg.visibility = GONE
        binding.relBottom.visibility = GONE
        binding.llFixedGroup.visibility = GONE
        setTitleRowVisible(false)
        binding.keyboardDone.visibility = VISIBLE
    }

    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        if (ev != null && ev.actionMasked == MotionEvent.ACTION_DOWN) {
            headerEditText?.let { editText ->
                if (editText.hasFocus()) {
                    // Offsetting an empty rect gives the header edit text's top-left corner in
                    // this view's coordinates, and its measured size completes the bounds.
                    val rect = Rect()
                    offsetDescendantRectToMyCoords(editText, rect)
                    rect.right = rect.left + editText.measuredWidth
                    rect.bottom = rect.top + editText.measuredHeight
                    if (!rect.contains(ev.x.toInt(), ev.y.toInt())) {
                        editText.clearFocus()
                        DeviceUtil.hideSoftKeyboard(context, editText)
                    }
                }
            }
        }
        // The touch is always passed on normally, whether or not focus was cleared.
        return super.dispatchTouchEvent(ev)
    }

    override fun onFocusChange(v: View?, hasFocus: Boolean) {
        val text = binding.edtText.text
        binding.ivClear.visibility =
            if (text != null && text.isNotEmpty() && binding.edtText.hasFocus()) VISIBLE else GONE
        // Gaining focus expands the panel, reports editing and moves llSelfEdit's top constraint
        // from llMenu's bottom to id -1. Losing focus only reconnects it to llMenu; the height is
        // restored in onKeyboardHidden.
        if (hasFocus) {
            selectDefaultTextIfNeeded()
            expandForKeyboard()
            onEditingChanged?.invoke(true)
            val set = ConstraintSet()
            set.clone(binding.rootLayout)
            set.connect(binding.llSelfEdit.id, ConstraintSet.TOP, -1, ConstraintSet.BOTTOM, 0)
            set.applyTo(binding.rootLayout)
            return
        }
        val set = ConstraintSet()
        set.clone(binding.rootLayout)
        set.connect(binding.llSelfEdit.id, ConstraintSet.TOP, binding.llMenu.id, ConstraintSet.BOTTOM, 0)
        set.applyTo(binding.rootLayout)
    }

    /**
     * Spinner selections go to the same handlers as pop-list ones.
     */
    override fun onItemSelected(parent: AdapterView<*>?, spinnerView: View?, position: Int, id: Long) {
        when (parent?.id) {
            R.id.spinner_font -> {
                onFontSelected(position)
            }

            R.id.spinner_font_size -> {
                onFontSizeSelected(position, null)
            }

            R.id.spinner_line_height -> {
                onLineHeightSelected(position, null)
            }

            R.id.spinner_spacing -> {
                onSpacingSelected(position, null)
            }
        }
    }

    override fun onNothingSelected(parent: AdapterView<*>?) {
    }

    /** Before a magic message request: confirming stays off until the new message arrives. */
    internal fun prepareAIMessageRequest() {
        binding.ucdMagicMessage.confirmTextView.isEnabled = false
    }

    /**
     * Handwritten messages go to the front and the list scrolls there, but only when the
     * placeholder is not already present. Other messages go through the adapter's addMessage.
     * Above maxResultsCount (10 when not configured) one item, the last, is removed; for example,
     * 11 items drop index 10. Handwritten additions hide the counter and disable confirming;
     * others show "Message 1 of n" and enable it.
     */
    fun addMessage(chatGPTMessage: ChatGPTMessage?, isHandWrittenMessage: Boolean) {
        if (chatGPTMessage != null) {
            if (isHandWrittenMessage) {
                val firstPosition = 0

                val messageIndex = aiMessageTextOptionAdapter.messages.indexOf(aiMessageTextOptionAdapter.placeholderMessage)
                if (messageIndex == -1) {
                    aiMessageTextOptionAdapter.messages.add(firstPosition, chatGPTMessage)
                    aiMessageTextOptionAdapter.notifyItemInserted(firstPosition)
                }
                textOptionRecyclerView.smoothScrollToPosition(firstPosition)
            } else {
                aiMessageTextOptionAdapter.addMessage(chatGPTMessage)
            }

            if (aiMessageTextOptionAdapter.messages.size > (ChatGPTConfigManager.chatGPTConfig?.maxResultsCount ?: 10)) {
                val lastIndex = aiMessageTextOptionAdapter.messages.size - 1
                aiMessageTextOptionAdapter.messages.removeAt(lastIndex)
                aiMessageTextOptionAdapter.notifyItemRemoved(lastIndex)
            }

            if (!isHandWrittenMessage) {
                updateMessageCounter(0)
                binding.ucdMagicMessage.confirmTextView.isEnabled = true
                return
            }
            updateMessageCounter(-1)
            binding.ucdMagicMessage.confirmTextView.isEnabled = false
        }
    }

    /**
     * Overrides getCount, getItem, getView and getDropDownView over its own fontSamples list, so
     * the base ArrayAdapter's list and its resource id 0 are never used.
     */
    class FontAdapter(
        context: Context,
        private val fontSamples: List<FontSample?>,
        frontStr: String
    ) : ArrayAdapter<FontSample>(context, 0) {
        var selectedFontName: String = frontStr

        /**
         * Inflates a new item_font row on every call, ignoring convertView. A non-null sample
         * starts loading its preview from sample.url, and the row, sample, adapter, drop-down flag
         * and image view go to the load listener. A null sample gives an empty row.
         */
        fun getShowDropDownView(position: Int, parent: ViewGroup, isDropDown: Boolean): View {
            val view = LayoutInflater.from(context).inflate(R.layout.item_font, parent, false)
            val imageView = view.findViewById<ImageView>(R.id.iv_image)
            val rootLayout = view.findViewById<RelativeLayout>(R.id.rl_root)
            val sample = fontSamples[position]
            if (sample != null) {
                FPImageLoader.getInstance().loadImage(
                    sample.url, null, null,
                    FontPreviewLoadingListener(rootLayout, sample, this, isDropDown, imageView)
                )
            }
            return view
        }

        override fun getCount(): Int = fontSamples.size

        override fun getDropDownView(position: Int, convertView: View?, parent: ViewGroup): View {
            return getShowDropDownView(position, parent, true)
        }

        override fun getItem(position: Int): FontSample? = fontSamples[position]

        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
            return getShowDropDownView(position, parent, false)
        }
    }
}
