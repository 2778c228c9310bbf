/*
 * Runs a screen where the user types a prompt, asks for an AI-written message for the product in
 * the fragment arguments, pages through the results in a horizontal snapping list, and hands the
 * chosen text to the caller's callback. onCreate reads the arguments and the shared config.
 * onCreateView builds and wires every view, and onViewCreated fills the list from the messages
 * stored for the product's category. Submitting runs loadRequest, which drives the animation
 * manager and the repository request; onGetAIMessageSuccess turns a response into a message and
 * addMessage puts it into the adapter. The state these paths share is the adapter's messages list
 * and latestMessage, the input text and lastRequestText, and the type-writer animation listener
 * locks the controls until each new text has finished appearing. Every lateinit view is set in
 * onCreateView, so the methods that touch views must not run before it.
 */
package com.zalrolix.screens.mydeals.upsell.product.custommessage.aimessage.views

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.annotation.SuppressLint
import android.app.Activity
import android.app.AlertDialog
import android.content.DialogInterface
import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.text.Editable
import android.text.Html
import android.text.TextUtils
import android.text.TextWatcher
import android.view.HapticFeedbackConstants
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.ImageView
import android.widget.PopupWindow
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.PagerSnapHelper
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.alnoro.wrenda.commonlibrary.data.AppInfo
import com.alnoro.wrenda.commonlibrary.tools.Log
import com.alnoro.wrenda.commonlibrary.tools.LoggerUtil
import com.alnoro.wrenda.commonlibrary.tools.device.DeviceUtil
import com.alnoro.wrenda.commonlibrary.tools.network.NetworkUtil
import com.alnoro.wrenda.commonlibrary.tools.rx.EmptyObserver
import com.zalrolix.common.MDResourceHelper
import com.zalrolix.fpie.R
import com.zalrolix.fplib.tools.Utils
import com.zalrolix.fplib.workflow.selectphoto.common.ItemClickSupport
import com.zalrolix.screens.MDBaseEditTextFragment
import com.zalrolix.screens.mydeals.upsell.product.custommessage.aimessage.chatgpt.domain.model.ChatGPTMessage
import com.zalrolix.screens.mydeals.upsell.product.custommessage.aimessage.chatgpt.domain.model.GetChatGPTMessageReq
import com.zalrolix.screens.mydeals.upsell.product.custommessage.aimessage.chatgpt.domain.repository.ChatGPTRepository
import com.zalrolix.screens.mydeals.upsell.product.custommessage.aimessage.chatgpt.domain.repository.ChatGTPNetException
import com.zalrolix.screens.mydeals.upsell.product.custommessage.aimessage.chatgpt.domain.repository.async
import com.zalrolix.screens.mydeals.upsell.product.custommessage.aimessage.chatgpt.network.model.ChatGPTMessageResponse
import com.zalrolix.screens.mydeals.upsell.product.custommessage.aimessage.chatgpt.network.model.PromptExampleMap
import com.zalrolix.screens.mydeals.upsell.product.custommessage.aimessage.chatgpt.util.ChatGPTConfigManager
import com.zalrolix.screens.mydeals.upsell.product.dynamic.DynamicPCUManager
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.core.SingleObserver
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.functions.BiConsumer
import java.util.Date

/**
 * Fragment for the AI message screen. Its text options live in
 * aiMessageTextOptionAdapter.messages, and every method here that edits that list also sends the
 * matching adapter notification so the RecyclerView stays in step.
 */
@SuppressLint("UseCompatLoadingForDrawables")
class AIMessageFragment : MDBaseEditTextFragment() {

    lateinit var getAnotherMsgTextView: TextView
    lateinit var getAnotherMsgLinearLayout: View
    lateinit var textOptionRecyclerView: RecyclerView
    /**
     * Horizontal layout manager whose scrollDisabled flag is raised while an option's text is
     * animating, so the list can't be swiped mid-animation; setRecyclerViewScroll sets the same
     * flag from outside.
     */
    lateinit var disableScrollLayoutManager: DisableScrollLayoutManager
    /**
     * Input title with a type-writer effect. Its inner textView is styled in onCreateView and
     * carries the info icon, and animateText replays the second title in shakeInputTitleView.
     */
    lateinit var inputTitleTextView: TypeWriterTextView
    lateinit var inputDescTextView: TypeWriterTextView
    lateinit var listTitleTextView: TextView
    lateinit var emptyTextView: TextView
    lateinit var confirmTextView: TextView
    lateinit var confirmDescTextView: TextView
    lateinit var inputEditText: EditText
    lateinit var inputTitleRelativeLayout: RelativeLayout
    /**
     * Holds the wand Lottie that loadRequest plays on the first request, and the stars that are
     * hidden when an option's text animation ends.
     */
    lateinit var animWrapper: ChatGPTAnimWrapperView

    lateinit var aiMessageTextOptionAdapter: AIMessageTextOptionAdapter
    /**
     * Read from the bundle in onCreate. When it is null, loadCachedMessages loads nothing and
     * loadRequest returns before building a request.
     */
    var messageArguments: AIMessageArguments? = null
    /**
     * Prompt examples from the shared config, read once in onCreate; only the first one is used,
     * as the input hint on the first load.
     */
    var promptExampleMaps: List<PromptExampleMap>? = null

    // Text of the last successful request, used as the prompt of the new message
    var lastRequestText: String? = null
    // 外部传入的回调
    var callback:((value: String) -> String)? = null

    /**
     * Lazy, so requireContext is only called once the fragment is attached. The same black-tinted
     * drawable serves as the close button image and as the clear icon at the right of the input.
     */
    private val clearIconDrawable: Drawable by lazy {
        requireContext().getDrawable(R.drawable.ic_close_spider_clear_view)!!.apply {
            setColorFilter(resources.getColor(R.color.black), PorterDuff.Mode.SRC_ATOP)
        }
    }

    /**
     * Created with the fragment; onCreate links it back to this fragment and gives it a holder
     * whose callbacks do nothing, and loadRequest uses it to sequence the loading animation and
     * the request.
     */
    private val animationManager = ChatGPTAnimationManager<ChatGPTMessageResponse>().apply {
        state = -10
    }

    companion object {
        /**
         * Stores the arguments under "fragment_argument", the key onCreate reads back. The
         * callback is kept only in the field, not in the bundle, and its String result is ignored
         * by every caller in this class.
         */
        @JvmStatic
        fun newInstance(
            arguments: AIMessageArguments?,
            callback: ((value: String) -> String)?
        ): AIMessageFragment {
            val fragment = AIMessageFragment()
            val bundle = Bundle()
            bundle.putParcelable("fragment_argument", arguments)
            fragment.arguments = bundle
            fragment.callback = callback
            return fragment
        }

        /**
         * Scrolls so the item at position sits in the middle of the list. For example, with a 1080
         * px list and a 900 px item, offset = (1080 - 900) / 2 = 90 px from the start. Returns at
         * once if the list has no LinearLayoutManager.
         */
        fun centerItemInRecycler(recyclerView: RecyclerView, position: Int) {
            val layoutManager = recyclerView.layoutManager as LinearLayoutManager? ?: return
            // Get the width of the item
            var itemWidth: Int
            // When the target item isn't laid out yet, the first visible item's width is used
            // instead. If neither view exists the width is 0, and the offset becomes half the list
            // width.
            val view =
                layoutManager.findViewByPosition(position)
                    ?: // 如果目标位置的视图不可见，尝试使用第一个可见位置的视图
                    layoutManager.findViewByPosition(layoutManager.findFirstVisibleItemPosition())
            itemWidth = view?.width ?: 0
            // Calculate the offset to center the item
            val offset = (recyclerView.width - itemWidth) / 2

            // Scroll to the specified position with the calculated offset
            layoutManager.scrollToPositionWithOffset(
                position,
                if (offset < 0) {
                    // An item wider than the list gives a negative offset, so the layout manager's
                    // invalid-offset value is passed instead, and it just brings the position into
                    // view without an offset.
                    Integer.MIN_VALUE
                } else {
                    offset
                }
            )
        }
    }

    /**
     * The host context must be an Activity, because its window is cast and changed here before the
     * arguments and config are read.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        startOnCreateTrace()
        super.onCreate(savedInstanceState)
        //设置软键盘弹出不挤压视图
        (context as Activity).window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING)
        messageArguments = arguments?.getParcelable<AIMessageArguments>("fragment_argument")
        promptExampleMaps = ChatGPTConfigManager.chatGPTConfig?.promptExampleMap
        // Back-reference so the animation manager can reach this fragment; the state listener
        // below is a no-op.
        animationManager.aiMessageFragment = this
        animationManager.fragmentHolder = object : ChatGPTAnimationManager.OnStateListener<ChatGPTMessageResponse> {
            override fun onInactive() {
            }

            override fun onActive(data: ChatGPTMessageResponse?) {
            }
        }
        stopOnCreateTrace()
    }

    /**
     * Inflates the layout and wires every lateinit view; the loading path in onViewCreated depends
     * on all of them being assigned by the time this returns.
     */
    override fun onCreateView(
        testFragmentInflater: LayoutInflater,
        parent: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        startOnCreateViewTrace(savedInstanceState)
        val view = testFragmentInflater.inflate(R.layout.md_fragment_aimessage, parent, false)
        val bannerImageView = view.findViewById<ImageView>(R.id.aiMessageBannerImageView)
        // The banner URL comes from the shared config and may be null when no config has been
        // loaded.
        MDResourceHelper.getInstance()
            .loadImageFullSize(ChatGPTConfigManager.chatGPTConfig?.bannerImageUrl, bannerImageView, null)
        val closeImageView = view.findViewById<ImageView>(R.id.closeImageView)
        closeImageView.setImageDrawable(clearIconDrawable)
        // Closing only pops the back stack; nothing is passed to the callback.
        closeImageView.setOnClickListener {
            requireActivity().supportFragmentManager.popBackStack()
        }
        inputTitleRelativeLayout = view.findViewById<RelativeLayout>(R.id.inputTitleRelativeLayout)
        inputTitleTextView = view.findViewById<TypeWriterTextView>(R.id.inputTitleTextView)
        // Title text comes from the config, or from the string resource when the config or its
        // field is null. The info icon is placed as the right compound drawable so the touch
        // listener below can find it.
        inputTitleTextView.textView.apply {
            setCompoundDrawablesWithIntrinsicBounds(0,  0, R.drawable.ic_aimessage_i, 0)
            compoundDrawablePadding = DeviceUtil.dp2px(5F)
            setTextColor(Color.BLACK)
            textSize = 16F
            setTypeface(
                Typeface.createFromAsset(
                    AppInfo.getApplication().assets,
                    "fonts/ProximaNova-SemiBold.otf"
                ),
                Typeface.BOLD
            )
            text = ChatGPTConfigManager.chatGPTConfig?.promptInputTitle ?: resources.getString(R.string.aimessage_input_title)
        }
        inputTitleTextView.textView.apply {
            // Index 2 of compoundDrawables is the right-hand drawable (the order is left, top,
            // right, bottom), which is where the info icon was set.
            val i_icon_pos = 2
            // Opens a popup with the config's information text when the info icon is tapped; a
            // touch anywhere else on the title does nothing.
            setOnTouchListener { v, event ->
                val drawable: Drawable? = compoundDrawables[i_icon_pos]
                drawable?.let {
                    val event_x = event.x.toInt()
                    // Counts as an icon tap when the touch x is within the icon's width from the
                    // right edge. For example, a 600 px view with a 40 px icon accepts x >= 560.
                    val isx_i_icon_right = (width - drawable.bounds.width()) <= event_x
                    val isx_i_icon_left = paddingLeft <= event_x
                    if (isx_i_icon_right && isx_i_icon_left) {
                        // the touch coincides with the icon:
                        val paramsLayout = RelativeLayout.LayoutParams(
                            RelativeLayout.LayoutParams.WRAP_CONTENT,
                            RelativeLayout.LayoutParams.WRAP_CONTENT
                        )

                        // The popup's right margin is half the input's measured width, and its top
                        // margin is 90 dp above the title's y position.
                        val size = inputEditText.measuredWidth
                        paramsLayout.rightMargin = size / 2
                        paramsLayout.topMargin = inputTitleTextView.y.toInt() - DeviceUtil.dp2px(90F)

                        val inflater = layoutInflater
                        val rootView = inflater.inflate(R.layout.md_aimessage_description_pop_view, null)
                        val znakLayout = rootView.findViewById<View>(R.id.zhnakLayout)
                        // Only a touch on the right-hand icon gets here, so the left arrow and
                        // left margin are used.
                        val znakStand = rootView.findViewById<View>(
                            if (isx_i_icon_left) R.id.zhnakLeft else R.id.zhnakRight
                        )

                        // Since isx_i_icon_left is always true here, the arrow's left margin
                        // becomes the title's left padding and the right margin keeps its layout
                        // value.
                        val paramsZnak = znakLayout.layoutParams as ViewGroup.MarginLayoutParams
                        paramsZnak.leftMargin = if (isx_i_icon_left) paddingLeft else paramsZnak.leftMargin
                        paramsZnak.rightMargin = if (!isx_i_icon_left) getWidth() - paddingRight else
                            paramsZnak.rightMargin

                        znakStand.visibility = View.VISIBLE
                        znakLayout.layoutParams = paramsZnak

                        // The popup is sized by the wrap-content params built above; the same
                        // params are then applied to its root view.
                        val window = PopupWindow(rootView as View?, paramsLayout.width, paramsLayout.height)

                        rootView.layoutParams = paramsLayout
                        rootView.requestLayout()

                        // Outside touches and focus let the popup close on a tap elsewhere, and
                        // the touch listener below closes it on any touch inside it.
                        window.isOutsideTouchable = true
                        window.isFocusable = true
                        val tvDesc = rootView.findViewById<TextView>(R.id.tvDesc)
                        tvDesc.setText(ChatGPTConfigManager.chatGPTConfig?.titleInformationIcon ?: context.resources.getString(R.string.aimessage_input_tip_message))

                        rootView.setOnTouchListener { _, _ ->
                            window.dismiss()
                            true
                        }

                        // Shown just below the title, pulled up by 4 dp so the arrow meets the
                        // icon.
                        window.showAsDropDown(this, 0, -DeviceUtil.dp2px(4F))

                    }
                }
                // Returns false even after an icon tap, so the TextView's normal touch handling
                // still runs.
                false
            }
            // Tints the info icon black, and clears the padding so the title lines up with the
            // layout edges.
            compoundDrawables.getOrNull(2)?.setColorFilter(resources.getColor(R.color.black), PorterDuff.Mode.SRC_ATOP)
            setPadding(0, 0, 0, 0)
        }
        inputDescTextView = view.findViewById<TypeWriterTextView>(R.id.inputDescTextView)
        // Description text comes from the config or the string resource; refreshTextOptionData
        // later swaps in the HTML variants.
        inputDescTextView.textView.apply {
            setTextColor(Color.BLACK)
            textSize = 14F
            typeface = Typeface.createFromAsset(
                AppInfo.getApplication().assets,
                "fonts/ProximaNova-MediumIt.otf"
            )
            text = ChatGPTConfigManager.chatGPTConfig?.inputDescription ?: context.resources.getString(R.string.aimessage_input_desc)
        }
        inputDescTextView.textView.setPadding(0, 0, 0, 0)
        inputEditText = view.findViewById<EditText>(R.id.inputEditText)
        // The input holds the prompt. Its Done action submits it, its right compound drawable acts
        // as a clear button, and its right padding follows whether it is empty.
        inputEditText.apply {
            textSize = 16F
            typeface = Typeface.createFromAsset(
                AppInfo.getApplication().assets,
                "fonts/ProximaNova-Medium.otf"
            )
            imeOptions = EditorInfo.IME_ACTION_DONE
            // Only a key event with KEYCODE_ENTER submits. An IME action that comes with a null
            // event returns false and does nothing.
            setOnEditorActionListener(object : TextView.OnEditorActionListener {
                override fun onEditorAction(
                    textView: TextView?,
                    actionId: Int,
                    event: KeyEvent?
                ): Boolean {
                    if (event != null) {
                        if (event.keyCode == KeyEvent.KEYCODE_ENTER) {
                            // A repeat within the fast-double-click window is consumed without
                            // submitting again.
                            if (Utils.isFastDoubleClick()) {
                                return true
                            }
                            submitInput()
                        }
                    }
                    // Reports the event as handled only for Enter, so other keys keep their
                    // default behaviour.
                    return event?.keyCode == KeyEvent.KEYCODE_ENTER
                }
            })
            addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

                }

                override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {

                }

                // Shows or hides the clear icon, then sets the right padding to 18 dp when the
                // text is empty and 6 dp otherwise, keeping the other paddings as they are.
                override fun afterTextChanged(s: Editable?) {

                    refreshClearButtonState(s)
                    val cosylLeftPadding = this@apply.paddingLeft
                    val cosylTopPadding = this@apply.paddingTop
                    val cosylBottomPadding = this@apply.paddingBottom
                    this@apply.setPadding(
                        cosylLeftPadding,
                        cosylTopPadding,
                        DeviceUtil.dp2px(if(s.isNullOrEmpty()) 18F else 6F),
                        cosylBottomPadding
                    )
                }
            })
            // A touch in the right compound padding strip, from width - compoundPaddingRight up to
            // the width, clears the text while the clear icon is shown; when no icon is set, the
            // touch passes through.
            setOnTouchListener { v, event ->
                val drawable: Drawable? = compoundDrawables[2]
                drawable?.let {
                    val event_x = event.x.toInt()
                    val isx_clear_icon = ((width - compoundPaddingRight) <= event_x) && (event_x < width)
                    if (isx_clear_icon) {
                        // the touch coincides with the icon:
                        this@apply.setText("")
                        // Consumes the touch so the tap doesn't also move the cursor or open the
                        // keyboard.
                        return@setOnTouchListener true
                    }
                }
                false
            }
        }

        // Starts in the "get the message" state with the wand icon; refreshTextOptionData and
        // addMessage switch it once messages exist.
        getAnotherMsgTextView = view.findViewById<TextView>(R.id.getAnotherMsgTextView)
        updateGetAnotherButton(false)
        getAnotherMsgLinearLayout = view.findViewById<View>(R.id.getAnotherMsgLinearLayout)
        // The get-another button runs the same submit path as the keyboard Done key, then
        // recenters the list.
        getAnotherMsgLinearLayout.setOnClickListener {
            refreshAfterSubmit()
        }

        listTitleTextView = view.findViewById<TextView>(R.id.listTitleTextView)

        disableScrollLayoutManager = DisableScrollLayoutManager(requireContext(), LinearLayoutManager.HORIZONTAL, false)
        textOptionRecyclerView = view.findViewById(R.id.textOptionRecyclerView)
        textOptionRecyclerView.layoutManager = disableScrollLayoutManager
        // Plays a haptic tick when the user starts dragging the options.
        textOptionRecyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    recyclerView.performHapticFeedback(HapticFeedbackConstants.CONTEXT_CLICK)
                }
            }
        })
        aiMessageTextOptionAdapter = AIMessageTextOptionAdapter()
        textOptionRecyclerView.adapter = aiMessageTextOptionAdapter
        // The adapter hands over the tapped message. A null message, or one with a null text, is
        // ignored.
        aiMessageTextOptionAdapter.actionCallback = { chatMessage, _ ->
                chatMessage?.let { message ->
                    message.message?.let { it1 ->
                        callback?.invoke(it1)
                    }
                }
        }
        // Fires when an option's type-writer text starts or stops. While it runs, list scrolling,
        // the get-another button, the confirm button, the input and the adapter are all disabled;
        // when it stops, they are enabled again and the stars are hidden.
        aiMessageTextOptionAdapter.animListener = object : TypeWriterTextView.IAnimeListener {
            override fun onAnimationChanged(isAnimating: Boolean) {
                val isEnabled = !isAnimating
                disableScrollLayoutManager.scrollDisabled = isAnimating
                getAnotherMsgLinearLayout.isEnabled = isEnabled
                setGetAnotherButtonEnabled(isEnabled)

                if (!isAnimating) {
                    animWrapper.hideStars()
                    // The per-category tip check runs only when the arguments carry a product; the
                    // category key is its toString.
                    messageArguments?.product?.toString()?.let { category ->
                        // 动画结束后检查该分类是否已显示过提示
                        val isTipShown = ChatGPTConfigManager.hasShowedTip(category)
                        // The category is marked as shown before isTipShown is used, so only the
                        // first finished animation for a category takes the shake branch.
                        if (!isTipShown) {
                            ChatGPTConfigManager.addShowedTipCategory(category)
                        }
                        // Single.just delivers the value at once, on the calling thread, so
                        // onSuccess runs inside this listener call.
                        Single.just(isTipShown).subscribe(object : SingleObserver<Boolean> {
                            override fun onSubscribe(d: Disposable) {
                            }

                            override fun onSuccess(hasTipBeenShown: Boolean) {
                                // Already shown: if the list holds exactly one message, it is
                                // reloaded from the cache with no first-load effects; otherwise
                                // nothing happens.
                                if (hasTipBeenShown) {
                                    // 如果已经显示过提示，则正常获取并显示消息
                                    if (aiMessageTextOptionAdapter.messages.size == 1) {
                                        // 直接加载缓存的消息
                                        loadCachedMessages(false)
                                    }
                                    return
                                }
                                // First time for this category: the title changes and shakes, but
                                // only when exactly one message is in the list.
                                shakeInputTitleView(aiMessageTextOptionAdapter.messages.size == 1)
                            }

                            override fun onError(e: Throwable) {
                            }
                        })
                    }
                }
                confirmTextView.isEnabled = isEnabled
                inputEditText.isEnabled = isEnabled
                aiMessageTextOptionAdapter.enabled = isEnabled
            }
        }
        textOptionRecyclerView.scrollToPosition(50000)
        textOptionRecyclerView.visibility = View.INVISIBLE

        textOptionRecyclerView.addItemDecoration(SpaceItemDecoration())
        // The snap helper overrides findTargetSnapPosition to keep the title, input and selected
        // message in step with the page that is snapped to.
        snapHelper.attachToRecyclerView(textOptionRecyclerView)

        textOptionRecyclerView.visibility = View.VISIBLE
        ItemClickSupport.addTo(textOptionRecyclerView)
            .setOnItemClickListener { _, _, _ -> }
        emptyTextView = view.findViewById(R.id.emptyTextView) as TextView
        confirmTextView = view.findViewById(R.id.confirmTextView) as TextView
        confirmTextView.typeface = Typeface.createFromAsset(
            AppInfo.getApplication().assets,
            "fonts/ProximaNova-SemiBold.otf"
        )
        // Button label comes from the config or the string resource.
        confirmTextView.setText(ChatGPTConfigManager.chatGPTConfig?.ctaBtnName ?: confirmTextView.resources.getString(R.string.aimessage_text_confirm_button))
        // Confirm hands the selected option's text to the callback; nothing is sent when no option
        // is selected or its text is null.
        confirmTextView.setOnClickListener {
            aiMessageTextOptionAdapter.latestMessage?.message?.let { message ->
                callback?.invoke(message)
            }
        }

        confirmDescTextView = view.findViewById<TextView>(R.id.confirmDescTextView)
        confirmDescTextView.typeface = Typeface.createFromAsset(
            AppInfo.getApplication().assets,
            "fonts/ProximaNova-SemiBold.otf"
        )
        confirmDescTextView.setText(ChatGPTConfigManager.chatGPTConfig?.ctaNameDescription
            ?:
            confirmDescTextView.resources.getString(R.string.aimessage_text_confirm_desc))

        // Confirm stays hidden until messages exist; INVISIBLE keeps its space in the layout so
        // nothing shifts when it appears.
        setConfirmVisible(false)
        // Assigned last, and used only after creation: by the animation listener when a text
        // finishes and by loadRequest.
        animWrapper = view.findViewById<ChatGPTAnimWrapperView>(R.id.animWrapper)

        stopOnCreateViewTrace()
        return view
    }

    /**
     * Passes a successful Boolean to the callback; subscription and errors are ignored.
     */
    class CategoryCountObserver(private val callback: (isCategoryContains: Boolean) -> Unit?)
        : SingleObserver<Boolean> {
        override fun onSubscribe(d: Disposable) {

        }

        override fun onSuccess(isCategoryContains: Boolean) {
            callback.invoke(isCategoryContains)
        }

        override fun onError(e: Throwable) {
        }
    }

    override fun release() {
    }

    override fun onResume() {
        startOnResumeTrace()
        super.onResume()
        stopOnResumeTrace()
    }

    override fun onStart() {
        startOnStartTrace()
        super.onStart()
        stopOnStartTrace()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        startOnViewCreatedTrace(savedInstanceState)
        super.onViewCreated(view, savedInstanceState)
        // Runs here rather than in onCreateView because loadCachedMessages uses views that are all
        // assigned by now; true turns on the first-load effects.
        loadCachedMessages(true)
        stopOnViewCreatedTrace()
    }

    /**
     * Puts one message in the list. With isLatest it is inserted at index 0; otherwise the
     * adapter's own addMessage places it. Then the list is trimmed, the first item is shown and
     * centred, and confirm becomes visible. A null message is ignored.
     */
    fun addMessage(message: ChatGPTMessage?, isLatest: Boolean)
    {
        message ?: return
        if(isLatest)
        {
            aiMessageTextOptionAdapter.messages.add(0, message)
            aiMessageTextOptionAdapter.notifyItemInserted(0)
        }
        else
        {
            aiMessageTextOptionAdapter.addMessage(message)
        }
        // Keeps at most maxResultsCount items, 10 when the config is missing, by dropping the last
        // one. For example, an 11th message removes index 10.
        if (aiMessageTextOptionAdapter.messages.size > (ChatGPTConfigManager.chatGPTConfig?.maxResultsCount ?: 10)) {
            // Remove oldest item
            val lastIndex = aiMessageTextOptionAdapter.messages.size - 1
            aiMessageTextOptionAdapter.messages.removeAt(lastIndex)
            aiMessageTextOptionAdapter.notifyItemRemoved(lastIndex)
        }
        // Always points the title and the scroll at position 0, whichever end the new message went
        // to.
        updateListTitle(0)
        centerItemInRecycler(textOptionRecyclerView, 0)
        setConfirmVisible(aiMessageTextOptionAdapter.messages.size > 0)
        // Only a real message, not an isLatest insert such as the blank placeholder, switches the
        // button to "get another".
        if(!isLatest)
        {
            updateGetAnotherButton(aiMessageTextOptionAdapter.messages.size > 0)
        }
    }

    /**
     * On success, removes the option at position and moves the title and input to a neighbour; the
     * emitted id is not used.
     */
    class TextOptionRemovedObserver(private val fragment: AIMessageFragment, private val position: Int) : SingleObserver<Int> {
        override fun onSubscribe(d: Disposable) {
        }

        override fun onSuccess(messageId: Int) {
            fragment.aiMessageTextOptionAdapter.messages.removeAt(position)
            fragment.aiMessageTextOptionAdapter.notifyItemRemoved(position)
            val remainingQuota = fragment.aiMessageTextOptionAdapter.messages.size
            // When the last item was removed, the previous one becomes current. For example, with
            // 3 items, removing position 2 leaves 2 and the title shows "Message 2 of 2".
            fragment.updateListTitle(if((position == remainingQuota)) position - 1 else position)
            // Removing the final option reloads the stored messages without first-load effects and
            // empties the input.
            if(remainingQuota == 0) {
                fragment.loadCachedMessages(false)
                fragment.clearInputText()
            } else if (remainingQuota > 0) {
                // Otherwise the input takes the prompt of the option now shown at that place.
                fragment.inputEditText.setText(fragment.aiMessageTextOptionAdapter.messages.getOrNull( if(position == remainingQuota) position - 1 else position )?.prompt)
            }
        }

        override fun onError(e: Throwable) {
        }
    }

    /**
     * Submits, recentres the first item, and then sets the "get another" label when the input is
     * not blank and the label differs from the "get the message" text.
     */
    fun refreshAfterSubmit()
    {
        submitInput()
        centerItemInRecycler(textOptionRecyclerView, 0)
        if(inputEditText.text.toString().trim().length > 0 && getAnotherMsgTextView.text != (ChatGPTConfigManager.chatGPTConfig?.btnGetTheMessage ?: this.resources.getString(R.string.aimessage_text_get_the_message)))
        {
            getAnotherMsgTextView.text = (ChatGPTConfigManager.chatGPTConfig?.btnGetAnotherMessage ?: this.resources.getString(R.string.aimessage_text_get_another_message))
        }
    }

    /**
     * Checks the network and the input, then calls loadRequest and hides the keyboard. Any
     * exception thrown on the way is logged and swallowed.
     */
    fun submitInput()
    {
        try {
            // With no network, an alert with the config's network error text is shown and nothing
            // is sent.
            if (!NetworkUtil.isNetworkAvailable(requireContext())) {
                val dialogBuilder: AlertDialog.Builder = AlertDialog.Builder(requireActivity())
                dialogBuilder.setTitle("")
                dialogBuilder.setMessage((ChatGPTConfigManager.chatGPTConfig?.chatGPTNetworkError))
                dialogBuilder.setPositiveButton(
                    resources.getString(R.string.ok)
                ) { dialog, whichButton ->
                    dialog.dismiss()
                }
                dialogBuilder.setCancelable(true)
                dialogBuilder.show()
                return
            }
            // Blank or whitespace-only input shows an alert; its OK button closes it and reopens
            // the keyboard on the input.
            var inputMessage = inputEditText.text.toString().trim()
            if(TextUtils.isEmpty(inputMessage)) {
                val dialogBuilder: AlertDialog.Builder = AlertDialog.Builder(requireActivity())
                dialogBuilder.setTitle("")
                dialogBuilder.setMessage(ChatGPTConfigManager.chatGPTConfig?.emptyPromptAlertMessage
                ?:
                this.resources.getString(R.string.aimessage_input_empty_alert))
                dialogBuilder.setPositiveButton(resources.getString(R.string.ok)) { dialog, whichButton ->
                    dialog.dismiss()
                    DeviceUtil.showSoftKeyboard(context, inputEditText)
                }
                dialogBuilder.setCancelable(true)
                dialogBuilder.show()
                return
            }
            if(TextUtils.isEmpty(inputMessage))
                inputMessage = inputEditText.hint.toString()
            // The trimmed text is the prompt sent to the request.
            loadRequest(inputMessage)
            val context = context
            DeviceUtil.hideSoftKeyboard(context, inputEditText)
        } catch (e: java.lang.Exception) {
            LoggerUtil.logException("exception:", e)
        }
    }

    /**
     * Reloads the options stored for the product's category. With shouldToastOnFinish (the first
     * load from onViewCreated), it also preloads the how-it-works image, sets the hint from the
     * first prompt example, and opens the keyboard when nothing is stored.
     */
    fun loadCachedMessages(shouldToastOnFinish: Boolean) {
        // Preload the howItWorks image into the cache.
        if (shouldToastOnFinish) {
            Glide.with(AppInfo.getApplication())
                .load(ChatGPTConfigManager.chatGPTConfig?.howItWorks)
                .preload()
            // 更新inputEditText的hint
            promptExampleMaps?.getOrNull(0)?.let { example ->
                inputEditText.hint = example.prompt
            }
        }
        // Without a product in the arguments, nothing is loaded and the list stays as it is.
        messageArguments?.product?.let { productId ->
            val categoryId = productId.toString()
            // The stored list is cut to maxResultsCount, 10 by default, before it reaches the
            // adapter, so the cap in addMessage holds from the start.
            ChatGPTRepository.messageDao.getMessagesByCategory(categoryId).map {
                it.take(ChatGPTConfigManager.chatGPTConfig?.maxResultsCount ?: 10)
            }.async().subscribe { messages: List<ChatGPTMessage>?, err: Throwable? ->
                    val latestMessage = messages?.getOrNull(0)

                    // refresh text option data
                    refreshTextOptionData(messages, latestMessage)
                    // use the lates message as the input
                    messages?.getOrNull(0)?.prompt?.let { inputEditText.setText(it) }
                    // The keyboard opens only on the first load and only when the list came back
                    // empty, inviting a first prompt.
                    if(shouldToastOnFinish)
                    {
                        if(aiMessageTextOptionAdapter.messages.size == 0) {
                            DeviceUtil.showSoftKeyboard(context, inputEditText)
                        }
                    }
            }
        }
    }

    /**
     * Replaces the adapter's list with messages (an empty list when null, as after a load error),
     * marks latestMessage as selected, then syncs the title, scroll, empty text, buttons and
     * headings.
     */
    private fun refreshTextOptionData(messages: List<ChatGPTMessage>?, latestMessage: ChatGPTMessage?) {
        aiMessageTextOptionAdapter.latestMessage = latestMessage
        aiMessageTextOptionAdapter.messages.run {
            clear()
            addAll(messages ?: emptyList())
        }
        aiMessageTextOptionAdapter.notifyDataSetChanged()
        // refresh UI
        val position = messages?.indexOfFirst { message ->
            TextUtils.equals(
                message.message,
                latestMessage?.message
            )
        } ?: -1
        // position is the first option whose text equals the latest message's text; it is -1 for a
        // null or empty list, and then the title is hidden.
        updateListTitle(position)
        if(position > -1)
        {
            centerItemInRecycler(textOptionRecyclerView, position)
        }
        else
        {
            if (!messages.isNullOrEmpty())
            {
                textOptionRecyclerView.scrollToPosition(0)
            }
        }
        // The empty text shows only when no messages came back.
        emptyTextView.visibility = if (!messages.isNullOrEmpty()) View.GONE else View.VISIBLE

        setConfirmVisible(aiMessageTextOptionAdapter.messages.size > 0)
        updateGetAnotherButton(aiMessageTextOptionAdapter.messages.size > 0)
        val isEmpty = aiMessageTextOptionAdapter.messages.size == 0
        // The title and description switch between their first-time and second versions, depending
        // on whether the list is empty; the descriptions are read as legacy HTML.
        inputTitleTextView.textView.text = if(isEmpty) ChatGPTConfigManager.chatGPTConfig?.promptInputTitle ?: resources.getString(R.string.aimessage_input_title) else ChatGPTConfigManager.chatGPTConfig?.promptInputTitleSecond ?: resources.getString(R.string.aimessage_input_title_second)
        inputTitleTextView.textView.setCompoundDrawablePadding(DeviceUtil.dp2px(5f))
        inputDescTextView.textView.text = Html.fromHtml((if(isEmpty) ChatGPTConfigManager.chatGPTConfig?.inputDescriptionHtml ?: resources.getString(R.string.aimessage_input_desc) else ChatGPTConfigManager.chatGPTConfig?.inputDescriptionSecondHtml ?: resources.getString(R.string.aimessage_input_desc_second)), Html.FROM_HTML_MODE_LEGACY)
    }

    /**
     * Adds the adapter's placeholder at index 0 through addMessage, so the list cap, title and
     * centring apply, but the get-another button is left unchanged.
     */
    fun addBlankItem() {
        addMessage(aiMessageTextOptionAdapter.placeholderMessage, true)
    }

    /**
     * Removes the first list entry equal to the placeholder, if there is one.
     */
    fun removeBlankItem() {
        val messages = aiMessageTextOptionAdapter.messages
        val index = messages.indexOf(aiMessageTextOptionAdapter.placeholderMessage)
        if (index != -1) {
            messages.removeAt(index)
            aiMessageTextOptionAdapter.notifyItemRemoved(index)
        }
    }

    private fun clearInputText() {
        inputEditText.setText("")
    }

    /**
     * Inverts the flag, because the layout manager stores a "disabled" state.
     */
    fun setRecyclerViewScroll(isScrollEnabled: Boolean) {
        disableScrollLayoutManager.scrollDisabled = !isScrollEnabled
    }

    /**
     * Whitespace-only text counts as empty, so no clear icon is shown for it.
     */
    private fun refreshClearButtonState(editable: Editable?) {
        val isEmpty = TextUtils.isEmpty(editable.toString().trim())
        inputEditText.setCompoundDrawablesWithIntrinsicBounds(
            null,
            null,
            if (isEmpty) null else clearIconDrawable,
            null
        )
    }

    /**
     * Builds a message from the response's thread key (or ""), an empty string, the last request
     * text (or "") and the first magic message (or ""), stamped with the current time, and adds it
     * as a non-latest message.
     */
    fun onGetAIMessageSuccess(response: ChatGPTMessageResponse?) {
        val magicMessage = response?.magicMessages?.getOrNull(0)
        val threadKey = response?.threadKey?.toString()
        addMessage(
            ChatGPTMessage(threadKey ?: "", "", lastRequestText ?: "", magicMessage ?: "", Date()),
            false
        )
    }

    /**
     * Switches the title to its second version, types it out at the config's interval (100 ms by
     * default), and shakes the title row.
     */
    private fun shakeInputTitleView(shouldShake: Boolean) {
        if (!shouldShake) return
        inputTitleTextView.textView.text = ChatGPTConfigManager.chatGPTConfig?.promptInputTitleSecond ?: resources.getString(R.string.aimessage_input_title_second)
        inputTitleTextView.animateText(inputTitleTextView.textView.text, ChatGPTConfigManager.chatGPTConfig?.messageAnimationInterval ?: 100L) {}
        // 禁止改变inputDescTextView的高度
        val descLineHeight = inputDescTextView.measuredHeight
        // Fixes the description's height at its measured value, so the title animation can't
        // resize it; a zero height means it isn't measured yet and is left alone.
        if(descLineHeight != 0) {
            val params = inputDescTextView.layoutParams
            params.height = descLineHeight
            inputDescTextView.layoutParams = params
        }

        DeviceUtil.shakeTheMessage(context, inputTitleRelativeLayout, 20, 500L)
    }

    /**
     * Confirm and its description always change together.
     */
    fun setConfirmVisible(isVisible: Boolean) {
        confirmTextView.visibility = if(isVisible) View.VISIBLE else View.INVISIBLE
        confirmDescTextView.visibility = if(isVisible) View.VISIBLE else View.INVISIBLE
    }

    /**
     * The template must contain a font whose fontFamily equals args.fontName, in its cached fonts
     * or its items, searched in that order. Otherwise font!! throws.
     */
    fun loadRequest(description: String?) {
        // Builds the request from the arguments and the chosen template's font, then runs the wand
        // animation and the request through the animation manager. The template must have a font
        // whose fontFamily equals args.fontName, found in its cached fonts or its items, or font!!
        // throws.
        val product = DynamicPCUManager.getInstance().getTemplate(messageArguments?.cardTemplateName)
        val args = messageArguments ?: return

        val requestText = description ?: ""
        val fontName = args.fontName
        // Cached fonts are searched first and the template items second; the first fontFamily
        // match wins.
        val font = DynamicPCUManager.getInstance().getFonts(product)?.firstOrNull { it.fontFamily == fontName }
            ?: product.items?.firstOrNull { it.fontFamily == fontName }
        val productCategory = args.product
        val productOptionOptionId = args.subProductOptionId
        val fontWeight = font!!.weight
        val cardType = args.cardType
        val fontname = args.fontName
        val cardTemplateName = args.cardTemplateName
        // The request carries the prompt, the font's weight, the sub-option id, the category as
        // text, the card type, the font name and the template name.
        val req = GetChatGPTMessageReq(requestText, fontWeight, productOptionOptionId, productCategory.toString(), cardType, fontname, cardTemplateName)

        val wrapper = animWrapper
        // The wand Lottie plays only while shouldFetchConfig is set, and the flag is cleared at
        // once, so later requests use an observable that completes straight away.
        val wandAnimation: Observable<Any> =
        if (ChatGPTConfigManager.shouldFetchConfig) {
            ChatGPTConfigManager.shouldFetchConfig = false
            wrapper.wandLottie.visibility = View.VISIBLE
            wrapper.wandLottie.playAnimation()
            // Completes when the Lottie animation ends, which lets the animation manager move past
            // its first step.
            Observable.create { emitter ->
                wrapper.wandLottie.addAnimatorListener(object : AnimatorListenerAdapter() {
                    override fun onAnimationEnd(animation: Animator) {
                        emitter.onComplete()
                    }
                })
            }
        } else {
            Observable.create { emitter -> emitter.onComplete() }
        }
        val doLoadingAnimation = animationManager.startFirstStep(wandAnimation)
        val doRequest = animationManager.startRequest(ChatGPTRepository.getChatGPTMessage(req))

        // The loading animation is subscribed with an observer that ignores its events; only its
        // side effects matter.
        doLoadingAnimation.subscribe(EmptyObserver())

        // On success only lastRequestText is recorded. The new message arrives through
        // onGetAIMessageSuccess, which reads that field.
        doRequest.subscribe(
            {
                lastRequestText = description
            },
            { err ->
                Log.e("AIMessageFragment", err.message)
                try {
                    val dialogBuilder = AlertDialog.Builder(requireActivity())
                    dialogBuilder.setTitle("")
                    // A ChatGTPNetException with a non-empty message shows that message; any other
                    // error, or an empty message, shows the config's network error text.
                    dialogBuilder.setMessage(if(err is ChatGTPNetException && !TextUtils.isEmpty(err.message)) err.message else ChatGPTConfigManager.chatGPTConfig?.chatGPTNetworkError)
                    dialogBuilder.setPositiveButton(resources.getString(R.string.ok)) { dialog: DialogInterface, whichButton: Int -> dialog.dismiss() }
                    dialogBuilder.setCancelable(true)
                    dialogBuilder.show()
                } catch (e: java.lang.Exception) {
                    LoggerUtil.logException("exception:", e)
                }
                // The get-another button is re-enabled after a failure, so the user can try again.
                getAnotherMsgLinearLayout.isEnabled = true
                setGetAnotherButtonEnabled(true)
                // If the list was empty, stored messages are reloaded so the screen isn't left
                // blank.
                if(aiMessageTextOptionAdapter.messages.size == 0) {
                    loadCachedMessages(false)
                }
            }
        )

    }

    /**
     * Shows "Message n of total" for a 0-based position; a negative position hides the title. For
     * example, position 1 with 3 messages gives "Message 2 of 3".
     */
    fun updateListTitle(position: Int) {
        listTitleTextView.visibility = if(position < 0) View.INVISIBLE else View.VISIBLE
        listTitleTextView.typeface = Typeface.createFromAsset(
            AppInfo.getApplication().assets,
            "fonts/ProximaNova-SemiBold.otf"
        )
        listTitleTextView.text = "Message " + (position + 1) + " of " + aiMessageTextOptionAdapter.messages.size
    }

    /**
     * On each fling it maps the target page onto a message, updates the title, sets the input to
     * that message's prompt and marks the message as selected before the snap happens.
     */
    val snapHelper: PagerSnapHelper = object : PagerSnapHelper() {
        override fun findTargetSnapPosition(
            layoutManager: RecyclerView.LayoutManager, velocityX: Int,
            velocityY: Int
        ): Int {
            val position = super.findTargetSnapPosition(layoutManager, velocityX, velocityY)

            val itemCount = aiMessageTextOptionAdapter.messages.size
            if (itemCount > 0) {
                // The adapter position is reduced modulo the list size. For example, position 7
                // with 3 messages selects index 1.
                val message = position % itemCount
                updateListTitle(message)
                val option = aiMessageTextOptionAdapter.messages.getOrNull(message)
                inputEditText.setText(option?.prompt)
                aiMessageTextOptionAdapter.latestMessage = option
                aiMessageTextOptionAdapter.notifyDataSetChanged()
            }
            return super.findTargetSnapPosition(layoutManager, velocityX, velocityY)
        }
    }

    /**
     * Tints the icon and the text together: white-87 when enabled, and the disabled colour
     * otherwise.
     */
    fun setGetAnotherButtonEnabled(isEnabled: Boolean) {
        val colorRes = if (isEnabled) R.color.bt_white_87 else R.color.color_text_get_another_msg_button_disable
        getAnotherMsgTextView.compoundDrawables.getOrNull(0)?.setColorFilter(resources.getColor(colorRes), PorterDuff.Mode.SRC_ATOP)
        getAnotherMsgTextView.setTextColor(resources.getColor(colorRes, null))
    }

    /**
     * true shows the "get another" label with the reload icon; false shows the "get the message"
     * label with the wand icon. Labels come from the config or the string resources.
     */
    fun updateGetAnotherButton(isGetAnother: Boolean) {
        getAnotherMsgTextView.text = if (isGetAnother) ChatGPTConfigManager.chatGPTConfig?.btnGetAnotherMessage ?: this@AIMessageFragment.resources.getString(R.string.aimessage_text_get_another_message) else ChatGPTConfigManager.chatGPTConfig?.btnGetTheMessage ?: this@AIMessageFragment.resources.getString(R.string.aimessage_text_get_the_message)
        // Each call loads a fresh drawable tinted white, which replaces any earlier disabled tint
        // on the icon.
        val getAnotherMsgDrawable = if(isGetAnother) resources.getDrawable(R.drawable.ic_aimessage_prompt_reload).apply {
            setColorFilter(resources.getColor(R.color.white), PorterDuff.Mode.SRC_ATOP)
        } else {
            resources.getDrawable(R.drawable.ic_aimessage_prompt_magic_wand).apply {
                setColorFilter(resources.getColor(R.color.white), PorterDuff.Mode.SRC_ATOP)
            }
        }
        getAnotherMsgTextView.setCompoundDrawablesWithIntrinsicBounds(getAnotherMsgDrawable, null, null, null)
    }
}
