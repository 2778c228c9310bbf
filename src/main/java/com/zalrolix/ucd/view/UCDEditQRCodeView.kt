/*
 * Edits a QR code asset inside a panel. showEditQRCode copies the asset's text, logo color and
 * transparency into fields, sets the callbacks, wires the listeners and loads the current image
 * through QrImageTarget. The code is never drawn here: updateQRCode packs the text, selected color
 * and two flags into the caller's qrGenerator. It runs when the keyboard hides with changed text,
 * from QrColorUpdate, and from hide. hide removes most of the listeners, resets selectedColor and
 * qrEnabled and sets the view GONE, so showEditQRCode must run again before reuse. onClick routes
 * the done, cancel, delete, color, clear and download buttons, and onFocusChange reshapes the
 * layout while the text field has focus.
 */
package com.zalrolix.ucd.view

import android.app.Activity
import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.provider.MediaStore
import android.text.Spannable
import android.text.SpannableString
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout

import androidx.constraintlayout.widget.ConstraintSet
import androidx.fragment.app.FragmentActivity

import com.bumptech.glide.Glide
import com.alnoro.wrenda.commonlibrary.base.BaseActivity
import com.alnoro.wrenda.commonlibrary.data.AppInfo
import com.alnoro.wrenda.commonlibrary.tools.LoggerUtil
import com.alnoro.wrenda.commonlibrary.tools.device.DeviceUtil
import com.zalrolix.fpie.R
import com.zalrolix.fplib.tools.ToastUtil
import com.zalrolix.mydeaslib.databinding.ViewUcdQrCodeEditBinding
import com.zalrolix.ucd.model.AssetsObject
import com.zalrolix.ucd.model.UCDConfigurations
import com.zalrolix.ucd.model.UCDFullData
import com.zalrolix.ucd.model.UCDSubTemplate
import com.zalrolix.ucd.model.getColorsList
import com.zalrolix.ucd.utils.UcdDialogFactory
import com.zalrolix.utils.ClarityUtil

import java.io.IOException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * One instance is the click, focus and keyboard-hide listener for its own buttons and edit field,
 * so onClick tells the sources apart by view id.
 */
class UCDEditQRCodeView: FrameLayout, View.OnClickListener, View.OnFocusChangeListener,
    KeyboardListenTextEditView.OnKeyboardHideListener {
    /**
     * configurations and fullData are read only to build the color list for the color picker.
     */
    private var configurations: UCDConfigurations? = null
    private var fullData: UCDFullData? = null
    /**
     * Written by QrImageTarget when a load succeeds; the download branch saves this bitmap and
     * does nothing while it is null.
     */
    internal var qrBitmap: Bitmap? = null

    @JvmField internal var assets: AssetsObject? = null
    private var subTemplate: UCDSubTemplate? = null
    private var onReset: (() -> Unit)? = null
    /**
     * Supplied by the caller of showEditQRCode; updateQRCode explains how the transparent and
     * reset integers are chosen.
     */
    private var qrGenerator: ((text: String, color: String, transparent: Int, reset: Int, assets: AssetsObject?, subTemplate: UCDSubTemplate?) -> Unit)? =
        null

    /**
     * Set from logoBackColor in showEditQRCode and then overwritten by each updateQRCode with the
     * transparent flag it sent.
     */
    private var logoTransparent: Boolean = false
    /**
     * Pushed into switchTransparent in showEditQRCode, read by updateQRCode and cleared by hide.
     */
    @JvmField var qrEnabled: Boolean = false
    /**
     * Committed text: it changes only when the keyboard hides and the field differs, not on each
     * keystroke, so the done button checks the last committed value.
     */
    @JvmField internal var qrText: String? = null
    /**
     * Hex without the '#', for example "#ff8800" becomes "ff8800".
     */
    private var logoColor: String? = null
    /**
     * Used as the folder name under Pictures when saving; the download branch falls back to
     * AppInfo when this is empty.
     */
    private var appName = ""

    /**
     * Hex without the '#'; an empty string means no color is chosen yet. hide resets it to that
     * state.
     */
    @JvmField var selectedColor: String? = ""
    var onTextFocus: (focus: Boolean) -> Unit = { _ -> }
    @JvmField var onDone: () -> Unit = {}
    var onDismiss: () -> Unit = {}
    @JvmField var onDelete: (asset: AssetsObject?) -> Unit = { _ -> }

    /**
     * Inflated without a parent and added as this view's only child in the constructor.
     */
    @JvmField internal val binding = ViewUcdQrCodeEditBinding.inflate(LayoutInflater.from(context))
    /**
     * Lazy, so the same watcher instance is added in showEditQRCode and removed in hide.
     */
    private val textWatcher by lazy { QrTextWatcher(this) }

    constructor(context: Context): this(context, null)

    /**
     * The transparency switch listener is attached once here, so hide, which leaves it in place,
     * and showEditQRCode never touch it.
     */
    constructor(context: Context, attr: AttributeSet?): super(context, attr) {
        binding.apply {
            addView(root)
            switchTransparent.setOnCheckedChangeListener(UCDEditQRCodeViewCheckListener(this@UCDEditQRCodeView))
        }
        appName = context.packageManager.getApplicationLabel(context.applicationInfo).toString()
    }

    /**
     * Passing true still disables when qrText is empty, so clDownload only gets a listener while
     * there is text.
     */
    internal fun setDownloadClickable(clickable: Boolean) {
        if(clickable && !TextUtils.isEmpty(qrText)) {
            binding.ivDownload.clearColorFilter()
            binding.tvDownload.setTextColor(resources.getColor(R.color.primary_color, null))
            binding.clDownload.apply {
                setOnClickListener(this@UCDEditQRCodeView)
            }
        } else {
            val color = resources.getColor(R.color.color_edit_hint, null)
            binding.ivDownload.setColorFilter(color)
            binding.tvDownload.setTextColor(color)
            // Removing the listener makes the row inert rather than only greyed out.
            binding.clDownload.setOnClickListener(null)
        }

    }

    /**
     * Replaces every callback on each call and re-adds the listeners hide removed. The default
     * lambdas do nothing, so a caller that omits generateQrcode gets no regeneration.
     */
    fun showEditQRCode(assets: AssetsObject?, fullData: UCDFullData?, configurations: UCDConfigurations?,
                       subTemplate: UCDSubTemplate?,
                       onTextFocus: (focus: Boolean) -> Unit = {},
                       onReset: () -> Unit = {},
                       onDelete: (asset: AssetsObject?) -> Unit = {},
                       generateQrcode: (text: String, color: String, transparent: Int, reset: Int, assets: AssetsObject?, subTemplate: UCDSubTemplate?) -> Unit = { _, _, _, _, _, _ -> },
                       onDone: () -> Unit = {},
                       onDismiss: () -> Unit = {}) {
        val binding = binding
        this.fullData = fullData
        this.configurations = configurations
        this.assets = assets
        // True only when logoBackColor equals "0000" exactly; null assets or any other value gives
        // false.
        logoTransparent = assets?.logoBackColor == "0000"
        qrText = assets?.qrCodeText
        logoColor = assets?.logoColor?.replace("#", "")
        this.subTemplate = subTemplate
        visibility = View.VISIBLE
        this.onTextFocus = onTextFocus
        this.onReset = onReset
        this.onDelete = onDelete
        qrGenerator = generateQrcode
        this.onDone = onDone
        this.onDismiss = onDismiss

        binding.apply {
            val colorTarget = tvDone
            val editView = urlEditText
            val backgroundView = ivColor
            colorTarget.setOnClickListener(this@UCDEditQRCodeView)
            tvCancel.setOnClickListener(this@UCDEditQRCodeView)
            backgroundView.setOnClickListener(this@UCDEditQRCodeView)
            ivDel.setOnClickListener(this@UCDEditQRCodeView)
            backgroundView.setOnClickListener(this@UCDEditQRCodeView)
            keyboardDone.setOnClickListener(this@UCDEditQRCodeView)
            editView.onFocusChangeListener = this@UCDEditQRCodeView
            editView.setOnKeyboardHideListener(this@UCDEditQRCodeView)
            ivClear.setOnClickListener(this@UCDEditQRCodeView)
            // The editor action hides the keyboard and runs the same commit as onKeyboardHidden;
            // returning true consumes the action.
            editView.setOnEditorActionListener { _, _, _ ->
                DeviceUtil.hideSoftKeyboard(context, urlEditText)
                onKeyboardHidden()
                true }
            editView.addTextChangedListener(textWatcher)

            ClarityUtil.maskViewClarity(binding.ivQrCode)
            // The swatch shows the logo color in upper case. A previous selection wins only when
            // there is no text yet. For example, with logoColor "ff8800", empty qrText and
            // selectedColor "00AA00", the swatch shows #00AA00. With non-empty qrText it shows
            // #FF8800, and selectedColor becomes "FF8800".
            binding.ivColor.background.apply {
                if(this is GradientDrawable) {
                    var color = logoColor?.uppercase()
                    if(TextUtils.isEmpty(qrText) && !TextUtils.isEmpty(selectedColor)) {
                        color = selectedColor
                    }
                    if(!TextUtils.isEmpty(color)) {
                        selectedColor = color
                        setColor(Color.parseColor("#$color"))
                    }
                }
            }
            // qrEnabled comes from the asset only when there is text; otherwise it keeps its
            // current value, which is false after hide.
            if(!TextUtils.isEmpty(qrText)) {
                qrEnabled = logoTransparent
            }
            switchTransparent.isChecked = qrEnabled
            // The watcher is already attached, so this setText runs afterTextChanged and tvDone's
            // enabled state and alpha match the loaded text.
            editView.setText(qrText)
            if(TextUtils.isEmpty(qrText)) {
                setDownloadClickable(false)
            } else {
                setDownloadClickable(true)
            }
            // The image loads only with a signedUrl; without one, ivQrCode keeps whatever it
            // showed before.
            if(!assets?.signedUrl.isNullOrEmpty()) {
                Glide.with(this@UCDEditQRCodeView).asBitmap().load(assets?.signedUrl).into(
                    QrImageTarget(this@UCDEditQRCodeView)
                )
            }
        }
    }

    /**
     * The transparent flag is 1 only when the text is non-empty and qrEnabled is true; reset is 1
     * only for forceUpdate. For example, text "abc" with qrEnabled true and no force calls the
     * generator with ("abc", selectedColor, 1, 0, assets, subTemplate). Empty text still calls it,
     * with "" and flag 0.
     */
    internal fun updateQRCode(forceUpdate: Boolean = false) {
        val flag = if(TextUtils.isEmpty(qrText) || !qrEnabled) 0 else 1
        logoTransparent = flag == 1
        qrGenerator?.invoke(qrText ?: "", selectedColor ?: "", flag, if (!forceUpdate) 0 else 1, assets, subTemplate)
    }

    /**
     * Hiding the keyboard without editing makes no generator call, because qrText changes only
     * when the field differs. If the field had focus, clearFocus leads to onFocusChange(false),
     * which reattaches clContent.
     */
    override fun onKeyboardHidden() {
        postDelayed(CallbackRunnable(this, 0), 200)
        onTextFocus(false)
        binding.apply {
            urlEditText.clearFocus()
            if(!TextUtils.equals(qrText, urlEditText.text.toString())) {
                qrText = urlEditText.text.toString()
                updateQRCode()
            }
        }
    }

    /**
     * onDismiss runs on every call, even when the panel is already hidden; the rest runs only
     * while visible. With text present, it forces a regeneration with reset 1 before teardown.
     * tvDone and tvCancel keep their click listeners.
     */
    fun hide() {
        onDismiss()
        if(visibility == VISIBLE) {
            if(!TextUtils.isEmpty(qrText)) {
                updateQRCode(true)
            }
            val set = ConstraintSet()
            binding.apply {
                val rootLayout = qrEditLayout
                val constraintSet = set
                val backgroundView = ivColor
                val editView = urlEditText
                constraintSet.clone(rootLayout)
                // Same reattachment of clContent below tvTitle as on focus loss.
                constraintSet.connect(clContent.id, ConstraintSet.TOP, tvTitle.id, ConstraintSet.BOTTOM, 0)
                constraintSet.applyTo(rootLayout)
                postDelayed(CallbackRunnable(this@UCDEditQRCodeView, 0), 200)
                backgroundView.setOnClickListener(null)
                ivDel.setOnClickListener(null)
                backgroundView.setOnClickListener(null)
                keyboardDone.setOnClickListener(null)
                editView.onFocusChangeListener = null
                editView.setOnKeyboardHideListener(null)
                ivClear.setOnClickListener(null)
                editView.setOnEditorActionListener(null)
                editView.removeTextChangedListener(textWatcher)
            }

            // Cleared only after the forced update, so that update used the chosen color. The next
            // show starts with no remembered color or transparency.
            selectedColor = ""
            qrEnabled = false
            visibility = GONE
        }
    }

    override fun onClick(view: View?) {
        val binding = binding
        when(view?.id) {
            // There are three outcomes. Empty committed text deletes the asset and closes. Text
            // that does not look like a web address opens a confirmation dialog and leaves the
            // panel open. Anything else closes and then calls onDone.
            R.id.tv_done -> {
                if(TextUtils.isEmpty(qrText)) {
                    onDelete(assets)
                    DeviceUtil.hideSoftKeyboard(context, binding.urlEditText)
                    hide()
                    return
                }
                if(!(qrText ?: "").matches("^(http://|https://|www\\.).*".toRegex())) {
                    val s = resources.getString(R.string.ucd_confirm_qr_code_message)
                    val ss = SpannableString(s)
                    // Only the first eight characters of the message are colored red.
                    ss.setSpan(ForegroundColorSpan(Color.RED), 0, 8, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

                    // The dialog uses the view's context when it is an Activity, otherwise
                    // BaseActivity's last possible activity.
                    val content: Activity? = if(context is Activity) {
                        context as Activity
                    } else {
                        null
                    }
                    UcdDialogFactory.showNormalDialog(
                        (content ?: BaseActivity.getLastPossibleActivity())!!,
                        resources.getString(R.string.ucd_confirm_qr_code),
                        ss,
                        canceledOnTouchOutside = false,
                        txtYes = resources.getString(R.string.TXT_YES).uppercase(Locale.ROOT),
                        txtNoThanks = resources.getString(R.string.no_let_me_check_again).uppercase(Locale.ROOT),
                        onYes = { QRCodeEditAction(this, 0).invoke() },
                        onShow = { UCDCallbackDispatcher(22)(it) }
                    )
                    return
                }
                // hide runs before onDone, so the forced regeneration happens before the caller is
                // told the edit finished.
                DeviceUtil.hideSoftKeyboard(context, binding.urlEditText)
                hide()
                onDone()
            }
            // Cancel goes through the same hide, so committed text is still regenerated and onDone
            // is called; qrText is not reverted.
            R.id.tv_cancel -> {
                DeviceUtil.hideSoftKeyboard(context, binding.urlEditText)
                hide()
                onDone()
            }
            R.id.keyboard_done -> {
                DeviceUtil.hideSoftKeyboard(context, binding.urlEditText)
                onKeyboardHidden()
            }
            R.id.iv_clear -> {
                // Only the field is cleared; qrText stays until the keyboard hides, and the
                // watcher disables tvDone.
                binding.urlEditText.setText("")
            }
            R.id.iv_del -> {
                val content: Activity? = if(context is Activity) {
                    context as Activity
                }else {
                    null
                }

                // The Yes slot is labelled Cancel and the No-thanks slot Delete, so onNoThanks is
                // the delete path.
                UcdDialogFactory.showNormalDialog(
                    (content ?: BaseActivity.getLastPossibleActivity())!!,
                    resources.getString(R.string.ucd_delete_qr),
                    resources.getString(R.string.ucd_delete_qr_message),
                    canceledOnTouchOutside = false,
                    txtYes = resources.getString(R.string.TXT_CANCEL).uppercase(
                        Locale.ROOT), txtNoThanks = resources.getString(R.string.TXT_DEL).uppercase(
                        Locale.ROOT),
                    onNoThanks = { QRCodeEditAction(this, 2).invoke() })
            }
            R.id.iv_color -> {
                // With null configurations the list is empty. isCustomColor is true whenever no
                // item is checked, including for an empty list.
                val list = configurations?.getColorsList(fullData?.ucdTemplate, subTemplate, selectedColor) ?: emptyList()
                val isCustomColor = !list.any { item -> item.isChecked }
                val item = ColorItem(selectedColor ?: "", isCustomColor, true)
                // The cast needs the view's context to be a FragmentActivity.
                ColorSelectWindow(list, item, onColorSelect = UCDEditQRCodeViewLambda(this, 0), isDismissible = true,
                    ucdData = fullData, sourceTag = "",
                    callback = UCDEditQRCodeViewLambda(this, 1)
                ).show((context as FragmentActivity).supportFragmentManager, "color_select")
            }
            R.id.cl_download -> {
                // The name is "qrcode_" followed by the local yyyyMMdd_HHmmss time, with no
                // extension; the MIME type marks it as PNG.
                val filename = "qrcode_${SimpleDateFormat("yyyyMMdd_HHmmss").format(Date())}"
                if(TextUtils.isEmpty(appName)) {
                    appName = AppInfo.getAppName().name
                }
                qrBitmap?.apply bitmap@{
                    val relativeLocation = "Pictures/${appName}"
                    val bitmapFormat = Bitmap.CompressFormat.PNG
                    // VOLUME_EXTERNAL_PRIMARY and RELATIVE_PATH belong to the scoped-storage
                    // MediaStore API of Android 10 and later.
                    val collection = MediaStore.Images.Media.getContentUri(
                        MediaStore.VOLUME_EXTERNAL_PRIMARY
                    )

                    val contentValue = ContentValues().apply {
                        put(MediaStore.Images.Media.DISPLAY_NAME, filename)
                        put(MediaStore.Images.Media.MIME_TYPE, "image/png")
                        put(MediaStore.Images.Media.WIDTH, this@bitmap.width)
                        put(MediaStore.Images.Media.HEIGHT, this@bitmap.height)
                        put(MediaStore.Images.Media.RELATIVE_PATH, relativeLocation)
                    }
                    val mediaUri = context.contentResolver.insert(collection, contentValue)
                    try {
                        // use closes the stream on every path. After a successful compress, the
                        // file is announced to the media scanner, shown in a viewer, and the
                        // method returns.
                        context.contentResolver.openOutputStream(mediaUri!!)?.use {
                            if(compress(bitmapFormat, 100, it)) {
                                context.sendBroadcast(Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, mediaUri))
                                val intent = Intent(Intent.ACTION_VIEW)
                                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                                intent.setDataAndType(mediaUri, "image/png")
                                // A missing viewer is only logged; the saved image stays in place.
                                try {
                                    context.startActivity(intent)
                                } catch(e: Exception) {
                                    LoggerUtil.logException("exception:", e)
                                }
                                return
                            }
                        }

                    } catch (e: IOException) {
                        e.printStackTrace()
                        // On an I/O error, the inserted MediaStore entry is deleted and the
                        // message is shown as a toast.
                        mediaUri?.let { context.contentResolver.delete(it, null, null) }
                        ToastUtil.showShort(context, e.localizedMessage ?: e.toString())
                    }
                }
            }
            else -> {}
        }
    }

    /**
     * While urlEditText has focus, ivClear and keyboardDone show, the other rows hide, and clContent
     * is detached from tvTitle. Losing focus reattaches clContent below tvTitle.
     */
    override fun onFocusChange(view: View?, hasFocus: Boolean) {
        val binding = binding
        if(hasFocus) {
            binding.ivClear.visibility = VISIBLE
            binding.clTransparent.visibility = GONE
            binding.clColor.visibility = GONE
            binding.qrCodeContainer.visibility = GONE
            binding.tipText.visibility = GONE
            binding.keyboardDone.visibility = VISIBLE
            // The false branch neither calls onTextFocus nor restores the rows hidden here;
            // onTextFocus(false) comes from onKeyboardHidden.
            onTextFocus(true)

            val set = ConstraintSet()
            set.clone(binding.qrEditLayout)
            // Connecting to ConstraintSet.UNSET removes clContent's top link to tvTitle.
            set.connect(binding.clContent.id, ConstraintSet.TOP, ConstraintSet.UNSET, ConstraintSet.BOTTOM, 0)
            set.applyTo(binding.qrEditLayout)
        }else {
            binding.ivClear.visibility = GONE
            val set = ConstraintSet()
            set.clone(binding.qrEditLayout)
            set.connect(binding.clContent.id, ConstraintSet.TOP, binding.tvTitle.id, ConstraintSet.BOTTOM, 0)
            set.applyTo(binding.qrEditLayout)
        }
    }

    companion object {
        const val DEFAULT_STATE = 0
    }
}
