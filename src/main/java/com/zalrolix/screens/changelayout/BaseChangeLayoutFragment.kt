/*
 * Base fragment for a "choose layout" screen that shows a scrolling layout preview above an
 * embedded photo picker. onCreateView inflates the binding, and onViewCreated builds the toolbar,
 * a ChangeLayoutPreviewView fed by getLayoutList and getInitialPosition, and an MDSelectPhotoView
 * shown in flSelectPhoto, then adds a menu whose Done item triggers the picker's done action. The
 * fragment registers itself as the picker's internal updater, so internalPhotoWillSelect checks
 * each selection against selectionLocked, the subclass's count limit and a file-size cap. Picker
 * done and cancel reach the subclass's onPickerFinished, and addPhotoToCart turns a picked Photo
 * into a cart item according to its source.
 */
package com.zalrolix.screens.changelayout

import android.app.Activity
import android.content.Intent
import android.content.res.Configuration
import android.graphics.Color
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.core.view.MenuProvider
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.recyclerview.widget.RecyclerView
import com.alnoro.wrenda.commonlibrary.base.BaseActivity
import com.alnoro.wrenda.commonlibrary.model.LiveChatParams
import com.alnoro.wrenda.commonlibrary.tools.device.DeviceUtil
import com.zalrolix.common.MDCart
import com.zalrolix.common.MDCart.MDCartItem
import com.zalrolix.common.MDCommonOperationManager
import com.zalrolix.fp.commonbusiness.livechat.LiveChatManager
import com.zalrolix.fpie.R
import com.zalrolix.fplib.FPLib
import com.zalrolix.fplib.FPLocalize
import com.zalrolix.fplib.facedetection.WDFaceResult
import com.zalrolix.fplib.workflow.selectphoto.InternalSelectPhotoUpdater
import com.zalrolix.fplib.workflow.selectphoto.SelectPhotoBottomView
import com.zalrolix.fplib.workflow.selectphoto.SelectPhotoParams
import com.zalrolix.fplib.workflow.selectphoto.SelectPhotoPicker
import com.zalrolix.fplib.workflow.selectphoto.common.CustomParams
import com.zalrolix.fplib.workflow.selectphoto.common.Photo
import com.zalrolix.fplib.workflow.selectphoto.common.Source
import com.zalrolix.fplib.workflow.selectphoto.v2.MDSelectPhotoView
import com.zalrolix.mydeaslib.databinding.FragmentSelectPhotoChangeLayoutBinding
import com.zalrolix.screens.MDBaseFragment
import com.zalrolix.screens.mydeals.upsell.MDUpsellManager
import com.zalrolix.screens.mydeals.upsell.mc.McUtils
import com.zalrolix.screens.mydeals.upsell.product.dynamic.DynamicPCUManager
import com.zalrolix.screens.mydeals.upsell.product.dynamic.DynamicViewManager
import com.zalrolix.screens.mydeals.upsell.product.dynamic.model.DynamicItem
import com.zalrolix.screens.mydeals.upsell.product.dynamic.model.DynamicPhoto
import com.zalrolix.views.pcuview.PCUView
import java.lang.ref.WeakReference

abstract class BaseChangeLayoutFragment<T, H : RecyclerView.ViewHolder> : MDBaseFragment(),
  OnCreateViewHolder<H>, OnBindViewHolder<H>, InternalSelectPhotoUpdater {
  companion object {
    var sequence = 0
    @JvmStatic
    fun applyFaceResult(result: WDFaceResult?, item: MDCartItem?) {
      if (result == null || item == null) {
        return
      }
      val addToCart = MDCart.getInstance().findItemById(item.itemId)
      addToCart?.faceResult = result
    }
  }


  /**
   * While true, internalPhotoWillSelect refuses every photo without showing a dialog.
   */
  var selectionLocked = false
  lateinit var binding: FragmentSelectPhotoChangeLayoutBinding
  lateinit var picker: MDSelectPhotoView
  lateinit var preView: ChangeLayoutPreviewView<T, H>
  /**
   * Read in onViewCreated and getPreviewWidth, so set it before the view is created.
   */
  var fullWidthMode = false
  /**
   * Fallback overlay name for createPcuView when the template gives no chooseLayoutOverlay.
   */
  var defaultLayoutName: String? = null
  val layoutItems = arrayListOf<DynamicPhoto>()
  val photoItems = arrayListOf<MDCartItem>()
  /**
   * When false, the Done menu item still consumes the click but does not call the picker.
   */
  var doneEnabled = true



  /**
   * Holds the fragment weakly so the picker does not keep it alive; once the fragment is collected
   * both callbacks do nothing.
   */
  class MySelectPhotoBottomViewListener(val listener: WeakReference<BaseChangeLayoutFragment<*, *>>): SelectPhotoBottomView.ISelectPhotoBottomViewListener {
    override fun onPickerDoneClick() {
      listener.get()?.onPickerFinished(true)
    }

    override fun onPickerCancel() {
      listener.get()?.onPickerFinished(false)
    }

  }

  /**
   * Receives true from the picker's Done button and false from its cancel.
   */
  abstract fun onPickerFinished(result: Boolean)
  abstract fun getInitialPosition(): Int

  abstract fun getLayoutList(): List<T>

  /**
   * Picks the cart call by source: Local passes path as the low-res path too and updates upsell
   * info at once, JallaTor has its own factory, Dropbox passes no fallback path, and every other
   * source also passes pathFallBack.
   */
  open fun addPhotoToCart(result: WDFaceResult?, item: Photo, guid: String?): MDCartItem {
    var addToCart = when (item.from) {
      Source.Local -> MDCart.getInstance()
        .addPhotoforPCU(item, item.path, null, item.path).apply {
          updateUpsellInfo()
        }
      Source.JallaTor -> MDCart.getInstance()
        .createItemFromJallaTor(item.path, item.lowResPath, item)
      Source.Dropbox, Source.DropboxListAll -> MDCart.getInstance()
        .addPhotoforPCU(item, item.path, null, item.lowResPath)
      else -> MDCart.getInstance().addPhotoforPCU(item, item.path, item.pathFallBack, item.lowResPath)
    }
    // Non-local items also get the guid, the photo name as low-res URI and the photo id, and
    // upsell info is refreshed after those are set.
    if (item.from != Source.Local) {
      addToCart.guid = guid
      addToCart.lowResUri = item.name
      //photo's id
      addToCart.setPhotoId(item.id)
      addToCart.updateUpsellInfo()
    }

    // set the result to the cart item.
    result?.let {
      // The cart's stored copy always gets the result, but the returned item gets it only when a
      // face-detect interface is registered, after that interface is notified.
      applyFaceResult(it, addToCart)
      val manager = FPLib.getInstance().faceDetectInterface
      if (manager != null) {
        manager.onFaceDetected(result, item)
        addToCart.faceResult = result
      }
    }

    // The item is tagged with the activity name only when a deep link URL is current and either
    // equals the resolved model's URL ignoring case or is pending for the current upsell type.
    val deepLinkUrl = McUtils.getInstance().currentUrl
    val upsellType = MDUpsellManager.getInstance().getUpsellFrom()
    if (!TextUtils.isEmpty(deepLinkUrl)) {
      val currentDeeplinkUrl = McUtils.getInstance().resolveModel()?.getDeepLinkUrl()
      if (deepLinkUrl.equals(currentDeeplinkUrl, ignoreCase = true) ||
        McUtils.getInstance().isPendingDeepLink(upsellType, deepLinkUrl)) {
        addToCart.extraPhotoId = McUtils.getInstance().getActivityName()
      }
    }
    return addToCart
  }

  abstract fun getSelectedCount(): Int
  abstract fun getMaxPhotoCount(): Int

  abstract fun indexOfItem(item: T): Int

  override fun onCreate(savedInstanceState: Bundle?) {
    setHasOptionsMenu(true)
    super.onCreate(savedInstanceState)
  }

  override fun onCreateView(
    inflater: LayoutInflater,
    container: ViewGroup?,
    savedInstanceState: Bundle?
  ): View {
    // Inflated without a container; binding must exist before onViewCreated, getChatParams and
    // setToolbarTitle are used.
    binding = FragmentSelectPhotoChangeLayoutBinding.inflate(inflater)
    return binding.root
  }

  open fun createPcuView(item: DynamicItem, position: Int, count: Int): PCUView {
    // Looks up the template's layout by layoutId and falls back to the template's default layout
    // when that lookup returns null.
    var template = DynamicPCUManager.getInstance().getLayout(item.templateName, item.layoutId)
    if (template == null) {
      val pcuDynamicTemplate =
        DynamicPCUManager.getInstance().getTemplate(item.templateName)
      template = pcuDynamicTemplate.findLayoutByName(pcuDynamicTemplate.defaultLayoutName)
    }
    var layoutName = template?.chooseLayoutOverlay
    if (layoutName == null) layoutName = ""
    // A null chooseLayoutOverlay is treated as empty; then defaultLayoutName wins if non-empty,
    // otherwise the template's overlay is used, which needs a template to have been found.
    if (TextUtils.isEmpty(layoutName)) {
      layoutName =
        if (!TextUtils.isEmpty(defaultLayoutName)) {
          defaultLayoutName!!
        } else {
          template!!.overlay
        }
    }

    val map =
      DynamicViewManager.buildViewParamMapForPage(item, layoutName, position, count, null)
    val photoSlotIds = DynamicViewManager.getPhotoSlotIds(item.templateName, item.layoutId)
    var dcs = DynamicViewManager.getCaptionSlotIds(item.templateName, item.layoutId)
    val flag:PCUView.ViewFlag = PCUView.ViewFlag(
        false,
        true,
        false,
        false
      )
    var view = DynamicViewManager.getInstance().createView(requireContext(), item, map, photoSlotIds, dcs, flag, null)
    return view
  }


  /**
   * Only valid after onViewCreated has created preView.
   */
  fun getCurrentItem2():T {
    return preView.currentItem
  }

  // preview width as a share of the screen width, depending on the device type
  fun getPreviewWidth(): Int {
    // Example: a 1080 px wide screen with device-type ordinal 1 gives 1080 × 0.65 = 702 px; in
    // fullWidthMode it gives 1080.
    val screenWidth = DeviceUtil.getScreenSize(requireContext()).width.toFloat()
    val ratio = if (fullWidthMode) {
      1.0f
    } else {
      when (DeviceUtil.checkDeviceType(requireActivity().application).ordinal) {
        0 -> 0.6f
        1 -> 0.65f
        2 -> 0.75f
        else -> 0.8f
      }
    }
    return (screenWidth * ratio).toInt()
  }

  abstract fun refreshLayout()

  /**
   * Called only when the activity handles the change itself, so the fragment is not recreated;
   * refreshLayout lets the subclass redo size-dependent layout such as the width from
   * getPreviewWidth.
   */
  override fun onConfigurationChanged(newConfig: Configuration) {
    super.onConfigurationChanged(newConfig)
    refreshLayout()
  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)

    binding.toolbar.title = getString(R.string.TXT_CHOOSE_LAYOUT)
    binding.toolbar.setTitleTextColor(Color.WHITE)
    binding.toolbar.setNavigationIcon(R.drawable.ic_action_arrow_left)
    binding.toolbar.setNavigationOnClickListener { requireActivity().onBackPressed() }

    val appCompatActivity = activity as? BaseActivity
    // The toolbar becomes the action bar only when the host is a BaseActivity.
    appCompatActivity?.setSupportActionBar(binding.toolbar)

    preView = ChangeLayoutPreviewView<T, H>(requireContext())
    binding.changeLayout.addView(preView)
    // The preview scrolls a layout in by that layout's start offset.
    preView.setup(this, this, fullWidthMode) { pos -> indexOfItem(getLayoutList()[pos]) }
    preView.setLayoutData(getLayoutList())
    (preView.layoutParams as FrameLayout.LayoutParams).apply {
      topMargin = context?.resources?.getDimensionPixelSize(R.dimen.preview_indicator_height) ?: 0
      preView.layoutParams = this
    }
    // Set after the layout data so the initial position refers to loaded items.
    preView.setCurrentPosition(getInitialPosition())

    picker = MDSelectPhotoView(
      requireContext(),
      parentFragmentManager,
      false,
      true,
      false,
      false,
      true,
      false,
      null
    )

    picker.setSelectPhotoParams(SelectPhotoParams().apply {
      fromMyDeals = true
    })

    picker.setSelectPhotoBottomViewListener(MySelectPhotoBottomViewListener(WeakReference(this)))
    picker.setEnableDeselectPhoto(true)
    picker.setHideBottomBar50Percent(true)

    picker.setFPHideBottomBar(true)

    picker.setSkipPbTitleUpdateLogic(true)
    // Registered through a static setter, so the picker sends its will-select checks and title
    // requests to this fragment.
    SelectPhotoPicker.setInternalSelectPhotoUpdater(this)

    picker.isPhotoBookSourceEnable = MDUpsellManager.getInstance().hasMatchingProduct()
    picker.showSelectPhoto(binding.flSelectPhoto, binding.flSelectPhoto)
    val fragment = this
    // Tied to viewLifecycleOwner at RESUMED, so the items show only while the view is resumed and
    // are removed when the view is destroyed.
    requireActivity().addMenuProvider(object : MenuProvider {
      override fun onCreateMenu(menu: Menu, menuInflater: MenuInflater) {
        // Skips menu building when the fragment is no longer attached to its activity.
        if (!fragment.isAdded) {
          return
        }
        LiveChatManager.addLiveChatToOptionMenu(menu)
        MDCommonOperationManager.CommonMenuCreation(menu, R.string.TXT_DONE, -1)
      }

      override fun onMenuItemSelected(menuItem: MenuItem): Boolean {
        when (menuItem.itemId) {
          android.R.id.home -> {
            fragment.requireActivity().onBackPressed()
            return true
          }
          R.id.navigate_next -> {
            // click next
            if (fragment.doneEnabled) {
              fragment.picker.onClickDone()
            }
            return true
          }
          else -> {
            val liveChartOpen = LiveChatManager.isLiveChartOpen
            // Item id 10001 opens the help bottom sheet only when the host is a BaseActivity; any
            // other unknown item falls through and returns false.
            if (menuItem.itemId == 10001) {
              (fragment.activity as? BaseActivity)?.let { activity ->
                val params: LiveChatParams = activity.getChatParams()
                LiveChatManager.showHelpBottomSheet(activity, params)
                return true
              }
            }
          }
        }
        return false
      }
    }, viewLifecycleOwner, Lifecycle.State.RESUMED)
  }

  override fun getSelectPhotoTitle(currentMode: SelectPhotoPicker.PickerMode?, selectedPhotoCount: Int): String {
    return ""
  }

  override fun onResume() {
    super.onResume()
    // Relies on picker, which exists only after onViewCreated.
    picker.setLatestAlbum()
  }

  override fun cancelled() {}
  override fun dismissed(callbackActivity: Activity?) {}

  override fun willDismissed(): SelectPhotoPicker.PhotoWillSelectReturnType {
    return SelectPhotoPicker.PhotoWillSelectReturnType.CAN_SELECT
  }

  /**
   * Checks run in order: the lock, then the count limit, then the size. photo must be non-null,
   * and a non-empty size must parse as a Long or toLong throws.
   */
  override fun internalPhotoWillSelect(selectedItemsString: String?, photo: Photo?, params: CustomParams?): SelectPhotoPicker.PhotoWillSelectReturnType {
    if (selectionLocked) {
      return SelectPhotoPicker.PhotoWillSelectReturnType.CANNOT_SELECT
    }

    // Example: with a maximum of 10 and 10 already selected, the 11th pick is refused with a
    // dialog whose texts are formatted with 10.
    if (getSelectedCount() >= getMaxPhotoCount()) {
      val result = SelectPhotoPicker.PhotoWillSelectReturnType.CANNOT_SELECT_DIALOG
      result.setDialog(String.format(FPLocalize.getString(R.string.TXT_MAX_PHOTO_WARNING_TITLE), getSelectedCount()),
        String.format(FPLocalize.getString(R.string.TXT_MAX_PHOTO_WARNING_CONTENT), getSelectedCount()))
      return result
    }
    if (!TextUtils.isEmpty(photo!!.size)) {
      val photoSize = photo.size!!.toLong()
      // The cap is 50 × 1024 × 1024 = 52,428,800 bytes; a size of "60000000" shows the too-large
      // dialog.
      if (photoSize > 50 * 1024 * 1024) {
        val result = SelectPhotoPicker.PhotoWillSelectReturnType.CANNOT_SELECT_DIALOG
        result.setDialog(FPLocalize.getString(R.string.TXT_FILE_TOO_LARGE_TITLE), FPLocalize.getString(R.string.TXT_FILE_TOO_LARGE_INFO))
        return result
      }
    }
    return SelectPhotoPicker.PhotoWillSelectReturnType.CAN_SELECT
  }

  override fun LaunchLoginViewWithinFlowEvent(activity: Activity?, source: com.zalrolix.fplib.workflow.selectphoto.common.Source) {}
  override fun enterMultiTilesWorkflow(): Boolean {
    return false
  }

  override fun getChatParams(): LiveChatParams {
    // The chat title follows the current toolbar title, including any set through setToolbarTitle.
    val title = binding.toolbar.title
    return LiveChatParams("MydealsDesigner", title.toString())
  }

  override fun showSaveOrderDialog(callbackActivity: Activity?) {
  }

  override fun ProcessingNextOperation(fragment: Fragment?) {}

  override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
    super.onActivityResult(requestCode, resultCode, data)
    // Forwards every result to the picker so screens it launched can report back.
    picker.onActivityResult(requestCode, resultCode, data)
  }

  fun setToolbarTitle(title: String) {
    binding.toolbar.title = title
  }

}
