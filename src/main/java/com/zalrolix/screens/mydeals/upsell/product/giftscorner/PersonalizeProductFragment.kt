/*
 * Builds and runs the personalization form for one gift product. The form can hold free-text
 * fields, value spinners, icon pickers and photo slots. Saved values from a cart item or the
 * shared gifts model fill the fields in first. savePersonalizationItems gathers every field into a
 * PersonalizationCall, looks for a cached preview URL keyed by the request JSON, and otherwise
 * asks the server for a preview, which is shown as the product thumbnail. A chosen photo goes
 * through face detection, then bitmap loading, then cropping to its option's aspect ratio. Options
 * can be grouped, so more groups are revealed on demand. isUpsellReady hands the finished gift
 * item to MDUpsellManager. onCreate must read the arguments and view models before onCreateView
 * builds any field views.
 */
package com.zalrolix.screens.mydeals.upsell.product.giftscorner

import android.app.Activity
import android.app.AlertDialog
import android.app.Dialog
import android.content.Intent
import android.content.res.ColorStateList
import android.graphics.Bitmap
import android.graphics.Matrix
import android.graphics.Rect
import android.graphics.RectF
import android.os.Bundle
import android.os.Handler
import android.text.InputFilter
import android.text.InputType
import android.text.Spannable
import android.text.SpannableString
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.text.style.ForegroundColorSpan
import android.util.ArrayMap
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.view.WindowManager
import android.view.inputmethod.EditorInfo
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.PopupWindow
import android.widget.RelativeLayout
import android.widget.ScrollView
import android.widget.Spinner
import android.widget.TextView

import androidx.appcompat.widget.LinearLayoutCompat
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Group
import androidx.core.view.MenuProvider
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.android.gms.common.util.CollectionUtils
import com.google.android.material.textfield.TextInputLayout
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.alnoro.wrenda.commonlibrary.data.AppInfo
import com.alnoro.wrenda.commonlibrary.data.Localize
import com.alnoro.wrenda.commonlibrary.database.FBYJsonParser
import com.alnoro.wrenda.commonlibrary.model.SizeF
import com.alnoro.wrenda.commonlibrary.retrofit.ApiClient
import com.alnoro.wrenda.commonlibrary.retrofit.FPApiStores
import com.alnoro.wrenda.commonlibrary.tools.FBYMD5Utils
import com.alnoro.wrenda.commonlibrary.tools.LocalEventManager
import com.alnoro.wrenda.commonlibrary.tools.LoggerUtil
import com.alnoro.wrenda.commonlibrary.tools.device.DeviceExtUtil
import com.alnoro.wrenda.commonlibrary.tools.device.DeviceUtil
import com.alnoro.wrenda.commonlibrary.tools.network.GSONUtil
import com.zalrolix.MyDealsSDKManager
import com.zalrolix.common.MDCommonOperationManager
import com.zalrolix.common.MDProductJsonManager
import com.zalrolix.common.MDResourceHelper
import com.zalrolix.fpie.R
import com.zalrolix.fplib.FPLib
import com.zalrolix.fplib.FPLocalize
import com.zalrolix.fplib.facedetection.FaceDetectController
import com.zalrolix.fplib.facedetection.WDFaceResult
import com.zalrolix.fplib.mode.WDPhoto
import com.zalrolix.fplib.photoedit.PhotoEditHelper
import com.zalrolix.fplib.photoedit.PhotoEditHelperBase
import com.zalrolix.fplib.tools.ViewUtil
import com.zalrolix.fplib.workflow.selectphoto.SelectPhotoBottomView
import com.zalrolix.fplib.workflow.selectphoto.SelectPhotoHalfScreenInterface
import com.zalrolix.fplib.workflow.selectphoto.SelectPhotoParams
import com.zalrolix.fplib.workflow.selectphoto.SelectPhotoPicker
import com.zalrolix.fplib.workflow.selectphoto.common.Album
import com.zalrolix.fplib.workflow.selectphoto.common.CustomParams
import com.zalrolix.fplib.workflow.selectphoto.common.Photo
import com.zalrolix.fplib.workflow.selectphoto.common.Source
import com.zalrolix.fplib.workflow.selectphoto.common.UniquePhotoId
import com.zalrolix.fplib.workflow.selectphoto.v2.MDSelectPhotoView
import com.zalrolix.gallerylib.bean.EnterSelectMode
import com.zalrolix.imagelib.imageloader.FPDisplayImageOptions
import com.zalrolix.imagelib.imageloader.FPImageLoader
import com.zalrolix.imagelib.imageloader.FPImageScaleType
import com.zalrolix.imagelib.imageloader.FPImageSize
import com.zalrolix.screens.MDBaseDesignFragment
import com.zalrolix.screens.mydeals.upsell.MDProductFactory
import com.zalrolix.screens.mydeals.upsell.MDUpsellManager
import com.zalrolix.screens.mydeals.upsell.base.DisplayPhotoParams
import com.zalrolix.screens.mydeals.upsell.ink_stamp.DismissDialogListener
import com.zalrolix.screens.mydeals.upsell.page.MDUpsellTemplateActivity
import com.zalrolix.screens.mydeals.upsell.product.dynamic.page.formview.widget.LambdaDispatcher
import com.zalrolix.screens.mydeals.upsell.product.giftscorner.helper.PCPhotoCacheHelper
import com.zalrolix.screens.mydeals.upsell.product.giftscorner.helper.ResHelper
import com.zalrolix.screens.mydeals.upsell.product.giftscorner.model.cart.Item
import com.zalrolix.screens.mydeals.upsell.product.giftscorner.model.cart.Personalization
import com.zalrolix.screens.mydeals.upsell.product.giftscorner.model.gifts.GiftsModel
import com.zalrolix.screens.mydeals.upsell.product.giftscorner.model.gifts.PersonalizationCall
import com.zalrolix.screens.mydeals.upsell.product.giftscorner.model.gifts.PersonalizationItem
import com.zalrolix.screens.mydeals.upsell.product.giftscorner.model.gifts.SharedGiftsModel
import com.zalrolix.screens.mydeals.upsell.product.giftscorner.model.home.PersonalizationValueTypeItem
import com.zalrolix.screens.mydeals.upsell.product.giftscorner.model.home.PersonalizedOption
import com.zalrolix.screens.mydeals.upsell.product.giftscorner.model.home.Product
import com.zalrolix.screens.mydeals.upsell.product.giftscorner.model.home.ProductDetailed
import com.zalrolix.screens.mydeals.upsell.product.giftscorner.model.product.ImageAppearance
import com.zalrolix.screens.mydeals.upsell.product.giftscorner.util.ImageUtils
import com.zalrolix.screens.mydeals.upsell.product.giftscorner.util.GiftsPhotoSelectionKt.detectFace
import com.zalrolix.screens.mydeals.upsell.product.giftscorner.util.GiftsPhotoSelectionKt.loadImage
import com.zalrolix.screens.mydeals.upsell.product.giftscorner.util.setDrawableTint
import com.zalrolix.screens.mydeals.upsell.product.giftscorner.view.KeyboardEditText
import com.zalrolix.screens.mydeals.upsell.product.giftscorner.viewmodel.PCProductViewModel
import com.zalrolix.screens.mydeals.upsell.template.PhotoFrameTemplate
import com.zalrolix.utils.ClarityUtil
import com.zalrolix.utils.LowResolutionHelper
import com.zalrolix.utils.toVisibility
import com.zalrolix.views.AddAnotherDialog
import com.zalrolix.views.ImageTouchView
import com.zalrolix.views.LoadingView

import fr.tvbarthel.lib.blurdialogfragment.BlurDialogEngine

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.schedulers.Schedulers

import java.io.File
import java.util.Objects
import java.util.concurrent.CancellationException
import java.util.concurrent.TimeUnit

import kotlin.coroutines.startCoroutine
import kotlin.math.abs

import kotlinx.coroutines.CompletableJob

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * Acts as the upsell add/remove listener and as the photo picker's callback host; several of those
 * interface methods are left with empty bodies and only the picker-related ones carry behavior.
 */
class PersonalizeProductFragment : MDBaseDesignFragment(),
    MDUpsellManager.IUpsellAddAndRemoveListener,
    SelectPhotoHalfScreenInterface {
    /**
     * Created in addPersonalizationViews once any text field exists; savePersonalizationItems
     * removes delayedFocusTask from it before collecting values, so that task cannot run after a
     * save has started.
     */
    @JvmField var mainHandler: Handler? = null
    @JvmField var delayedFocusTask: RefreshTask? = null
    /**
     * A GONE view as tall as the screen, added to productsContainer in onCreateView; the keyboard
     * listener keeps it GONE on both keyboard transitions.
     */
    var placeholderView: View? = null
    /**
     * Dismissed through dismissPopup when a keyboard hides or when a revealed group takes focus.
     */
    @JvmField var popupWindow: PopupWindow? = null
    var keyboardListener: KeyboardOnGlobalChangeListener? = null
    /**
     * Mirrors onHiddenChanged; while true the keyboard layout listener ignores every layout pass.
     */
    var isFragmentHidden = false
    /** Set to go on to the prices without the add-another preview of the product image. */
    var skipProductImage = false
    /**
     * Disposed in onDestroyView when still active.
     */
    var disposable: Disposable? = null
    /**
     * Null until setupPhotoPicker runs; showPhotoPicker does nothing and the menu Done item is
     * ignored while it is null.
     */
    @JvmField var photoSelectView: MDSelectPhotoView? = null
    var photoBottomBehavior: SelectPhotoBottomView.ISelectPhotoBottomViewBehavior? = null
    /**
     * Inflated only on the first onCreateView and kept across view destruction, so a later
     * onCreateView returns the same tree without rebuilding the fields.
     */
    @JvmField var rootView2: View? = null
    var contentContainer: ViewGroup? = null
    @JvmField var scrollView: ScrollView? = null
    var buttonContainer: ViewGroup? = null
    var photoWarningClickListener: PersonalizeClickListener? = null
    var thumbnailContainer: ViewGroup? = null
    var layoutChangeListener: KeyboardVisibilityListener? = null
    var productThumbnail: ImageView? = null
    var giftsModelObserver: ModelObserver? = null
    var loadingView: LoadingView? = null
    var faceDetectCallback: FaceDetectController.FaceDetectCallback? = null
    @JvmField var titleView: TextView? = null
    /**
     * Saved in onCreate before ADJUST_RESIZE is forced, and written back in onDestroy.
     */
    var originalSoftInputMode = 0
    var addOptionsTextView: TextView? = null
    /**
     * Last keyboard height the layout listener acted on; an equal height on the next pass is
     * skipped so the toolbar positioner is not re-posted.
     */
    var keyboardHeight = 0
    var optionsContainer: ViewGroup? = null
    /**
     * Read from SharedGiftsModel in onCreate. When non-null, its product's saved personalizations
     * prefill the options, and isUpsellReady builds a fresh Item from that product instead of
     * reusing the manager's cart item.
     */
    @JvmField var giftsModel: GiftsModel? = null
    var optionsGroup: Group? = null
    var sharedGiftsModel: SharedGiftsModel? = null
    var selectorsContainer: LinearLayoutCompat? = null
    var productViewModel: PCProductViewModel? = null
    var productsContainer: LinearLayoutCompat? = null
    @JvmField var enterSelectMode: EnterSelectMode? = null
    @JvmField var blurDialogEngine: BlurDialogEngine? = null
    var blurPreviewDialog: Dialog? = null
    @JvmField var keyboardAnchorView: View? = null
    @JvmField var previousArrow: View? = null
    @JvmField var nextArrow: View? = null
    /**
     * Null means every option counts as belonging to this configuration in isOptionForConfig.
     */
    var configOptionId: String? = null
    var productDetailed: ProductDetailed? = null
    var productId: String? = null
    var personalizedOptions: List<PersonalizedOption>? = null
    var personalizationCall: PersonalizationCall? = null
    /**
     * Rebuilt from personalizationCall by syncPersonalizations; isUpsellReady attaches it to the
     * manager's gift cart item when there is no gifts model.
     */
    var personalizations: ArrayList<Personalization>? = null
    var giftProductId: String? = null
    var addToCartButton: Button? = null
    var cartItem: Item? = null
    var categoryId: String? = null
    var screenSize: SizeF? = null
    /**
     * One bundle per free-text field, in the order the fields were added; the last one carries
     * IME_ACTION_DONE and all earlier ones IME_ACTION_NEXT.
     */
    @JvmField val editTextBundles = ArrayList<EditTextBundle>()
    val photoItemViews = ArrayList<LinearLayoutCompat>()
    val spinners = ArrayList<Spinner>()
    val recyclerViews = ArrayList<RecyclerView>()
    /**
     * Whether each text field's option is required; text fields missing from the map count as
     * optional in the completeness checks.
     */
    @JvmField val requiredMap: ArrayMap<TextView, Boolean> = ArrayMap()

    /* AddPhoto layout id and option id */
    @JvmField val itemViewsById: HashMap<Int, LinearLayoutCompat> = HashMap()
    /**
     * Only photo options are entered here, keyed by option id, so findLowResolutionView and
     * setPhotoForView can match a photo view back to its option.
     */
    val optionViewsById: HashMap<String, View> = HashMap()
    /**
     * Options chosen for the first display in onCreateView; groups revealed later are not added,
     * which updateGroupPrompt makes up for by adding sortCounter.
     */
    val visibleOptions: ArrayList<PersonalizedOption> = ArrayList()
    /**
     * A non-empty value relabels the submit button to Save.
     */
    var cartItemId: String? = ""
    @JvmField var thumbnailUrl: String? = ""
    /**
     * Overwritten by each matching option while onCreateView scans them, so the last matching
     * option's value wins; zero means no grouping and every matching option is shown at once.
     */
    var minGroupToDisplay = 0
    /**
     * Set by the keyboard layout listener; addPersonalizationViews reads it to decide whether to
     * show the keyboard again after focusing a newly revealed field.
     */
    @JvmField var keyboardVisible = false
    /**
     * Shared by every photo load; setPhotoForView changes considerExifParams for the current photo
     * just before calling build, so the value depends on the photo loaded most recently.
     */
    val imageOptionsBuilder: FPDisplayImageOptions.Builder = FPDisplayImageOptions.Builder().apply {
        cacheInMemory = true
        considerExifParams = false
        cacheOnDisk = true
        resetViewBeforeLoading = true
        imageScaleType = FPImageScaleType.EXACTLY_STRETCHED
        bitmapConfig = Bitmap.Config.ARGB_8888
    }
    /**
     * Edited photo state per photo item view id; entries are written on restore and by the
     * selection callbacks, and savePhoto requires an entry for its view id.
     */
    @JvmField val photosById: HashMap<Int, WDPhoto> = HashMap()
    val bitmapsById: HashMap<Int, Bitmap> = HashMap()
    /**
     * Loaded pixel sizes per photo view id, read by findLowResolutionView; a view with no recorded
     * size is never reported as low resolution.
     */
    val bitmapSizesById: HashMap<Int, BitmapSize> = HashMap()
    val photoEditHelpersById: HashMap<Int, PhotoEditHelper> = HashMap()
    /**
     * Fractions of a frame that scaleUnitRect maps to pixels when savePhoto builds the crop
     * rectangle.
     */
    val unitRect: RectF = RectF(0f, 0f, 0f, 0f)
    /**
     * Concatenated text of all fields at the last cached preview, from buildPreviewText.
     */
    @JvmField var lastTextValue = ""
    /**
     * Added while the photo picker is showing. Its Done item finishes the picker selection and
     * removes this provider first, so a second tap cannot reach the picker again.
     */
    val menuProvider: MenuProvider = object : MenuProvider {
        override fun onCreateMenu(menu: Menu, menuInflater: MenuInflater) {
            MDCommonOperationManager.CommonMenuCreation(menu, R.string.TXT_DONE, -1)
        }

        override fun onMenuItemSelected(menuItem: MenuItem): Boolean {
            if (menuItem.itemId == R.id.navigate_next) {
                val view: SelectPhotoBottomView? = photoSelectView
                if (view != null && view.isPhotoPickerShown) {
                    requireActivity().removeMenuProvider(this)
                    photoSelectView!!.onClickDone()
                    return true
                }
            }
            return false
        }
    }
    /**
     * Group id of the last option already on screen, updated while revealNextGroup walks the
     * option list.
     */
    @JvmField var currentGroupId: String? = ""
    /**
     * Incremented once per revealed group before its views are built. Its string form is tagged
     * onto every view of that group as the sort order, which the remove actions match on.
     */
    @JvmField var sortCounter = 0
    /**
     * Index into personalizedOptions of the last option shown. It is also stored on each new view
     * as the addition index, and removeGroupViews restores it from those tags.
     */
    var lastGroupIndex = 0
    /**
     * Any job held here is cancelled with a CancellationException when another photo is selected.
     */
    var photoJob: CompletableJob? = null

    companion object {
        const val zeroIndex: Int = 0

        /**
         * True only when the low-resolution check is enabled and either side is under 40% of the
         * option's aspect-ratio value. Example: an option of 1000x800 needs at least 400 wide and
         * 320 high, so a 350x900 photo is flagged. A null option is never flagged.
         */
        @JvmStatic
        fun isPhotoTooSmall(option: PersonalizedOption?, originalWidth: Int, originalHeight: Int): Boolean =
            LowResolutionHelper.isClientLowResolutionEnable() && option != null &&
                    (originalHeight < option.aspectRatioHeight * 0.4f || originalWidth < option.aspectRatioWidth * 0.4f)

        /**
         * Removes from the tracking list, not from any layout, every view whose sort-order tag
         * equals sortOrder. TextUtils.equals makes a null sortOrder match views with no tag.
         */
        @JvmStatic
        fun removeViewsWithSortOrder(sortOrder: String?, views: ArrayList<out View>) {
            val iterator = views.listIterator()
            while (iterator.hasNext()) {
                val view = iterator.next()
                val viewSortOrder = view
                    .getTag(R.id.ADD_PHOTO_PERSONALIZATION_SORT_ORDER) as String?

                if (TextUtils.equals(sortOrder, viewSortOrder)) {
                    iterator.remove()
                }
            }
        }

        /**
         * Clamps a negative remaining count to zero. The "max" wording appears only when nothing
         * has been typed. Example: limit 20 with 5 typed shows "15 characters remaining"; one
         * character over the limit shows "0 characters remaining".
         */
        @JvmStatic
        fun updateCharCountText(charMaxText: TextView, charsRemaining: Int, charMax: Int) {
            val displayCount = if (charsRemaining < 0) 0 else charsRemaining

            charMaxText.text = displayCount.toString() +
                    (if (charsRemaining == charMax) " characters max" else " characters remaining")
        }

        /**
         * A photo item counts as filled when its photo-id tag is non-empty; the no-photo and photo
         * layouts are switched to match.
         */
        @JvmStatic
        fun updatePhotoVisibility(v: LinearLayoutCompat) {
            val withPhoto = v.getTag(R.id.ADD_PHOTO_PERSONALIZATION_PHOTO_ID) as String?
            val layoutNoPhoto: View = v.findViewById(R.id.layout_no_photo)
            val layoutPhoto: View = v.findViewById(R.id.layout_photo)

            if (TextUtils.isEmpty(withPhoto)) {
                layoutNoPhoto.visibility = View.VISIBLE
                layoutPhoto.visibility = View.GONE
                return
            }
            layoutNoPhoto.visibility = View.GONE
            layoutPhoto.visibility = View.VISIBLE
        }

        /**
         * The cart item travels twice, as its distinguishing id string (empty when null) and as
         * the parcel itself. Category, product and option-list extras are not set here, so
         * onCreate falls back to the product view model for those.
         */
        @JvmStatic
        fun newInstance(
            configOptionId: String?,
            productId: String?,
            giftProductId: String?,
            cartItem: Item?,
            thumbnailUrl: String?,
            needPopBack: Boolean
        ): PersonalizeProductFragment {
            val fragment = PersonalizeProductFragment()
            val args = Bundle()
            args.putString("extra_config_option_id", configOptionId)
            args.putString("extra_product_id", productId)
            args.putString("extra_gift_product_id", giftProductId)
            args.putString("extra_gift_product_from_cart", if (cartItem != null) cartItem.cartItemIdDistinguishClass else "")
            args.putParcelable("extra_gift_product_from_cart_item", cartItem)
            args.putString("extra_gift_product_thumb", thumbnailUrl)
            args.putBoolean("need_pop_back", needPopBack)
            fragment.arguments = args
            return fragment
        }

        /**
         * Uses the first SKU of the manager's current product for tracking, and casts it to
         * MDSKUInfo. With no bitmap, the dialog image comes from the config's fallback_url. The
         * dialog cannot be cancelled, so only its own callback closes it.
         */
        @JvmStatic
        fun showAddAnotherDialog(
            personalizeProductFragment: PersonalizeProductFragment,
            jsonObject: JSONObject,
            bitmap: Bitmap?,
            url: String?
        ) {
            val skuInfo = MDUpsellManager.getInstance().currentProduct.skus[0] as MDProductFactory.MDSKUInfo
            val addAnotherDialog = AddAnotherDialog(
                personalizeProductFragment.requireActivity(), AddAnotherDialog.generateTrackParam(skuInfo), null
            )
            addAnotherDialog.clickCallBack = AddAnotherCallback(personalizeProductFragment, addAnotherDialog)
            addAnotherDialog.applyViewConfig(jsonObject)
            if (bitmap == null) {
                addAnotherDialog.imageUrl = jsonObject.optString("fallback_url")
            } else {
                addAnotherDialog.imageUrl = url
            }
            addAnotherDialog.setCancelable(false)
            addAnotherDialog.show()
        }
    }

    /**
     * Walks visibleOptions in order and returns the first photo view whose recorded bitmap size
     * fails isPhotoTooSmall. Options with no view or no recorded size are skipped, and null means
     * nothing is too small.
     */
    fun findLowResolutionView(): View? {
        for (option in visibleOptions) {
            val view = optionViewsById[option.id] ?: continue
            val size = bitmapSizesById[view.id]
            if (size == null || !isPhotoTooSmall(option, size.width, size.height)) {
                continue
            }
            return view
        }
        return null
    }

    /**
     * Moves focus to the row before or after the focused text field. Rows are numbered across both
     * containers, selectors first. Example: with 3 selector rows and the field in the second
     * options row, the index is 3 + 1 = 4. Returns quietly when no text field holds focus.
     */
    fun focusAdjacentField(isNext: Boolean) {
        var view: View? = null
        for (bundle in editTextBundles) {
            if (activity != null && activity!!.currentFocus != null &&
                bundle.editText === activity!!.currentFocus
            ) {
                view = bundle.editText
                break
            }
        }
        if (view == null) {
            return
        }
        // The field row is the third ancestor of the edit text; only rows that are RelativeLayouts
        // take part in navigation.
        val parent = view.parent.parent.parent
        if (parent is RelativeLayout) {
            var currentIndex = selectorsContainer!!.indexOfChild(parent)
            if (currentIndex < 0) {
                currentIndex = selectorsContainer!!.childCount + optionsContainer!!.indexOfChild(parent)
            }
            val targetIndex = if (isNext) currentIndex + 1 else currentIndex - 1
            // ViewGroup.getChildAt returns null for an index outside the children, so moving past
            // either end lands in the null branch below and only hides the keyboard.
            val target: View? = if (targetIndex < selectorsContainer!!.childCount) {
                selectorsContainer!!.getChildAt(targetIndex)
            } else {
                optionsContainer!!.getChildAt(targetIndex - selectorsContainer!!.childCount)
            }
            if (target == null) {
                DeviceUtil.hideSoftKeyboard(context, view)
                return
            }
            // The row's String tag picks the action. Spinners and image lists hide the keyboard
            // and scroll into view, and a spinner also opens its dropdown. Photo rows get clicked,
            // and text rows just take focus. A tag matching no case does nothing.
            when (target.tag as String) {
                "PERSONALIZE_SPINNER_TAG" -> {
                    DeviceUtil.hideSoftKeyboard(context, view)
                    ViewUtil.scrollToView(scrollView, target)
                    target.requestFocusFromTouch()
                    target.findViewById<View>(R.id.spinner).performClick()
                }
                "PERSONALIZE_EDITTEXT_TAG" -> {
                    target.requestFocusFromTouch()
                    updateArrowStates()
                }
                "PERSONALIZE_IMAGE_SELECTION_TAG" -> {
                    DeviceUtil.hideSoftKeyboard(context, view)
                    ViewUtil.scrollToView(scrollView, target)
                    target.requestFocus()
                }
                "PERSONALIZE_PHOTO_TAG" -> {
                    DeviceUtil.hideSoftKeyboard(context, view)
                    ViewUtil.scrollToView(scrollView, target)
                    target.performClick()
                }
            }
        }
    }

    /**
     * Shrinks a text view's font until the hint fits the screen width minus 56dp. The shown text
     * is not changed; only its size is. Nothing happens for an empty hint or a detached fragment.
     */
    fun fitHintText(textView: TextView, text: String?) {
        if (activity == null || text == null || text.isEmpty()) {
            return
        }
        try {
            val horizontalMargin = DeviceUtil.dipToPixels(textView.context, 56f)
            val width = DeviceUtil.getScreenWidth(
                context,
                false
            ) - horizontalMargin
            var textSize = textView.textSize.toInt()
            val fontType = textView.typeface
            val textPaint = textView.paint
            textPaint.textSize = textSize.toFloat()
            textPaint.typeface = fontType
            val bounds = Rect()
            textPaint.getTextBounds(text, 0, text.length, bounds)
            // A hint that already fits keeps the original size.
            if (bounds.width() <= width) {
                return
            }
            // Shrink the text size until the hint fits the screen width
            do {
                textSize--
                textPaint.textSize = textSize.toFloat()
                textPaint.typeface = fontType
                textPaint.getTextBounds(text, 0, text.length, bounds)
            } while (bounds.width() > width && textSize > 0)
            textView.textSize = DeviceUtil.px2sp(textSize.toFloat()).toFloat()
        } catch (e: NullPointerException) {
            FirebaseCrashlytics.getInstance()
                .log("PersonalizeProductFragment formattingHintTextView $e")
        }
    }

    /**
     * Maps unitRect's fractions onto a width-by-height pixel space. Example: fractions 0.1, 0.2,
     * 0.9, 0.8 on 1000x500 give 100, 100, 900, 400.
     */
    fun scaleUnitRect(width: Int, height: Int): RectF {
        return RectF(
            unitRect.left * width,
            unitRect.top * height,
            unitRect.right * width,
            unitRect.bottom * height
        )
    }

    /**
     * Inflates one view per option of this configuration and records it in the tracking lists and
     * maps. The value-list types are "icon" and "text"; without values they are "text" and
     * "image". Any other type gets no view. isGroup marks views of a revealed group: they go into
     * optionsContainer with a remove link, while the first pass fills selectorsContainer.
     */
    fun addPersonalizationViews(
        allOptions: ArrayList<PersonalizedOption>,
        isGroup: Boolean
    ) {
        val cartConfigMatched = isCartItemConfigMatch()
        // The previously last text field had IME_ACTION_DONE; it goes back to NEXT because new
        // fields are about to follow it.
        if (!editTextBundles.isEmpty()) {
            editTextBundles[editTextBundles.size - 1].editText.imeOptions = EditorInfo.IME_ACTION_NEXT
        }
        for (option in allOptions) {
            if (!isOptionForConfig(
                    option
                )
            ) {
                continue
            }
            // Cart values are applied first and gifts-model values after, so when both hold a
            // value for the same option the gifts model's value is the one kept.
            if (cartConfigMatched) {
                for (p in cartItem!!.personalizations) {
                    if (option.id == p.personalizationId) {
                        option.setCartValue(p.value)
                        if (!TextUtils.isEmpty(p.photoUrl)) {
                            option.photoUrlUrl = p.photoUrl
                        }
                        break
                    }
                }
            }
            giftsModel?.let { model ->
                for (p in model.getGiftsProductById(giftProductId).personalizations) {
                    if (option.id == p.personalizationId) {
                        option.setCartValue(p.value)
                        if (!TextUtils.isEmpty(p.photoUrl)) {
                            option.photoUrlUrl = p.photoUrl
                        }
                        break
                    }
                }
            }
            // Options with a non-empty value list become selectors; the rest become free-text or
            // photo fields.
            if (option.hasValues() && option.values != null && !option.values.isEmpty()) {
                when (option.type) {
                    /* choose a value icon */
                    "icon" -> {
                        // Every view built in one call shares this sort order, so removing a group
                        // can find all of its views together.
                        val sortOrder = sortCounter.toString()
                        val viewItem =
                            layoutInflater.inflate(R.layout.md_item_personalization_image_values, null)
                                    as ViewGroup

                        val recyclerView: RecyclerView = viewItem.findViewById(R.id.recycler)
                        recyclerView.setTag(
                            R.id.ADD_IMAGE_TYPE_PERSONALIZATION_ID,
                            option.id
                        )
                        val layoutManager: LinearLayoutManager = GiftItemLayoutManager(this)
                        recyclerView.setPadding(0, 0, 0, DeviceUtil.dipToPixels(12f))
                        val cartValue = option.cartValue
                        // Stays -1 when the cart value matches no entry, leaving the adapter with
                        // no selection.
                        var position = -1
                        if (!TextUtils.isEmpty(cartValue)) {
                            option.values?.let { values ->
                                for (i in values.indices) {
                                    if (TextUtils.equals(values[i].value, cartValue)) {
                                        position = i
                                        break
                                    }
                                }
                            }
                        }
                        val adapter =
                            ProductImageSelectionAdapter(
                                option.values,
                                position
                            )

                        recyclerView.layoutManager = layoutManager
                        recyclerView.adapter = adapter

                        val itemDecor =
                            DividerItemDecoration(
                                recyclerView.context,
                                layoutManager.orientation
                            )
                        // A missing divider drawable aborts building the form with an exception.
                        val divider = ResHelper.getDrawable(R.drawable.product_selector_divider)
                            ?: throw IllegalArgumentException("Drawable cannot be null.")
                        itemDecor.setDrawable(divider)
                        recyclerView.addItemDecoration(itemDecor)

                        if (position != -1) {
                            recyclerView.scrollToPosition(position)
                        }

                        recyclerViews.add(recyclerView)

                        if (!TextUtils.isEmpty(option.title)) {
                            val title = viewItem.findViewById<TextView>(R.id.title)
                            // Value selectors always get the required marker, whatever isRequired
                            // says.
                            title.text = option.title + " *"
                        }
                        val removeView =
                            viewItem.findViewById<TextView>(R.id.TextViewRemove)
                        removeView.visibility = if (isGroup) View.VISIBLE else View.GONE
                        // The addition index tag is what removeGroupViews reads back to restore
                        // lastGroupIndex after a group is removed.
                        viewItem.setTag(
                            R.id.ADD_PHOTO_PERSONALIZATION_ADDITION_INDEX,
                            lastGroupIndex
                        )
                        viewItem.setTag(
                            R.id.ADD_PHOTO_PERSONALIZATION_SORT_ORDER,
                            sortOrder
                        )
                        // The list itself also carries the sort order, so removeViewsWithSortOrder
                        // can drop it from recyclerViews.
                        recyclerView.setTag(
                            R.id.ADD_PHOTO_PERSONALIZATION_SORT_ORDER,
                            sortOrder
                        )
                        if (isGroup) {
                            ViewUtil.expandTouchArea(removeView, 0, 6, 0, 0)
                            optionsContainer!!.addView(viewItem)
                            removeView.setOnClickListener(PersonalizedOptionClickListener(this, option, sortOrder, 1))
                        } else {
                            selectorsContainer!!.addView(viewItem)
                        }
                    }
                    /* choose a value text */
                    "text" -> {
                        val sortOrder = sortCounter.toString()
                        val viewItem = layoutInflater.inflate(
                            R.layout.md_item_personalization_text_values,
                            null
                        ) as ViewGroup
                        val spinner: Spinner =
                            viewItem.findViewById<View>(R.id.spinner) as Spinner
                        // A "Select" placeholder is inserted at the front of the display list.
                        // Until a real value is picked, the value tag stays "Select", and the
                        // completeness checks and savePersonalizationItems test for that exact
                        // string.
                        val textValues: ArrayList<String> = option.textTitleValues
                        textValues.add(0, "Select")
                        spinner.setTag(R.id.ADD_SPINNER_PERSONALIZATION_VALUE_ID, "Select")
                        spinner.setTag(R.id.ADD_SPINNER_PERSONALIZATION_ID, option.id)
                        spinner.setTag(
                            R.id.ADD_PHOTO_PERSONALIZATION_SORT_ORDER,
                            sortOrder
                        )
                        val adapter = PersonalizeProductFragment7(
                            context!!,
                            android.R.layout.simple_spinner_dropdown_item,
                            textValues
                        )
                        spinner.adapter = adapter
                        var selectItemPosition = 0
                        var hasCallPersonalization = false
                        if (!TextUtils.isEmpty(option.cartValue)) {
                            val cartValue =
                                option.cartValue
                            spinner.setTag(
                                R.id.ADD_SPINNER_PERSONALIZATION_VALUE_ID,
                                cartValue
                            )
                            // Position is offset by one because of the leading "Select" entry
                            for (item in option.values) {
                                selectItemPosition++
                                if (item.value == cartValue) {
                                    hasCallPersonalization = true
                                    break
                                }
                            }
                        }
                        spinner.setTag(
                            R.id.ADD_SPINNER_PERSONALIZATION_PERSONALIZATION_CALL_FLAG,
                            hasCallPersonalization
                        )
                        // A cart value that matches no entry falls back to the placeholder, and
                        // the call flag stays false.
                        if (!hasCallPersonalization) {
                            selectItemPosition = 0
                        }
                        spinner.setSelection(selectItemPosition)
                        spinner.setOnTouchListener(KeyboardDismissTouchListener(this, 0))
                        spinner.onItemSelectedListener = PersonalizeProductFragment8(this, option, textValues, spinner)
                        spinners.add(spinner)
                        if (!TextUtils.isEmpty(option.title)) {
                            val title = viewItem.findViewById<TextView>(R.id.title)
                            title.text = option.title + " *"
                        }
                        val removeView =
                            viewItem.findViewById<TextView>(R.id.TextViewRemove)
                        removeView.visibility =
                            if (isGroup) View.VISIBLE else View.GONE
                        viewItem.setTag(
                            R.id.ADD_PHOTO_PERSONALIZATION_ADDITION_INDEX,
                            lastGroupIndex
                        )
                        viewItem.setTag(
                            R.id.ADD_PHOTO_PERSONALIZATION_SORT_ORDER,
                            sortOrder
                        )
                        if (isGroup) {
                            ViewUtil.expandTouchArea(removeView, 0, 8, 0, 0)
                            optionsContainer!!.addView(viewItem)
                            removeView.setOnClickListener(PersonalizedOptionClickListener(this, option, sortOrder, 0))
                        } else {
                            selectorsContainer!!.addView(viewItem)
                        }
                    }
                }
            } else {
                when (option.type) {
                    "text" -> { // Text
                        val sortOrder = sortCounter.toString()
                        val view = layoutInflater.inflate(
                            R.layout.md_item_personalization_text,
                            null
                        ) as ViewGroup
                        val tvTitle = view.findViewById<TextView>(R.id.tv_title)
                        val tvCharMax = view.findViewById<TextView>(R.id.char_max)
                        // With a cart value the count starts from the characters already used;
                        // e.g. limit 20 with a 6-character value shows 14 remaining.
                        if (TextUtils.isEmpty(option.cartValue)) {
                            updateCharCountText(
                                tvCharMax, option.characterLimit, option.characterLimit
                            )
                        } else {
                            updateCharCountText(
                                tvCharMax, option
                                    .characterLimit - option.cartValue.length, option.characterLimit
                            )
                        }
                        val inputLayout = view.findViewById<TextInputLayout>(
                            R.id.personalization_edittext_inputlayout
                        )
                        val editText = view
                            .findViewById<KeyboardEditText>(
                                R.id.personalization_edittext
                            )
                        val defaultFontSize = DeviceUtil.px2sp(editText.textSize)
                        val caseSensitivity = option.caseSensitivity
                        val characterLimit = option.characterLimit
                        // The length filter lets one character past characterLimit through, so the
                        // remaining count can reach -1, which updateCharCountText shows as 0.
                        editText.filters =
                            arrayOf(InputFilter.LengthFilter(characterLimit + 1), TextCaseInputFilter(caseSensitivity))
                        var hintString = ""
                        if (!TextUtils.isEmpty(option.title)) {
                            // Only required text fields show the marker, unlike value selectors.
                            val title = if (option.isRequired) {
                                option.title + " *"
                            } else {
                                option.title
                            }
                            // The first hint entry is cast to TextOption for its text; a missing
                            // or null first entry gives an empty hint.
                            val hint = if (option.hints != null && option.hints.size > 0 && option.hints[0] != null) {
                                (option.hints[0] as PersonalizedOption.TextOption).text
                            } else {
                                ""
                            }
                            tvTitle.text = title
                            editText.hint = hint
                            if (editText.hint != null && editText.hint.toString().isNotEmpty()) {
                                hintString = editText.hint.toString()
                            }
                            fitHintText(editText, hintString)
                        } else {
                            tvTitle.text = ""
                            editText.hint = ""
                        }
                        editText.imeOptions = EditorInfo.IME_ACTION_NEXT
                        editText.inputType =
                            InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_FLAG_CAP_SENTENCES or InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS or InputType.TYPE_TEXT_FLAG_AUTO_COMPLETE or InputType.TYPE_TEXT_FLAG_AUTO_CORRECT
                        // The plain tag holds the option id, which savePersonalizationItems reads
                        // as the personalization id. A generated view id keeps each field distinct
                        // in the view tree.
                        editText.tag = option.id
                        editText.setTag(R.id.ADD_PHOTO_PERSONALIZATION_SORT_ORDER, sortOrder)
                        editText.id = View.generateViewId()
                        if (!TextUtils.isEmpty(option.cartValue)) {
                            // The size is set back to the default sp before the saved text is
                            // inserted.
                            editText.textSize = defaultFontSize.toFloat()
                            editText.setText(option.cartValue)
                        }
                        editText.setOnKeyboardListener(
                            androidx.camera.core.processing.DispatchingObservableCallback(this, 16, editText, tvCharMax)
                        )
                        editText.onFocusChangeListener = EditTextFocusListener(this, tvCharMax)
                        editText.addTextChangedListener(
                            PersonalizeProductFragment6(this, editText, defaultFontSize, option, tvCharMax)
                        )
                        editText.setOnEditorActionListener(EditorActionListener(this, editText, tvCharMax))
                        val requiredView = option.isRequired
                        // Keyed by the edit text itself, matching the lookups in the completeness
                        // checks.
                        requiredMap[editText] = requiredView
                        editTextBundles.add(EditTextBundle(editText, inputLayout, tvCharMax, view))
                        val removeView =
                            view.findViewById<TextView>(R.id.TextViewRemove)
                        removeView.visibility = if (isGroup) View.VISIBLE else View.GONE
                        view.setTag(R.id.ADD_PHOTO_PERSONALIZATION_ADDITION_INDEX, lastGroupIndex)
                        view.setTag(R.id.ADD_PHOTO_PERSONALIZATION_SORT_ORDER, sortOrder)
                        // Group fields get an expanded touch area on the remove link and a remove
                        // listener tied to this field and its sort order; the arrow states are
                        // refreshed because the row count changed.
                        if (isGroup) {
                            ViewUtil.expandTouchArea(removeView, 0, 8, 0, 0)
                            optionsContainer!!.addView(view)
                            removeView.setOnClickListener(
                                RemoveFieldClickListener(
                                    this,
                                    editText,
                                    option,
                                    sortOrder
                                )
                            )
                            updateArrowStates()
                        } else {
                            selectorsContainer!!.addView(view)
                        }
                    }
                    "image" -> { // Photo
                        val sortOrder =
                            sortCounter.toString()
                        val photoItemView = layoutInflater.inflate(R.layout.md_item_personalization_image, null) as LinearLayoutCompat
                        photoItemView.findViewById<View>(R.id.photo_warning_icon_in_item)
                            .setOnClickListener(photoWarningClickListener)
                        val textViewTakePhoto = photoItemView
                            .findViewById<TextView>(R.id.take_photo)
                        val imageThumbnail = photoItemView
                            .findViewById<ImageView?>(R.id.image_thumbnail)
                        if (imageThumbnail != null) {
                            ClarityUtil.maskViewClarity(imageThumbnail)
                        }
                        textViewTakePhoto.setDrawableTint(ResHelper.getColor(R.color.colorPrimary))
                        // This id becomes the photo item's view id further down and is the key for
                        // every per-photo map, so restored photos are stored under it before the
                        // view exists in the layout.
                        val viewId = View.generateViewId()
                        // A saved photo is restored first from the local cache file named after
                        // the cart value, read under the cache helper's lock. If there is no
                        // cached entry and the option has an http photo URL, it is restored from
                        // that URL instead.
                        if (!TextUtils.isEmpty(option.cartValue)) {
                            val cartValue = option.cartValue
                            // Look up the photo cached for this cart value
                            val lock = PCPhotoCacheHelper.getInstance().lock
                            var cachedItem: PCPhotoCacheHelper.PhotoItem? = null
                            if (!TextUtils.isEmpty(cartValue)) {
                                lock.lock()
                                try {
                                    val path = PCPhotoCacheHelper.getPhotoCacheDir(AppInfo.getApplication()) + cartValue +
                                            ".json"
                                    val file = File(path)
                                    if (file.exists()) {
                                        val json = FBYJsonParser.getJSONFormFile("" + file)
                                        // The photo state comes from the cached JSON; the
                                        // snapi_photoID and snapi_photoUrl entries give the id to
                                        // tag and the URL for the thumbnail.
                                        val cachedPhoto = WDPhoto(0)
                                        cachedPhoto.isChanged = false
                                        cachedPhoto.imageEdited = false
                                        cachedPhoto.loadFromJSONObject(json)
                                        cachedPhoto.loadFromJSONObject(json)
                                        json.optInt("viewID")
                                        val photoId = json.optString("snapi_photoID")
                                        val photoUrl = json.optString("snapi_photoUrl")
                                        val item = PCPhotoCacheHelper.PhotoItem()
                                        item.photo = cachedPhoto
                                        item.photoId = photoId
                                        item.photoUrl = photoUrl
                                        cachedItem = item
                                    }
                                } catch (e: Exception) {
                                    // Any read or parse failure is logged, leaving no cached item,
                                    // so the URL fallback below is tried instead.
                                    LoggerUtil.logException("exception:", e)
                                } finally {
                                    lock.unlock()
                                }
                            }
                            if (cachedItem != null) {
                                val cachedPhoto = cachedItem.photo
                                // At this point the item is in neither optionViewsById nor
                                // itemViewsById, so setPhotoForView's warning check finds no
                                // option or item view for it.
                                photosById[viewId] = cachedPhoto
                                setPhotoForView(
                                    viewId,
                                    cachedPhoto.photo,
                                    null,
                                    cachedPhoto.imageMeta,
                                    false
                                )
                                // The photo-id tag is what marks this field as filled for the
                                // completeness checks and for savePersonalizationItems.
                                photoItemView.setTag(
                                    R.id.ADD_PHOTO_PERSONALIZATION_PHOTO_ID, cachedItem.photoId
                                )
                                updatePhotoVisibility(photoItemView)
                                val imageUrl = cachedItem.photoUrl
                                if (!TextUtils.isEmpty(imageUrl)) {
                                    val thumbnail = photoItemView
                                        .findViewById<ImageView>(R.id.image_thumbnail)
                                    ClarityUtil.maskViewClarity(thumbnail)
                                    MDResourceHelper.getInstance().loadImage(imageUrl, thumbnail, null)
                                }
                            } else if (!TextUtils.isEmpty(option.photoUrlUrl) &&
                                option.photoUrlUrl.startsWith("http")
                            ) {
                                // For the URL fallback, the photo id is the MD5 hash of the URL,
                                // the Photo's own id is the cart value, and the cart value is
                                // tagged as the personalization photo id.
                                val ph: String = option.photoUrlUrl
                                val photo = WDPhoto()
                                val p = Photo()
                                p.path = ph
                                p.id = cartValue
                                photo.photo = p
                                photo.setPhotoId(FBYMD5Utils.getStringHash(ph))
                                photosById[viewId] = photo
                                setPhotoForView(
                                    viewId,
                                    photo.photo,
                                    null,
                                    photo.imageMeta,
                                    false
                                )
                                photoItemView.setTag(R.id.ADD_PHOTO_PERSONALIZATION_PHOTO_ID, cartValue)
                                updatePhotoVisibility(photoItemView)
                                if (!TextUtils.isEmpty(ph)) {
                                    val thumbnail =
                                        photoItemView.findViewById<ImageView>(
                                            R.id.image_thumbnail
                                        )
                                    ClarityUtil.maskViewClarity(thumbnail)
                                    MDResourceHelper.getInstance().loadImage(ph, thumbnail, null)
                                }
                            }
                        }
                        val removeView =
                            photoItemView.findViewById<TextView>(R.id.TextViewRemove)
                        removeView.visibility = if (isGroup) View.VISIBLE else View.GONE
                        photoItemView.setTag(
                            R.id.ADD_PHOTO_PERSONALIZATION_ADDITION_INDEX, lastGroupIndex
                        )
                        photoItemView.setTag(
                            R.id.ADD_PHOTO_PERSONALIZATION_SORT_ORDER, sortOrder
                        )
                        // Registering the view under the option id lets low-resolution checks map
                        // a later photo back to this option.
                        optionViewsById[option.id] = photoItemView
                        if (isGroup) {
                            ViewUtil.expandTouchArea(removeView, 0, 8, 0, 0)
                            optionsContainer!!.addView(photoItemView)
                            removeView.setOnClickListener(
                                RemoveFieldClickListener(
                                    this,
                                    option,
                                    sortOrder,
                                    photoItemView
                                )
                            )
                        } else {
                            selectorsContainer!!.addView(photoItemView)
                        }
                        // The aspect-ratio tags must be Ints; getAspectRatio casts them directly.
                        photoItemView.setTag(
                            R.id.ADD_PHOTO_PERSONALIZATION_ID, option.id
                        )
                        photoItemView.setTag(
                            R.id.ADD_PHOTO_PERSONALIZATION_ASPECT_RATIO_WIDTH, option.aspectRatioWidth
                        )
                        photoItemView.setTag(
                            R.id.ADD_PHOTO_PERSONALIZATION_ASPECT_RATIO_HEIGHT, option.aspectRatioHeight
                        )
                        photoItemView.id = viewId
                        itemViewsById[photoItemView.id] = photoItemView
                        updatePhotoVisibility(photoItemView)
                        photoItemView.setOnClickListener(PersonalizeClickListener(this, 1))
                        // "Edit" covers characters from 0 up to the length of the edit string, and
                        // "Replace" is found by searching the combined string. If the replace text
                        // is missing, the span call throws; the exception is logged and the text
                        // is shown without links.
                        val editOrReplace = photoItemView.findViewById<TextView>(R.id.text_replace)
                        val editOrReplaceText =
                            ResHelper
                                .getString(R.string.edit_or_replace)
                        val spannableString = SpannableString(editOrReplaceText)
                        try {
                            val replaceStartIndex = editOrReplaceText
                                .indexOf(ResHelper.getString(R.string.strReplace))
                            spannableString.setSpan(
                                EditPhotoSpan(this, photoItemView),
                                0,
                                ResHelper.getString(R.string.TXT_EDIT).length,
                                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                            )
                            spannableString
                                .setSpan(
                                    ForegroundColorSpan(ResHelper.getColor(R.color.colorPrimary)),
                                    0,
                                    replaceStartIndex,
                                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                                )
                            val replaceEndIndex = ResHelper
                                .getString(R.string.strReplace).length + replaceStartIndex
                            spannableString.setSpan(
                                ReplacePhotoSpan(this, photoItemView),
                                replaceStartIndex,
                                replaceEndIndex,
                                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                            )
                            spannableString.setSpan(
                                ForegroundColorSpan(ResHelper.getColor(R.color.colorPrimary)),
                                replaceStartIndex,
                                replaceEndIndex,
                                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                            )
                        } catch (e: Exception) {
                            LoggerUtil.logException("exception:", e)
                        }
                        editOrReplace.text = spannableString
                        // LinkMovementMethod is what makes the two click spans respond to taps.
                        editOrReplace.movementMethod = LinkMovementMethod.getInstance()
                        photoItemViews.add(photoItemView)
                    }
                }
            }
        }
        // A form with no fields at all has nothing to fill, so submitting is allowed straight
        // away.
        if (photoItemViews.isEmpty() &&
            editTextBundles.isEmpty() &&
            spinners.isEmpty() &&
            recyclerViews.isEmpty()
        ) {
            setSubmitEnabled(true)
        }
        var ansCount = 0
        if (!editTextBundles.isEmpty()) {
            mainHandler = Handler()
            delayedFocusTask = RefreshTask(this, 0)
            editTextBundles[editTextBundles.size - 1].editText.imeOptions = EditorInfo.IME_ACTION_DONE
            // For a revealed group, focus moves to its last text field. The keyboard is hidden and
            // any popup dismissed, then the keyboard is shown again only if it was visible before
            // this call.
            if (isGroup) {
                val visible = keyboardVisible
                editTextBundles[editTextBundles.size - 1].editText.requestFocus()
                DeviceUtil.hideSoftKeyboard(activity)
                dismissPopup()
                if (visible) {
                    DeviceUtil.showSoftKeyboard(
                        activity, editTextBundles[editTextBundles.size - 1].editText
                    )
                }
            }
        }
        // Saving at build time needs either no cart item or a cart item whose configuration
        // matches.
        val shouldSave = if (cartItem == null) true else cartConfigMatched
        // Only the first pass saves here; revealNextGroup saves after its own call. Each prefilled
        // value adds 100 ms of delay before the subscriber runs on the main thread: 3 prefilled
        // options wait 300 ms. With no counted values the save runs at once.
        if (!isFormEmpty() && shouldSave && !isGroup) {
            for (opt in allOptions) {
                if (!TextUtils.isEmpty(opt.cartValue)) {
                    ansCount++
                }
            }
            if (ansCount > 0) {
                Observable.timer(
                    ansCount * 100L,
                    TimeUnit.MILLISECONDS
                )
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(PersonalizeProductFragment9(this))
            } else {
                savePersonalizationItems()
            }
        }
    }

    /**
     * Width over height from the item's tags, e.g. 1200x800 gives 1.5. Returns 1 when no tracked
     * view has this id or either side is not positive.
     */
    fun getAspectRatio(viewId: Int): Float {
        var itemView: LinearLayoutCompat? = null
        for (v in photoItemViews) {
            if (v.id == viewId) {
                itemView = v
                break
            }
        }
        if (itemView != null) {
            val width = itemView.getTag(R.id.ADD_PHOTO_PERSONALIZATION_ASPECT_RATIO_WIDTH) as Int
            val height =
                itemView.getTag(R.id.ADD_PHOTO_PERSONALIZATION_ASPECT_RATIO_HEIGHT) as Int
            if (width > 0 && height > 0) {
                return width.toFloat() / height
            }
        }
        return 1f
    }

    /**
     * Called after the gift item was added; it re-enables the button that isUpsellReady disabled
     * and detaches this fragment as the manager's listener.
     */
    override fun onAdded() {
        setSubmitEnabled(true)
        MDUpsellManager.getInstance().addAndRemoveListener = null
    }

    /**
     * Fits the option's aspect ratio inside 2048x2048 with the long side at 2048. Example: ratio
     * 4/3 gives 2048x1536, and 0.5 gives 1024x2048.
     */
    fun getPhotoSize(viewId: Int): SizeF {
        val aspectRatio = getAspectRatio(viewId)
        var width = 2048f
        var height = 2048f
        if (aspectRatio > 1) {
            height = width / aspectRatio
        } else if (aspectRatio < 1) {
            width = height * aspectRatio
        }
        return SizeF(width, height)
    }

    /**
     * Undoes showLoadingOverlay's dimming of the thumbnail and hides the overlay if one exists.
     */
    fun hideLoading() {
        productThumbnail!!.alpha = 1f
        val view = loadingView
        if (view != null) {
            view.hide()
        }
    }

    override fun onRemoved(flag: Boolean) {}

    override fun displayPhoto(
        skuInfo: MDProductFactory.MDSKUInfo?,
        bitmap: Bitmap?,
        container: ViewGroup?,
        layoutParams: ViewGroup.LayoutParams?,
        imageTouchView: ImageTouchView?,
        isFromEdit: Boolean,
        displayPhotoParams: DisplayPhotoParams?
    ) {}

    /**
     * The bottom-view behavior is created once and reused, while the picker view itself is rebuilt
     * on every call and wired back to this fragment as its update callback.
     */
    fun setupPhotoPicker() {
        if (photoBottomBehavior == null) {
            photoBottomBehavior = PhotoPickerBehavior(this)
        }
        photoSelectView = MDSelectPhotoView(
            requireContext(), childFragmentManager,
            false, true,
            false, false, true, false, null
        )
        photoSelectView!!.setPickerMode(SelectPhotoPicker.PickerMode.MODE_SELECTPHOTO_POP_NODUPLICATE)
        photoSelectView?.run {
            setSelectPhotoParams(SelectPhotoParams().apply { fromMyDeals = true })
            setHideBottomBar50Percent(true)
            setSkipPbTitleUpdateLogic(true)
            setSelectPhotoBottomViewBehavior(photoBottomBehavior)
            setSelectPhotoUpdateCallback(this@PersonalizeProductFragment)
        }
    }

    /**
     * False as soon as any required text field is empty, any spinner still shows the placeholder,
     * any photo field lacks a photo-id tag, or any icon list has no valid selection.
     */
    fun areAllFieldsFilled(): Boolean {
        for (bundle in editTextBundles) {
            val editText = bundle.editText
            val required = requiredMap[editText]
            if (TextUtils.isEmpty(editText.editableText.toString()) && required != null && required) {
                return false
            }
        }
        for (spinner in spinners) {
            if (spinner.getTag(R.id.ADD_SPINNER_PERSONALIZATION_VALUE_ID) == "Select") {
                return false
            }
        }
        for (photoItemView in photoItemViews) {
            if (photoItemView.getTag(R.id.ADD_PHOTO_PERSONALIZATION_PHOTO_ID) == null) {
                return false
            }
        }
        for (recyclerView in recyclerViews) {
            val adapter = recyclerView.adapter as ProductImageSelectionAdapter?
            if (adapter != null && adapter.getSelectedItem() == null) {
                return false
            }
        }
        return true
    }

    /**
     * A disabled button shows the sign-up dialog instead of submitting. When enabled, the button
     * is disabled until onAdded, so repeated taps are not sent.
     */
    override fun isUpsellReady(): Boolean {
        if (addToCartButton!!.isEnabled) {
            setSubmitEnabled(false)
            // The cart item must get the current values, so they are copied out of
            // personalizationCall before the item is built.
            syncPersonalizations()

            val giftItem: Item
            // Without a gifts model, the manager's existing gift cart item is reused and given the
            // synced list. With one, a new Item is built from the gifts product's personalizations
            // and selected configurations.
            if (giftsModel == null) {
                giftItem = MDUpsellManager.getInstance().giftCartItem
                giftItem.setPersonalizations(personalizations)
            } else {
                giftItem = Item(
                    giftsModel!!.getGiftsProductById(giftProductId).personalizations,
                    giftsModel!!.getGiftsProductById(giftProductId).selectedConfigurations,
                    giftsModel!!.getGiftsProductById(giftProductId)
                )
            }

            // The fragment's category is filled in only when the item has none of its own.
            if (TextUtils.isEmpty(giftItem.giftingCategoryId) && !TextUtils.isEmpty(
                    categoryId
                )
            ) {
                giftItem.giftingCategoryId =
                    categoryId
            }
            val item = cartItem
            if (item != null) {
                giftItem.setSavedForLaterItem(item.isSavedForLaterItem)
            }
            // Each stored photo is mapped and attached as a JSON array. A failure is logged and
            // the item keeps no selected photos from this call.
            try { // Add the selected photos to the cart item
                val photos = photosById.values.stream()
                    .map(com.google.mediapipe.tasks.vision.imagesegmenter.DispatchingMapper(11)).toList()
                giftItem.setSelectedPhotos(JSONArray(photos))
            } catch (e: Exception) {
                LoggerUtil.logException(e)
            }
            // Registering as listener is what lets onAdded re-enable the button once the add
            // completes.
            MDUpsellManager.getInstance().addAndRemoveListener = this
            MDUpsellManager.getInstance().giftCartItem = giftItem
        } else {
            showSignUpRequiredDialog()
        }
        return true
    }

    /**
     * True when no required text field has text, every spinner shows the placeholder, no photo
     * field has a photo id, and no icon list has a selection. Optional text fields are ignored, so
     * typed optional text alone still counts as empty.
     */
    fun isFormEmpty(): Boolean {
        for (bundle in editTextBundles) {
            val editText = bundle.editText
            val required = requiredMap[editText]
            if (!TextUtils.isEmpty(editText.editableText.toString()) && required != null && required) {
                return false
            }
        }
        for (spinner in spinners) {
            if (spinner.getTag(R.id.ADD_SPINNER_PERSONALIZATION_VALUE_ID) != "Select") {
                return false
            }
        }
        for (photoItemView in photoItemViews) {
            if (photoItemView.getTag(R.id.ADD_PHOTO_PERSONALIZATION_PHOTO_ID) != null) {
                return false
            }
        }
        for (recyclerView in recyclerViews) {
            val adapter = recyclerView.adapter as ProductImageSelectionAdapter?
            if (adapter != null && adapter.getSelectedItem() != null) {
                return false
            }
        }
        return true
    }

    /**
     * Null never matches; a null configOptionId matches every option; otherwise the option's
     * configuration id must equal it.
     */
    fun isOptionForConfig(option: PersonalizedOption?): Boolean = if (option == null) {
        false
    } else {
        configOptionId == null || option.configurationId == configOptionId
    }

    override fun LaunchLoginViewWithinFlowEvent(activity: Activity?, source: Source?) {}

    /**
     * Checks only required text fields and spinners; photo fields and icon lists are left to
     * arePhotoSelectionsComplete.
     */
    fun areTextFieldsComplete(): Boolean {
        for (bundle in editTextBundles) {
            val editText = bundle.editText
            val required = requiredMap[editText]
            if (TextUtils.isEmpty(editText.editableText.toString()) && required != null && required) {
                return false
            }
        }
        for (spinner in spinners) {
            if (spinner.getTag(R.id.ADD_SPINNER_PERSONALIZATION_VALUE_ID) == "Select") {
                return false
            }
        }
        return true
    }

    fun isFormComplete(): Boolean = areTextFieldsComplete() && arePhotoSelectionsComplete()

    /** Every photo field holds a photo and every image selection list has its item picked. */
    fun arePhotoSelectionsComplete(): Boolean {
        for (photoItemView in photoItemViews) {
            if (photoItemView.getTag(R.id.ADD_PHOTO_PERSONALIZATION_PHOTO_ID) == null) {
                return false
            }
        }
        for (recyclerView in recyclerViews) {
            val adapter = recyclerView.adapter as ProductImageSelectionAdapter?
            if (adapter != null && adapter.getSelectedItem() == null) {
                return false
            }
        }
        return true
    }

    /**
     * Opens the picker anchored at the tapped view inside rootView2. The Done menu is added only
     * for an activity that is not destroyed, and it is bound to the view lifecycle while resumed.
     */
    fun showPhotoPicker(view: View?) {
        LocalEventManager.sendEvent("cart_date_updated")
        val selectView = photoSelectView
        if (selectView != null) {
            selectView.showSelectPhoto(rootView2 as ViewGroup, view!!)
            val hostActivity = activity
            if (hostActivity != null && !hostActivity.isDestroyed) {
                hostActivity.addMenuProvider(menuProvider, viewLifecycleOwner, Lifecycle.State.RESUMED)
            }
        }
    }

    override fun ProcessingNextOperation(fragment: Fragment?) {}

    /**
     * Only the last row in optionsContainer keeps its remove link, so revealed groups can only be
     * removed from the end.
     */
    fun updateRemoveButtonVisibility() {
        val childCount = optionsContainer!!.childCount
        for (i in 0 until childCount) {
            val removeView = optionsContainer!!.getChildAt(i).findViewById<View?>(R.id.TextViewRemove)
            if (removeView != null) {
                removeView.visibility = if (i == childCount - 1) View.VISIBLE else View.GONE
            }
        }
    }

    /**
     * Drops a group's entries from the tracking lists only; the layout views are removed by
     * removeGroupViews, and requiredMap keeps its entries.
     */
    fun removeOptionGroup(sortOrder: String?) {
        val iterator =
            editTextBundles.listIterator()
        while (iterator.hasNext()) {
            val view = iterator.next().editText
            val viewSortOrder =
                view.getTag(R.id.ADD_PHOTO_PERSONALIZATION_SORT_ORDER) as String?
            if (TextUtils.equals(sortOrder, viewSortOrder)) {
                iterator.remove()
            }
        }
        removeViewsWithSortOrder(sortOrder, photoItemViews)
        removeViewsWithSortOrder(sortOrder, spinners)
        removeViewsWithSortOrder(sortOrder, recyclerViews)
    }

    /**
     * Matching rows are collected first and removed afterwards, because removing while indexing
     * the children would shift them. lastGroupIndex then comes from the addition-index tag of the
     * last remaining option row, or of the last selector row when no option rows remain.
     */
    fun removeGroupViews(optionLocal: PersonalizedOption, sortOrder: String?) {
        val viewsBySortOrder = ArrayList<View>()
        val childCount = optionsContainer!!.childCount
        for (i in 0 until childCount) {
            val view: View = optionsContainer!!.getChildAt(i)
            if (TextUtils.equals(
                    sortOrder,
                    view.getTag(R.id.ADD_PHOTO_PERSONALIZATION_SORT_ORDER) as String?
                )
            ) {
                viewsBySortOrder.add(view)
            }
        }
        for (view in viewsBySortOrder) {
            optionsContainer!!.removeView(view)
        }
        lastGroupIndex =
            if (optionsContainer!!.childCount > 0) optionsContainer!!.getChildAt(
                optionsContainer!!.childCount - 1
            )
                .getTag(R.id.ADD_PHOTO_PERSONALIZATION_ADDITION_INDEX) as Int else selectorsContainer!!.getChildAt(
                selectorsContainer!!.childCount - 1
            )
                .getTag(R.id.ADD_PHOTO_PERSONALIZATION_ADDITION_INDEX) as Int
        // Recomputes the add-another prompt now that fewer rows are shown.
        updateGroupPrompt(optionLocal.groupPrompt)
    }

    /**
     * Rebuilds personalizationCall in a fixed order: photos, text fields, spinners, then icon
     * lists. It also resets each text field's error styling. The button is disabled while the
     * preview is fetched.
     */
    fun savePersonalizationItems() {
        val handler = mainHandler
        if (handler != null) {
            val task = delayedFocusTask
            if (task != null) {
                handler.removeCallbacks(task)
            }
        }
        setSubmitEnabled(false)
        personalizationCall!!.clearPersonalizationItems()
        for (photoItemView in photoItemViews) {
            var photoId = ""
            val tag = photoItemView.getTag(R.id.ADD_PHOTO_PERSONALIZATION_PHOTO_ID)
            if (tag != null) {
                // A photo field without a photo tag is still sent, with an empty value.
                photoId = tag as String
            }
            personalizationCall!!.addPersonalizationItem(
                PersonalizationItem(photoItemView.getTag(R.id.ADD_PHOTO_PERSONALIZATION_ID) as String?, photoId)
            )
        }
        for (bundle in editTextBundles) {
            val editText = bundle.editText
            bundle.inputLayout.error = null
            editText.backgroundTintList = ColorStateList.valueOf(ResHelper.getColor(R.color.clrGreyDD))
            bundle.charCountView.setTextColor(ColorStateList.valueOf(ResHelper.getColor(R.color.grey)))
            val text = editText.editableText.toString()
            personalizationCall!!.addPersonalizationItem(PersonalizationItem(editText.tag as String?, text))
        }
        for (spinner in spinners) {
            var value = spinner.getTag(R.id.ADD_SPINNER_PERSONALIZATION_VALUE_ID) as String
            // The placeholder is sent as an empty value, never as the literal "Select".
            if (value == "Select") {
                value = ""
            }
            personalizationCall!!.addPersonalizationItem(
                PersonalizationItem(spinner.getTag(R.id.ADD_SPINNER_PERSONALIZATION_ID) as String?, value)
            )
        }
        for (recyclerView in recyclerViews) {
            val adapter = recyclerView.adapter as ProductImageSelectionAdapter?
            val item = adapter?.getSelectedItem()
            if (item != null) {
                personalizationCall!!.addPersonalizationItem(
                    PersonalizationItem(recyclerView.getTag(R.id.ADD_IMAGE_TYPE_PERSONALIZATION_ID) as String?, item.value)
                )
                continue
            }
            // Nothing selected yet: fall back to the first value
            val firstItem = (recyclerView.adapter as ProductImageSelectionAdapter).values!![0]
            personalizationCall!!.addPersonalizationItem(
                PersonalizationItem(recyclerView.getTag(R.id.ADD_IMAGE_TYPE_PERSONALIZATION_ID) as String?, firstItem.value)
            )
        }
        val jsonObject: JSONObject
        val configurationId: String
        val callProductId: String
        var personalizationsJson = ""
        try {
            jsonObject = JSONObject(GSONUtil.getGsonInstance().toJson(personalizationCall))
            // Missing configuration or product ids default to "0" in the preview request.
            configurationId = jsonObject.optString("configuration_id", "0")
            callProductId = jsonObject.optString("product_id", "0")
            if (jsonObject.optJSONArray("personalizations") != null) {
                personalizationsJson = jsonObject.optJSONArray("personalizations")!!.toString()
            }
        } catch (e: JSONException) {
            throw RuntimeException(e)
        }
        // The cache key is the whole serialized request, so the same set of answers reuses an
        // earlier preview URL without a network call.
        val cachedUrl = PCPhotoCacheHelper.getInstance().previewUrlCache[jsonObject.toString()]
        if (TextUtils.isEmpty(cachedUrl)) {
            // On a miss, the preview service is called with the configuration, product and
            // personalization list, and PersonalizationValidationCallback receives the result with
            // the request JSON.
            ApiClient.request(
                ApiClient.getService(FPApiStores::class.java)
                    .getPCPreview("pcmydeals", configurationId, callProductId, personalizationsJson),
                PersonalizationValidationCallback(this, jsonObject)
            )
            return
        }
        // On a cache hit the text snapshot is refreshed here. On a miss it is left to
        // PersonalizationValidationCallback.
        uploadPreviewPhoto(cachedUrl)
        lastTextValue = buildPreviewText()
    }

    /**
     * Copies personalizationCall's items into personalizations in the same order. Each item's type
     * comes from the option with the same id, or "text" when none matches. With a gifts model, the
     * list is also stored on the gift product and pushed through the shared model.
     */
    fun syncPersonalizations() {
        personalizations!!.clear()
        for (item in personalizationCall!!.personalizations) {
            val personalization = Personalization()
            personalization.setPersonalizationId(item.personalizationId)
            val personalizationId = item.personalizationId
            val options = personalizedOptions
            var option: PersonalizedOption? = null
            if (options != null) {
                for (candidate in options) {
                    if (TextUtils.equals(candidate.id, personalizationId)) {
                        option = candidate
                        break
                    }
                }
            }
            personalization.setType(if (option != null) option.type else "text")
            personalization.setValue(item.value)
            personalization.setConfigOptionId(configOptionId)
            personalizations!!.add(personalization)
        }
        val model = giftsModel
        if (model != null) {
            model.getGiftsProductById(giftProductId).setPersonalizations(personalizations)
            sharedGiftsModel!!.setGiftsModel(giftsModel)
        }
    }

    override fun displayTemplate(
        container: ViewGroup?,
        template: PhotoFrameTemplate?,
        width: Int,
        height: Int,
        index: Int,
        displayPhotoParams: DisplayPhotoParams?
    ) {}

    /**
     * The URL is kept on the thumbnail's tag, because showPreviewDialog reads it from there. The
     * bitmap is loaded at 900x900, and ThumbnailLoadingListener receives it with the URL.
     */
    fun uploadPreviewPhoto(url: String?) {
        showLoadingOverlay()
        productThumbnail!!.tag = url
        FPImageLoader.getInstance()
            .loadBitmapAsync(
                url,
                FPImageSize(900, 900),
                FPImageLoader.defaultOptions,
                ThumbnailLoadingListener(this, url)
            )
    }

    /**
     * A cart item with no configuration id matches any configuration; otherwise both ids must be
     * equal and non-empty. No cart item never matches.
     */
    fun isCartItemConfigMatch(): Boolean = cartItem != null && (
            TextUtils.isEmpty(cartItem!!.configurationId) || (
                    !TextUtils.isEmpty(configOptionId) && configOptionId == cartItem!!.configurationId
                    )
            )

    fun showSignUpRequiredDialog() {
        val builder = AlertDialog.Builder(activity, R.style.AlertDialogTheme)
        builder.setTitle(R.string.DLG_TITLE_UNABLE_SIGN_UP)
        builder.setMessage(R.string.add_to_cart_required_message)
        builder.setPositiveButton(android.R.string.ok, DismissDialogListener(22))
        builder.setCancelable(true)
        builder.show()
    }

    /**
     * Dims the thumbnail to 0.3 alpha and puts a full-screen LoadingView on the activity's decor
     * view. An overlay already attached there is hidden and removed first, so repeated calls keep
     * only one. The decor view is cast to FrameLayout to add it.
     */
    fun showLoadingOverlay() {
        if (activity == null) {
            return
        }
        productThumbnail!!.alpha = 0.3f
        val decorView: ViewGroup = activity!!.window.decorView as ViewGroup
        val view = loadingView
        if (view != null && view.parent === decorView) {
            loadingView!!.hide()
            decorView.removeView(loadingView)
            loadingView = null
        }
        loadingView = LoadingView(activity)
        (activity!!.window.decorView as FrameLayout).addView(loadingView)
        loadingView!!.layoutParams =
            FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        loadingView!!.show()
    }

    /**
     * With updateTextOnly, only the image of a dialog already showing is reloaded from the
     * thumbnail tag's URL. Otherwise the background is blurred and the dialog is created once and
     * reused, with its content and listeners reset on every call.
     */
    fun showPreviewDialog(updateTextOnly: Boolean) {
        val hostActivity = activity
        val url = productThumbnail!!.tag as String?
        if (updateTextOnly) {
            val dialog = blurPreviewDialog
            if (dialog != null && dialog.isShowing) {
                val imagePreview: ImageView =
                    blurPreviewDialog!!.findViewById(R.id.imagePreview)
                MDResourceHelper.getInstance().loadImageForDensity(url, FPImageSize(900, 900), imagePreview, -1, null)
            }
            return
        }
        blurDialogEngine!!.blurBackground(true)

        // Create the dialog window with transparent background.
        if (blurPreviewDialog == null) {
            blurPreviewDialog = Dialog(hostActivity!!, -1)
            blurPreviewDialog!!.window!!.setBackgroundDrawableResource(android.R.color.transparent)
        }
        blurPreviewDialog!!.setContentView(R.layout.md_layout_blur_preview_dialog)
        blurPreviewDialog!!.setOnCancelListener(PersonalizeCancelListener(this))
        blurPreviewDialog!!.setOnDismissListener(PersonalizeDismissListener(this))
        blurPreviewDialog!!.setCanceledOnTouchOutside(true)
        blurPreviewDialog!!.show()
        val padding: Int = DeviceUtil.dp2px(12f)
        val imagePreview: ImageView =
            blurPreviewDialog!!.findViewById(R.id.imagePreview)
        val buttonGoToProduct =
            blurPreviewDialog!!.findViewById<View>(R.id.btnGoToProduct)
        if (!TextUtils.isEmpty("")) {
            buttonGoToProduct.setOnClickListener(PersonalizeClickListener(this, 7))
        } else {
            buttonGoToProduct.visibility = View.GONE
        }
        blurPreviewDialog!!.findViewById<View>(R.id.btnCancel).visibility = View.VISIBLE
        blurPreviewDialog!!.findViewById<View>(R.id.btnCircleCancel).visibility =
            View.INVISIBLE
        blurPreviewDialog!!.findViewById<View>(R.id.btnCancel)
            .setOnClickListener(PersonalizeClickListener(this, 8))
        imagePreview.setPadding(padding, padding, padding, padding)
        MDResourceHelper.getInstance().loadImageForDensity(url, FPImageSize(900, 900), imagePreview, -1, null)
    }

    fun updateContentWidth() {
        DeviceExtUtil.limitContentWidth(contentContainer, activity, true)
    }

    /**
     * The single-argument form passes -1 as the position.
     */
    override fun cameraPhoto(photo: Photo?) {
        cameraPhoto(-1, photo)
    }

    override fun cancelled() {}

    /**
     * Two steps: update the low-resolution warning icons, then load the photo at up to 2048x2048.
     * The load runs in a coroutine whose continuation gets the view id, face result, crop and edit
     * flag. A null photo does nothing.
     */
    fun setPhotoForView(
        viewId: Int,
        photo: Photo?,
        faceResult: WDFaceResult?,
        crop: PhotoEditHelperBase.ImageMeta?,
        isFromEdit: Boolean
    ) {
        if (photo == null) {
            return
        }
        var isWarning = false
        // Dropbox photos skip the size check and never raise a warning on their own.
        if (photo.from != Source.Dropbox && photo.from != Source.DropboxListAll) {
            for ((key, optionView) in optionViewsById) {
                if (optionView.id == viewId) {
                    var matchedOption: PersonalizedOption? = null
                    for (option in visibleOptions) {
                        if (option.id == key) {
                            matchedOption = option
                            break
                        }
                    }
                    isWarning = isPhotoTooSmall(matchedOption, photo.getWidth(), photo.getHeight())
                    break
                }
            }
        }

        val lowResolutionView = findLowResolutionView()
        val itemView = itemViewsById[viewId]

        // The screen-level icon is hidden only when this photo passes and no other view is low
        // resolution. The view being replaced may itself be the one flagged, because its old size
        // is still recorded. Example: if view A is flagged and B gets a good photo, the screen
        // icon stays while B's own icon hides.
        if (!isWarning && (lowResolutionView == null || lowResolutionView.id == viewId)) {
            rootView2!!.findViewById<View>(R.id.photo_warning_icon).visibility = View.GONE
            if (itemView != null) {
                itemView.findViewById<View>(R.id.photo_warning_icon_in_item).visibility = View.GONE
            }
        } else {
            rootView2!!.findViewById<View>(R.id.photo_warning_icon).visibility = View.VISIBLE
            if (itemView != null) {
                itemView.findViewById<View>(R.id.photo_warning_icon_in_item).visibility = isWarning.toVisibility()
            }
        }

        // A detached fragment stops after the warning update and loads nothing.
        val context = context ?: return
        val scope = lifecycleScope
        val callback = PhotoEditInitContinuation(
            this, scope, photo, viewId, faceResult, crop, isFromEdit
        )

        // Non-local photos honor EXIF orientation; local ones do not.
        imageOptionsBuilder.considerExifParams = photo.from != Source.Local

        val size = FPImageSize(2048, 2048)
        suspend { loadImage(context, photo, imageOptionsBuilder.build(), size) }.startCoroutine(callback)
    }

    override fun dismissed(activity: Activity?) {}

    /**
     * Joins every text field's text in field order with no separator, e.g. "Anna" and "Tom" give
     * "AnnaTom".
     */
    fun buildPreviewText(): String {
        var buffer = ""
        for (i in 0 until editTextBundles.size) {
            buffer = TextUtils.concat(buffer, editTextBundles[i].editText.text)
                .toString()
        }
        return buffer
    }

    override fun enterMultiTilesWorkflow(): Boolean {
        return false
    }

    override fun getMaxPhotoCount(): Int {
        // The picker lets one photo be chosen at a time.
        return 1
    }

    /**
     * Maps each stored photo through LambdaDispatcher and casts the result; the order follows
     * HashMap iteration, not field order.
     */
    @Suppress("UNCHECKED_CAST")
    override fun getPreviewList(): ArrayList<String> {
        val photos = photosById.values
        val mapper = LambdaDispatcher(13)
        return photos.map(mapper) as ArrayList<String>
    }

    @Suppress("UNCHECKED_CAST")
    override fun getPreviewPhotoIdList(): List<UniquePhotoId> {
        val photos = photosById.values
        val mapper = LambdaDispatcher(14)
        return photos.map(mapper) as List<UniquePhotoId>
    }

    /**
     * A title appears only in ADD mode with at least one stored photo. One photo uses the
     * single-photo title. More photos use the count title outside the US and UK, and the
     * multi-photo title inside them.
     */
    override fun getSelectPhotoTitle(pickerMode: SelectPhotoPicker.PickerMode?, maxPhotoCount: Int): String? {
        if (enterSelectMode == EnterSelectMode.ADD) {
            if (context == null) {
                return null
            }
            val previewList = getPreviewList()
            if (previewList != null && previewList.size > 0) {
                val photoCount = previewList.size
                if (photoCount == 1) {
                    return String.format(getString(R.string.TXT_SELECT_ONEPHOTO_TITLE), photoCount)
                }
                if (!Localize.isUS() && !Localize.isUK()) {
                    return String.format(getString(R.string.TXT_SELECT_COUNT_TITLE), photoCount)
                }
                return String.format(getString(R.string.TXT_MULTI_PHOTO_SELECTED), photoCount)
            }
        }
        return null
    }

    /**
     * Takes the view id, shows the overlay and closes the picker. Any pending photo job is
     * cancelled, then face detection runs in a coroutine whose continuation gets this view id and
     * photo. A null view does nothing.
     */
    override fun internalPhotoSelected(
        view: View?,
        viewTag: String?,
        photo: Photo,
        album: Album?,
        faceResult: WDFaceResult?,
        isFromEdit: Boolean
    ) {
        if (view == null) {
            return
        }
        val viewId = view.id
        showLoadingOverlay()
        val context = context ?: return
        photoSelectView!!.dimissSelectPhoto()

        val scope = lifecycleScope
        val job = photoJob
        if (job != null) {
            try {
                job.cancel(CancellationException("cancle previous photo"))
            } catch (exception: Exception) {
                LoggerUtil.logException("exception:", exception)
            }
        }

        suspend { detectFace(context, photo) }.startCoroutine(FaceResultContinuation(this, scope, viewId, photo))
    }

    override fun internalPhotoUnselected(
        view: View?,
        viewTag: String?,
        photo: Photo?,
        isFromEdit: Boolean
    ) {
        // Unselecting a photo removes it from the face detector's pending queues.
        FaceDetectController.getInstance().removeFromQueues(photo)
    }

    /**
     * photo.size is a byte count in a string; an empty size skips both checks. Over 25 MiB, a size
     * label is formatted for tracking. Over 20 MiB, the photo is refused with the too-large
     * dialog, e.g. a 22 MiB photo. Everything else can be selected.
     */
    override fun internalPhotoWillSelect(
        viewTag: String?,
        photo: Photo,
        params: CustomParams?
    ): SelectPhotoPicker.PhotoWillSelectReturnType? {
        if (!TextUtils.isEmpty(photo.size)) {
            val photoSizeByte = photo.size.toLong()
            if (photoSizeByte > 26214400L) {
                val sizeInMb = photoSizeByte / 1024f / 1024f
                val analyticsParam = JSONObject()
                try {
                    analyticsParam.put("fileSize", String.format("%.1f", sizeInMb) + "M")
                } catch (e: JSONException) {
                    FirebaseCrashlytics.getInstance().recordException(
                        RuntimeException("Failed to track event Big Photo Selected")
                    )
                }
            }
            if (photoSizeByte > 20971520L) {
                val ret = SelectPhotoPicker.PhotoWillSelectReturnType.CANNOT_SELECT_DIALOG
                val msg = FPLocalize.getString(R.string.TXT_FILE_TOO_LARGE_INFO)
                ret.setDialog(FPLocalize.getString(R.string.TXT_FILE_TOO_LARGE_TITLE), msg)
                return ret
            }
        }
        return SelectPhotoPicker.PhotoWillSelectReturnType.CAN_SELECT
    }

    /**
     * Request 1001 is the photo editor. A replaced photo is set again as an edit. Otherwise the
     * stored photo is marked edited, the returned crop goes onto the photo and its edit helper,
     * and savePhoto renders it. Other request codes go to the picker. Results that are not OK, or
     * have no extras, are ignored.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode != Activity.RESULT_OK) {
            return
        }
        if (requestCode == 1001) {
            if (data == null) {
                return
            }
            val extras = data.extras ?: return
            val crop = extras.getParcelable<PhotoEditHelperBase.ImageMeta>("photoeditinfo")
            val viewId = extras.getInt("hostview_id", -1)
            if (extras.getBoolean("has_replacephoto")) { // photo replaced in the editor
                setPhotoForView(
                    viewId,
                    extras.getSerializable("new_photo") as Photo?,
                    null,
                    crop,
                    true
                )
                return
            }
            // photo edited and saved in the editor
            val photo = photosById[viewId]
            if (photo != null) {
                photo.imageEdited = true
                if (crop != null) {
                    photo.imageMeta = crop
                }
            }
            val photoEditHelper = photoEditHelpersById[viewId]
            if (photoEditHelper != null) {
                if (crop != null) photoEditHelper.meta = crop
                photoEditHelper.adjustMetaToFrame()
            }
            savePhoto(
                viewId,
                crop
            )
        } else {
            val selectView = photoSelectView
            if (selectView != null) {
                selectView.onActivityResult(requestCode, resultCode, data)
            }
        }
    }

    override fun onBack() {}

    override fun onBackPressed(): Boolean {
        // Values are synced before leaving, so the gifts model keeps what was typed even when the
        // picker takes the back press.
        syncPersonalizations()
        val selectView: SelectPhotoBottomView? = photoSelectView
        if (selectView != null && selectView.isPhotoPickerShown) {
            return photoSelectView!!.onBackPressed()
        }
        // With no picker showing, the fragment removes itself and returns false.
        val fragmentTransaction = parentFragmentManager.beginTransaction()
        fragmentTransaction.remove(this)
        fragmentTransaction.commit()
        return false
    }

    override fun onCameraPhoto(i: Int, photo: Photo?) {
        cameraPhoto(i, photo)
    }

    /**
     * Sets up the blur engine, listeners and models before any view exists. The keyboard listener
     * goes on the activity's decor view. The soft-input mode is switched to resize, keeping the
     * old one for onDestroy. Arguments fill the ids, and the product and options fall back to the
     * product view model when not passed. The call is keyed by the product's id, or the argument
     * id when there is no product.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        startOnCreateTrace()
        super.onCreate(savedInstanceState)
        val engine = BlurDialogEngine(activity)
        blurDialogEngine = engine
        engine.blurRadius = 8
        engine.downScaleFactor = 8.0f
        engine.dimmingEnabled = true
        screenSize = SizeF.fromAndroidSize(DeviceUtil.getScreenSizeF(requireActivity()))
        photoWarningClickListener = PersonalizeClickListener(this, 0)
        layoutChangeListener = KeyboardVisibilityListener(this)
        giftsModelObserver = ModelObserver(this, 1)
        keyboardListener = KeyboardOnGlobalChangeListener()
        requireActivity().window.decorView.viewTreeObserver
            .addOnGlobalLayoutListener(keyboardListener)
        sharedGiftsModel = ViewModelProvider(requireActivity()).get(SharedGiftsModel::class.java)
        // Observing with the fragment as owner ties the observer to the fragment's lifecycle; the
        // current value is also read at once, so giftsModel is set before any view is built.
        sharedGiftsModel!!.giftsModel.observe(this, giftsModelObserver!!)
        giftsModel = sharedGiftsModel!!.giftsModel.value as GiftsModel?
        productViewModel = ViewModelProvider(requireActivity()).get(PCProductViewModel::class.java)
        if (activity != null) {
            originalSoftInputMode = activity!!.window.attributes.softInputMode
            activity!!.window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
        }
        val args = arguments
        if (args != null) {
            configOptionId = args.getString("extra_config_option_id")
            productId = args.getString("extra_product_id")
            giftProductId = args.getString("extra_gift_product_id")
            cartItemId = args.getString("extra_gift_product_from_cart")
            cartItem = args.getParcelable("extra_gift_product_from_cart_item")
            thumbnailUrl = args.getString("extra_gift_product_thumb")
            categoryId = args.getString("extra_category_id")
            args.getBoolean("need_pop_back")
            productDetailed = if (args.containsKey("extra_product")) {
                args.getParcelable("extra_product")
            } else {
                productViewModel!!.product
            }
            personalizedOptions = if (args.containsKey("extra_config_pers_option")) {
                args.getParcelableArrayList("extra_config_pers_option")
            } else {
                productViewModel!!.personalizedOptions as List<PersonalizedOption>?
            }
        }
        val product: Product? = productDetailed
        personalizationCall = PersonalizationCall(if (product != null) product.id else productId, configOptionId)
        personalizations = ArrayList()
        stopOnCreateTrace()
    }

    /**
     * Builds the form only on the first call and returns the kept root view afterwards. It decides
     * which options show first, builds them, and reveals further groups that already hold saved
     * values. When nothing is filled, it shows the default thumbnail.
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        startOnCreateViewTrace(savedInstanceState)
        if (rootView2 == null) {
            val root = inflater.inflate(R.layout.md_fragment_personalize_product, null)
            rootView2 = root
            contentContainer = root.findViewById(R.id.container)
            root.findViewById<View>(R.id.photo_warning_icon).setOnClickListener(photoWarningClickListener)
            thumbnailContainer = root.findViewById(R.id.layout_thumbnail_container)
            scrollView = root.findViewById(R.id.scrollView)
            productThumbnail = root.findViewById(R.id.product_thumbnail)
            productThumbnail!!.setOnClickListener(PersonalizeClickListener(this, 5))
            root.findViewById<LoadingView>(R.id.loadingView)
                .setBackgroundColor(ResHelper.getColor(android.R.color.transparent))
            titleView = root.findViewById(R.id.product_title)
            val addOptionsImage = root.findViewById<ImageView>(R.id.ImageAddOptions)
            optionsContainer = root.findViewById(R.id.optionsContainer)
            optionsGroup = root.findViewById(R.id.group)
            selectorsContainer = root.findViewById(R.id.selectors_container)
            buttonContainer = root.findViewById(R.id.buttonContainer)
            productsContainer = root.findViewById(R.id.productsContainer)
            addOptionsTextView = root.findViewById(R.id.TextViewAddOptions)
            placeholderView = View(context)
            placeholderView!!.visibility = View.GONE
            val params = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                DeviceUtil.getScreenHeight(context)
            )
            productsContainer!!.addView(placeholderView, params)
            addToCartButton = root.findViewById(R.id.add_to_cart_button)
            addToCartButton!!.setOnClickListener(NextButtonClickListener(this))
            ViewUtil.expandTouchArea(addOptionsImage, 15, 15, 15, 15)
            addOptionsImage.setOnClickListener(PersonalizeClickListener(this, 6))
            root.viewTreeObserver.addOnGlobalLayoutListener(layoutChangeListener)
            setSubmitEnabled(false)
            if (rootView2 != null) {
                val product: Product? = productDetailed
                if (product != null) {
                    val title = product.title
                    // A title with a plus is split before it, e.g. "Mug + Coaster" shows "Mug "
                    // and "+ Coaster" on two lines.
                    if (title != null && title.contains("+")) {
                        val plusIndex = title.indexOf("+")
                        val firstLine = title.substring(0, plusIndex)
                        val secondLine = title.substring(plusIndex)
                        titleView!!.text = TextUtils.concat(firstLine, "\n", secondLine)
                    } else {
                        titleView!!.text = title
                    }
                    if (!TextUtils.isEmpty(cartItemId)) {
                        addToCartButton!!.setText(R.string.TXT_SAVE)
                    }
                    val options = personalizedOptions
                    if (options != null) {
                        itemViewsById.clear()
                        photosById.clear()
                        bitmapsById.clear()
                        photoEditHelpersById.clear()
                        var lastGroupId: String? = ""
                        if (!CollectionUtils.isEmpty(options)) {
                            val size = options.size
                            var groupCount = 0
                            var currentGroup: String? = ""
                            // Collect the options of the first groups that are shown initially
                            for (i in 0 until size) {
                                val option = options[i]
                                if (option != null) {
                                    val groupId = option.groupId
                                    if (isOptionForConfig(option)) {
                                        val minGroup = option.minGroupToDisplay
                                        minGroupToDisplay = minGroup
                                        if (minGroup == 0) {
                                            if (isOptionForConfig(option)) {
                                                visibleOptions.add(option)
                                            }
                                        } else {
                                            if (groupCount == minGroup && !TextUtils.equals(currentGroup, groupId)) {
                                                break
                                            }
                                            if (!TextUtils.equals(currentGroup, groupId)) {
                                                groupCount++
                                                currentGroup = groupId
                                            }
                                            visibleOptions.add(option)
                                            lastGroupIndex = i
                                        }
                                    }
                                }
                            }
                        }
                        optionsGroup!!.visibility = if (minGroupToDisplay > 0) View.VISIBLE else View.GONE
                        if (!CollectionUtils.isEmpty(options)) {
                            // The prompt comes from the last initially shown option; without
                            // grouping lastGroupIndex is still 0, so the first option's prompt is
                            // used.
                            val option = options[lastGroupIndex]
                            if (option != null) {
                                updateGroupPrompt(option.groupPrompt)
                            }
                        }
                        addPersonalizationViews(visibleOptions, false)
                        var cartConfigMatched = isCartItemConfigMatch()
                        val item = cartItem
                        if (item == null) {
                            cartConfigMatched = true
                        }
                        // Groups past the initial ones are revealed while saved non-empty values
                        // exist for their options. Each revealNextGroup call moves lastGroupIndex
                        // past the group it adds, so later options of that group fail the index
                        // test and no group is revealed twice.
                        if (minGroupToDisplay != 0) {
                            val savedPersonalizations: List<Personalization> = if (item == null) {
                                giftsModel!!.getGiftsProductById(giftProductId).personalizations
                            } else {
                                item.personalizations
                            }
                            // Reveal the further groups that already have saved values
                            if (cartConfigMatched && !CollectionUtils.isEmpty(savedPersonalizations) &&
                                visibleOptions.size <= savedPersonalizations.size
                            ) {
                                val size = options.size
                                var groupCount = 1
                                for (i in 0 until size) {
                                    val option = options[i]
                                    if (i > lastGroupIndex && isOptionForConfig(option)) {
                                        var matched: Personalization? = null
                                        for (personalization in savedPersonalizations) {
                                            if (!TextUtils.isEmpty(personalization.value) &&
                                                TextUtils.equals(personalization.personalizationId, option.id)
                                            ) {
                                                matched = personalization
                                                break
                                            }
                                        }
                                        if (matched != null) {
                                            val sameGroup = TextUtils.equals(option.groupId, lastGroupId)
                                            lastGroupId = option.groupId
                                            if (!sameGroup) {
                                                groupCount++
                                            }
                                            if (groupCount >= minGroupToDisplay) {
                                                revealNextGroup()
                                            }
                                        }
                                    }
                                }
                                // A refresh is posted after layout when any value is filled.
                                if (!isFormEmpty()) {
                                    rootView2!!.post(RefreshTask(this, 1))
                                }
                            }
                        }
                    }
                    if (isFormEmpty()) {
                        uploadPreviewPhoto(thumbnailUrl)
                    }
                }
            }
        }
        // Runs on every call, so a reused view is width-limited again for the current activity.
        DeviceExtUtil.limitContentWidth(contentContainer, activity, true)
        stopOnCreateViewTrace()
        return rootView2
    }

    /**
     * Restores the saved soft-input mode, shows the toolbar again and removes the keyboard
     * listener from the decor view. The host must be an MDUpsellTemplateActivity for the toolbar
     * cast.
     */
    override fun onDestroy() {
        super.onDestroy()

        if (activity != null) {
            activity!!.window
                .setSoftInputMode(originalSoftInputMode)
        }
        (activity as MDUpsellTemplateActivity).getmToolbar()!!.visibility = View.VISIBLE

        // Unregister the change listener
        requireActivity().window.decorView.viewTreeObserver
            .removeOnGlobalLayoutListener(keyboardListener)
    }

    /**
     * rootView2 survives this call, so only its layout listener, the picker, the disposable and
     * the face callback are released here; the next onCreateView reuses the same fields.
     */
    override fun onDestroyView() {
        val selectView = photoSelectView
        if (selectView != null) {
            selectView.dimissSelectPhoto()
        }
        rootView2!!.viewTreeObserver
            .removeOnGlobalLayoutListener(layoutChangeListener)

        super.onDestroyView()
        val currentDisposable = disposable
        if (currentDisposable != null && !currentDisposable.isDisposed) {
            disposable!!.dispose()
        }
        faceDetectCallback = null
    }

    override fun onDetach() {
        super.onDetach()
        // Cancels all face detection in the shared controller, not only this fragment's requests.
        FaceDetectController.getInstance().cancelAll()
    }

    override fun onDone() {}

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        isFragmentHidden = hidden
    }

    override fun onResume() {
        startOnResumeTrace()
        super.onResume()
        val selectView: SelectPhotoBottomView? = photoSelectView
        // The picker's update callback is set back to this fragment on each resume.
        if (selectView != null) {
            selectView.setSelectPhotoUpdateCallback(this)
        }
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
        stopOnViewCreatedTrace()
    }

    /**
     * Clears the upsell manager and relaunches the template activity for the current upsell type
     * with CLEAR_TOP, then finishes the current activity.
     */
    fun restartUpsellFlow(activity: Activity?) {
        MDUpsellManager.getInstance().reset()
        val intent = Intent(getActivity(), MDUpsellTemplateActivity::class.java)
        intent.putExtra("INTENT_PARAM_FROM_MYDEALS", true)
        MyDealsSDKManager.getInstance()
        intent.putExtra("INTENT_PARAM_PRODUCT", MyDealsSDKManager.getCurrentUpsellType())
        intent.addCategory(Intent.CATEGORY_DEFAULT)
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        getActivity()!!.startActivity(intent)
        getActivity()!!.finish()
        MDProductJsonManager.needReload = false
    }

    /**
     * Renders the edited photo for one view. The output size is the photo cropped to the option's
     * aspect ratio. The crop meta is turned into a matrix relative to a fitted placement, and the
     * bitmap, matrix, frame size and orientation go to ImageUtils. Without a loaded bitmap or a
     * crop, nothing is rendered.
     */
    override fun savePhoto(viewId: Int, crop: PhotoEditHelperBase.ImageMeta?) {
        val bitmap = bitmapsById[viewId]
        var photo: Photo? = null
        val dstSize: SizeF?
        if (bitmap == null) {
            dstSize = null
        } else {
            val photoSizeRatio = getAspectRatio(viewId)
            val sourcePhoto = photosById[viewId]!!.photo
            // The photo's own dimensions are preferred, with the bitmap's used when they are
            // missing or not positive.
            val width = if (sourcePhoto == null || sourcePhoto.width <= 0) bitmap.width else sourcePhoto.width
            val widthF = width.toFloat()
            val heightF = if (sourcePhoto != null && sourcePhoto.height > 0) {
                sourcePhoto.height.toFloat()
            } else {
                bitmap.height.toFloat()
            }
            // Crop the photo to the aspect ratio of the option
            val croppedWidth: Float
            val croppedHeight: Float
            // The larger side is trimmed to match the ratio. Example: 4000x3000 with ratio 1 gives
            // 3000x3000. A difference under one pixel keeps the original dimension.
            if (widthF / heightF > photoSizeRatio) {
                croppedWidth = photoSizeRatio * heightF
                croppedHeight = heightF
            } else {
                croppedHeight = widthF / photoSizeRatio
                croppedWidth = widthF
            }
            val finalWidth = if (!(abs(croppedWidth - widthF) < 1f)) croppedWidth else widthF
            val finalHeight = if (!(abs(croppedHeight - heightF) < 1f)) croppedHeight else heightF
            dstSize = SizeF(finalWidth, finalHeight)
        }
        if (crop != null && dstSize != null) {
            val sourceBitmap = bitmapsById[viewId]
            val bitmaps = ArrayList<Bitmap?>()
            val matrices = ArrayList<FloatArray>()
            val images = ArrayList<ImageAppearance>()
            val orientations = ArrayList<Int>()
            val pageViewSize = ImageAppearance(
                0, 0, dstSize.width.toInt(), dstSize.height.toInt()
            )
            // The helper's frame and canvas are the output size, its crop rectangle is unitRect
            // scaled to that size, and its view size is the bitmap size. The crop meta is then
            // fitted to the frame.
            val photoEditHelper = PhotoEditHelper()
            photoEditHelper.frameSize = dstSize
            photoEditHelper.cropRect = scaleUnitRect(dstSize.width.toInt(), dstSize.height.toInt())
            photoEditHelper.canvasSize = dstSize
            if (sourceBitmap != null) {
                photoEditHelper.bitmapObject =
                    PhotoEditHelperBase.BitmapObject(null, sourceBitmap.width, sourceBitmap.height)
            }
            photoEditHelper.setViewSize(
                SizeF(
                    if (sourceBitmap != null) sourceBitmap.width.toFloat() else 0f,
                    sourceBitmap!!.height.toFloat()
                )
            )
            photoEditHelper.meta = crop
            photoEditHelper.adjustMetaToFrame()
            var imageSize = SizeF(sourceBitmap.width.toFloat(), sourceBitmap.height.toFloat())
            val wdPhoto = photosById[viewId]!!
            val originPhoto = wdPhoto.photo
            if (originPhoto.width > 0 && originPhoto.height > 0) {
                val storedPhoto = photosById[viewId]
                if (storedPhoto != null) {
                    photo = storedPhoto.photo
                }
                val width = if (photo == null || photo.width <= 0) sourceBitmap.width else photo.width
                val height = if (photo == null || photo.height <= 0) sourceBitmap.height else photo.height
                imageSize = SizeF(width.toFloat(), height.toFloat())
            }
            val meta = PhotoEditHelperBase.ImageMeta(0)
            val fitMeta = photoEditHelper.createMeta()
            val zhMeta = photoEditHelper.createFitMeta()
            val currentMeta = photoEditHelper.currentMeta
            // The saved meta is made relative to the fitted placement. Scale is divided by the fit
            // scale, and offsets are measured from the fit offsets plus the frame origin. The
            // offset ratios divide by the fit frame, so they carry over to any output size.
            meta.frameRect = currentMeta.frameRect
            meta.scale = currentMeta.scale / zhMeta.scale
            val frameRect = currentMeta.frameRect
            meta.offsetX = currentMeta.offsetX - fitMeta.offsetX + frameRect.left
            meta.offsetY = currentMeta.offsetY - fitMeta.offsetY + frameRect.top
            meta.offsetRatioX = meta.offsetX / fitMeta.frameRect.width()
            meta.offsetRatioY = meta.offsetY / fitMeta.frameRect.height()
            val latestMeta = photoEditHelper.currentMeta
            meta.rotation = latestMeta.rotation
            meta.flipHorizontal = latestMeta.flipHorizontal
            meta.flipVertical = latestMeta.flipVertical
            meta.orientation = latestMeta.orientation
            meta.filterType = latestMeta.filterType
            val finalMeta = meta
            val gpuAnchor = PhotoEditHelperBase.ProperRectAnchor.VCenter
            val matrix = Matrix()
            // Flips mirror around the image size, then scale and rotation apply about the origin.
            // Rotation is stored in radians and converted for Matrix.
            if (finalMeta.flipHorizontal) {
                matrix.postScale(-1f, 1f)
                matrix.postTranslate(imageSize.width, 0f)
            }
            if (finalMeta.flipVertical) {
                matrix.postScale(1f, -1f)
                matrix.postTranslate(0f, imageSize.height)
            }
            matrix.postScale(finalMeta.scale, finalMeta.scale)
            matrix.postRotate(Math.toDegrees(finalMeta.rotation.toDouble()).toFloat(), 0f, 0f)
            val destRect = photoEditHelper.computeCenteredRect()
            val uvRect = RectF(0f, 0f, imageSize.width, imageSize.height)
            val originOption = photoEditHelper.getProperRectOption()
            if (PhotoEditHelperBase.isValidSize(uvRect.width(), uvRect.height())) {
                val destWidth = destRect.width()
                val destHeight = destRect.height()
                destWidth.compareTo(destHeight)
            }
            val cropRect = PhotoEditHelperBase.getProperRect(destRect, uvRect, originOption, gpuAnchor)
            // The offset ratios are scaled by the proper rectangle's size to give the final
            // translation in pixels.
            matrix.postTranslate(
                cropRect.width() * finalMeta.offsetRatioX,
                cropRect.height() * finalMeta.offsetRatioY
            )
            val media = FloatArray(9)
            matrix.getValues(media)
            // Processing uses the fit scale, or 1 when that is not positive. The single-element
            // arrays let PhotoPathsCallback hand back the path and bitmap.
            val scale = if (photoEditHelper.createFitMeta().scale > 0f) photoEditHelper.createFitMeta().scale else 1f
            bitmaps.add(sourceBitmap)
            matrices.add(media)
            images.add(pageViewSize)
            orientations.add(photoEditHelper.currentMeta.orientation)
            val handle = arrayOfNulls<String>(1)
            val result = arrayOfNulls<Bitmap>(1)
            val successCallback = PhotoPathsCallback(this, handle, viewId, result)
            val errorCallback = ThumbnailClickHandler(this)
            ImageUtils.processPhotosWithOnErrorCallback(
                FPLib.getInstance().context,
                bitmaps,
                matrices,
                images,
                orientations,
                scale,
                successCallback,
                errorCallback
            )
        }
    }

    override fun showSaveOrderDialog(activity: Activity?) {}

    /**
     * Finds the next group after the options already shown, builds its fields as a removable group
     * and saves the form. Example: groups a, a, b, b, c with lastGroupIndex 1 add the two b
     * options and move lastGroupIndex to 3, stopping at c.
     */
    fun revealNextGroup() {
        val options = personalizedOptions
        if (options != null && !options.isEmpty()) {
            val groupOptions = ArrayList<PersonalizedOption>()
            var groupCount = 1
            for (i in options.indices) {
                val option = options[i]
                val groupId = option.groupId
                if (isOptionForConfig(option)) {
                    if (i <= lastGroupIndex) {
                        currentGroupId = groupId
                    } else {
                        if (groupCount > 1 && !TextUtils.equals(groupId, currentGroupId)) {
                            break
                        }
                        if (!TextUtils.equals(groupId, currentGroupId)) {
                            groupCount++
                            currentGroupId = groupId
                        }
                        lastGroupIndex = i
                        groupOptions.add(option)
                    }
                }
            }
            // The prompt is cleared when no option follows the new group. Otherwise the new
            // group's last option supplies the prompt once a following option of this
            // configuration is found.
            var nextIndex = lastGroupIndex + 1
            val size = options.size
            while (true) {
                if (nextIndex >= size) {
                    updateGroupPrompt("")
                    break
                }
                if (lastGroupIndex < size && isOptionForConfig(options[nextIndex])) {
                    updateGroupPrompt(options[lastGroupIndex].groupPrompt)
                    break
                }
                nextIndex++
            }
            // The counter is raised before building, so every view of this group gets a fresh sort
            // order distinct from earlier groups.
            sortCounter++
            addPersonalizationViews(groupOptions, true)
            updateRemoveButtonVisibility()
            savePersonalizationItems()
            setSubmitEnabled(isFormComplete())
        }
    }

    /**
     * An empty prompt hides the add-another group. Otherwise it stays visible while shown options
     * plus revealed groups are fewer than the matching options. Example: 6 matching, 4 shown
     * initially and 1 group revealed gives 5 < 6, so it stays visible.
     */
    fun updateGroupPrompt(prompt: String?) {
        if (TextUtils.isEmpty(prompt)) {
            optionsGroup!!.visibility = View.GONE
            return
        }
        val group = optionsGroup!!
        val visibleCount = visibleOptions.size
        var availableCount = 0
        for (option in personalizedOptions!!) {
            if (option != null && isOptionForConfig(option)) {
                availableCount++
            }
        }
        group.visibility = if (visibleCount + sortCounter < availableCount) View.VISIBLE else View.GONE
        addOptionsTextView!!.text = prompt
    }

    fun dismissPopup() {
        val window = popupWindow
        if (window != null && window.isShowing) {
            popupWindow!!.dismiss()
        }
    }

    override fun willDismissed(): SelectPhotoPicker.PhotoWillSelectReturnType? {
        return SelectPhotoPicker.PhotoWillSelectReturnType.CAN_SELECT
    }

    /**
     * Re-allows the parent to intercept touches, then closes the dialog and removes the background
     * blur.
     */
    fun closePreviewDialog(v: View) {
        v.parent.requestDisallowInterceptTouchEvent(false)
        blurPreviewDialog!!.dismiss()
        blurDialogEngine!!.removeBlur()
    }

    /**
     * Activated and enabled always change together; isUpsellReady reads isEnabled to choose
     * between submitting and the sign-up dialog.
     */
    fun setSubmitEnabled(enabled: Boolean) {
        addToCartButton!!.isActivated = enabled
        addToCartButton!!.isEnabled = enabled
        if (enabled) {
            addToCartButton!!.setBackgroundResource(R.drawable.button_background)
            return
        }
        addToCartButton!!.setBackgroundResource(R.drawable.button_unenable_corner)
    }

    /**
     * Numbers the focused row the same way focusAdjacentField does. The previous arrow is disabled
     * and dimmed at index 0, and the next arrow on the last row. Nothing changes when no row is
     * focused or the row is not a RelativeLayout.
     */
    fun updateArrowStates() {
        if (activity != null) {
            val currentFocus = activity!!.currentFocus
            if (currentFocus != null) {
                val totalCount = selectorsContainer!!.childCount + optionsContainer!!.childCount
                val parent = currentFocus.parent.parent.parent
                if (parent is RelativeLayout) {
                    var index = selectorsContainer!!.indexOfChild(parent)
                    val optionsIndex = optionsContainer!!.indexOfChild(parent)
                    if (optionsIndex >= 0) {
                        index = selectorsContainer!!.childCount + optionsIndex
                    }
                    val hasPrevious = index != 0
                    val previous = previousArrow
                    if (previous != null) {
                        previous.isClickable = hasPrevious
                        if (hasPrevious) {
                            previousArrow!!.alpha = 1f
                        } else {
                            previousArrow!!.alpha = 0.3f
                        }
                    }
                    val hasNext = index != totalCount - 1
                    val next = nextArrow
                    if (next != null) {
                        next.isClickable = hasNext
                        if (hasNext) {
                            nextArrow!!.alpha = 1f
                            return
                        }
                        nextArrow!!.alpha = 0.3f
                    }
                }
            }
        }
    }

    /**
     * A photo with an empty path is ignored. The callback is held in faceDetectCallback, which
     * onDestroyView clears, and the controller receives it wrapped.
     */
    override fun cameraPhoto(i: Int, photo: Photo?) {
        if (photo != null && !TextUtils.isEmpty(photo.path)) {
            showLoadingOverlay()
            faceDetectCallback = FaceDetectResultCallback(this, i, photo)
            FaceDetectController.getInstance().detectFaces(
                photo,
                FaceDetectController.FaceDetectCallbackWrapper(faceDetectCallback)
            )
        }
    }

    /**
     * The single-argument form saves for view id -1.
     */
    override fun savePhoto(cropFrameMeta: PhotoEditHelperBase.ImageMeta?) {
        savePhoto(-1, cropFrameMeta)
    }

    /**
     * Estimates the keyboard height two ways and keeps the larger: screen height minus the visible
     * frame's bottom, and the root's height minus its visible area. The keyboard counts as open
     * above a fifth of the screen; on a 2000-pixel screen, 800 is open and 300 is closed.
     */
    inner class KeyboardOnGlobalChangeListener : ViewTreeObserver.OnGlobalLayoutListener {
        @JvmField val fragment = this@PersonalizeProductFragment
        var previewHeight = 0
        var previewWidth = 0

        override fun onGlobalLayout() {
            // Don't respond with any UI change while hidden or not resumed
            if (isFragmentHidden || !isResumed || activity == null) {
                return
            }
            val activityFrame = Rect()
            activity!!.window.decorView.getWindowVisibleDisplayFrame(activityFrame)
            val screenHeight = DeviceUtil.getScreenHeight(context)
            var keypadHeight =
                screenHeight - activityFrame.bottom
            val r = Rect()
            // r is populated with the coordinates of the still visible area of the view
            rootView2!!.getWindowVisibleDisplayFrame(r)
            val rootHeight = rootView2!!.rootView.height
            val heightDiff = rootHeight - (r.bottom - r.top) - r.top
            if (heightDiff > keypadHeight) {
                keypadHeight = heightDiff
            }
            val previousKeyboardVisible = keyboardVisible
            // A keyboard is assumed visible when it covers more than 1/5 of the screen
            if (abs(keypadHeight) > screenHeight / 5) {
                // A pass with the keyboard already open at the same height changes nothing.
                if (keyboardVisible && keypadHeight == keyboardHeight) {
                    return
                }
                // On opening, the toolbar is hidden, the height is stored, and
                // KeyboardToolbarPositioner is posted with it so it runs after this layout pass.
                keyboardVisible = true
                placeholderView!!.visibility = View.GONE
                (activity as MDUpsellTemplateActivity).getmToolbar()!!.visibility = View.GONE
                keyboardHeight = keypadHeight
                rootView2!!.post(KeyboardToolbarPositioner(this, keypadHeight))
            } else {
                // A closed keyboard that was already closed is ignored; otherwise the toolbar
                // returns and any popup is dismissed.
                if (!keyboardVisible) {
                    return
                }
                (activity as MDUpsellTemplateActivity).getmToolbar()!!.visibility = View.VISIBLE
                placeholderView!!.visibility = View.GONE
                if (previousKeyboardVisible) {
                    dismissPopup()
                }
                keyboardVisible = false
            }
            val anchor = keyboardAnchorView
            if (anchor != null) {
                anchor.viewTreeObserver.addOnGlobalLayoutListener(PersonalizeProductFragmentKeyboardOnGlobalChangeListener1(this, r))
            }
            // When a preview size was recorded, it is applied to the thumbnail container once the
            // keyboard is closed, focus is cleared first, and the stored size is reset so it
            // applies only once.
            if (!keyboardVisible && previewHeight > 0 && previewWidth > 0) {
                // clear focus when it's safe to resize the image view
                val view = activity!!.currentFocus
                if (view != null) {
                    view.clearFocus()
                }
                val layoutParams = thumbnailContainer!!.layoutParams
                layoutParams.height = previewHeight
                layoutParams.width = previewWidth
                thumbnailContainer!!.layoutParams = layoutParams
                previewHeight = 0
                previewWidth = 0
            }
        }
    }

    /**
     * Pixel size recorded per photo view for the low-resolution check.
     */
    class BitmapSize {
        var width = 0
        var height = 0
    }

    /**
     * Horizontal picker of a value's images; selectedPosition is the chosen index, with -1 meaning
     * none.
     */
    inner class ProductImageSelectionAdapter(
        val values: List<PersonalizationValueTypeItem>?,
        var selectedPosition: Int
    ) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

        /**
         * Returns null for any position outside the list, including -1, so the completeness checks
         * treat that as no selection.
         */
        fun getSelectedItem(): PersonalizationValueTypeItem? {
            val list = values
            if (list != null) {
                val size = list.size
                val position = selectedPosition
                if (size > position && position >= 0) {
                    return list[position]
                }
            }
            return null
        }

        /**
         * Full bind: fixed 140x115dp cells, the thumbnail loaded at 512x512, and the title hidden
         * when empty. The border is tinted primary for the selected cell and grey for the rest.
         */
        fun onBindViewHolder(holder: ViewHolder, position: Int) {
            val layoutParams =
                ConstraintLayout.LayoutParams(DeviceUtil.dipToPixels(140f), DeviceUtil.dipToPixels(115f))
            val border = holder.container
            val background = holder.container
            val textView = holder.bottomText
            border.layoutParams = layoutParams
            val type = values!![position]
            holder.image.visibility = View.VISIBLE
            FPImageLoader.getInstance()
                .displayImageFull(
                    type.thumbnailUrl,
                    holder.image,
                    FPImageSize(512, 512),
                    MDResourceHelper.getInstance().defaultOptions, null,
                    null
                )
            holder.topText.visibility = View.GONE
            if (TextUtils.isEmpty(type.title)) {
                textView.visibility = View.GONE
            } else {
                textView.visibility = View.VISIBLE
                textView.text = type.title
            }
            if (selectedPosition == position) {
                background.backgroundTintList =
                    ColorStateList.valueOf(ResHelper.getColor(R.color.colorPrimary))
                return
            }
            background.backgroundTintList =
                ColorStateList.valueOf(ResHelper.getColor(R.color.clr_gray_border))
        }

        override fun getItemCount(): Int {
            return values!!.size
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val itemHolder = holder as ViewHolder
            onBindViewHolder(itemHolder, position)
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.md_personalize_icon_select_item, null)
            return ViewHolder(view)
        }

        /**
         * Any non-empty payload updates only the border tint, avoiding a reload of the image;
         * onClick sends one for the cell losing the selection.
         */
        override fun onBindViewHolder(
            holder: RecyclerView.ViewHolder,
            position: Int,
            payloads: MutableList<Any>
        ) {
            val itemHolder = holder as ViewHolder
            if (payloads.isEmpty()) {
                onBindViewHolder(itemHolder, position)
                return
            }
            // Partial rebind: only the selection border changes
            if (selectedPosition == position) {
                itemHolder.container.backgroundTintList =
                    ColorStateList.valueOf(
                        ResHelper.getColor(R.color.colorPrimary)
                    )
                return
            }
            itemHolder.container.backgroundTintList =
                ColorStateList.valueOf(
                    ResHelper.getColor(R.color.clr_gray_border)
                )
        }

        inner class ViewHolder(itemView: View) :
            RecyclerView.ViewHolder(itemView), View.OnClickListener {
            val container: ConstraintLayout
            val topText: TextView
            val bottomText: TextView
            val image: ImageView

            init {
                itemView.setOnClickListener(this)
                container = itemView as ConstraintLayout
                topText = itemView.findViewById(R.id.top_text)
                bottomText = itemView.findViewById(R.id.bottom_text)
                image = itemView.findViewById(R.id.selector_image)
            }

            /**
             * Shows the overlay and tints the tapped cell at once. A new choice repaints the old
             * cell, stores the position and saves, which starts a preview request. Tapping the
             * selected cell again only hides the overlay.
             */
            override fun onClick(v: View?) {
                val adapter = this@ProductImageSelectionAdapter
                val fragment = this@PersonalizeProductFragment
                fragment.showLoadingOverlay()
                val clickedPosition = adapterPosition
                val colorStateList = ColorStateList.valueOf(ResHelper.getColor(R.color.colorPrimary))
                container.backgroundTintList = colorStateList
                val previousPosition = adapter.selectedPosition
                if (clickedPosition != previousPosition) {
                    adapter.notifyItemChanged(previousPosition, true)
                    adapter.selectedPosition = clickedPosition
                    fragment.savePersonalizationItems()
                    return
                }
                fragment.hideLoading()
            }
        }
    }

    /**
     * Two bundles are equal when they wrap the same edit text, so list lookups match by field
     * alone, whatever the other views are.
     */
    inner class EditTextBundle(
        @JvmField val editText: KeyboardEditText,
        @JvmField val inputLayout: TextInputLayout,
        val charCountView: TextView,
        val container: ViewGroup
    ) {

        override fun equals(other: Any?): Boolean {
            if (this === other) {
                return true
            }
            if (other != null && javaClass == other.javaClass) {
                val that = other as EditTextBundle
                return editText == that.editText
            }
            return false
        }

        override fun hashCode(): Int {
            return Objects.hash(editText)
        }
    }

    class UploadInfoBeforePersonalize
}
