/*
 * Hosts the photo picker's gallery and decides what happens when the user taps Next, Done or Up.
 * The factory builds instances with the live-chat flag in their arguments, and initOptionMenu adds
 * the action item and sends its taps to onNextPressed. onNextPressed hands the tap to the
 * container, to onNextPressedDefault in the MD calendar workflow, to the default album, or to the
 * select listener. dismissPicker asks the listener whether the picker may close and then finishes
 * the activity. Between onStart and onStop the fragment sits in GalleryNextActionManager's shared
 * listener set, which updates defaultAlbumEnabled.
 */
package com.alnoro.jallator.workflow.pages.selectphoto

import android.os.Bundle
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.widget.Toast
import androidx.camera.core.processing.ThreeArgDispatchingRunnable
import androidx.core.view.MenuProvider
import app.dialogs.DialogClickHandler
import com.alnoro.jallator.tools.SelfServiceUtil
import com.alnoro.wrenda.commonlibrary.base.IBackPressable
import com.alnoro.wrenda.commonlibrary.view.SafeToast
import com.zalrolix.fplib.FPLib
import com.zalrolix.fplib.workflow.selectphoto.SelectPhotoPicker
import com.zalrolix.fplib.workflow.selectphoto.v2.BaseGallerysFragment
import com.zalrolix.fpie.R
import com.zalrolix.gallerylib.manager.GalleryNextActionManager
import com.zalrolix.gallerylib.tracking.GalleryAmplitudeHelper
import com.zalrolix.tracklib.BestPhotosSelectPhotosNextClickedEvent
import com.zalrolix.tracklib.TrackEventManager
import com.zalrolix.wrenda.tools.addButtonForContentDescription

class FPGallerysFragment : BaseGallerysFragment(), GalleryNextActionManager.NextStateListener {
    /**
     * Decides whether an empty selection opens the default album or shows a toast; only
     * onNextStateChanged changes it.
     */
    private var defaultAlbumEnabled  = true
    companion object {
         @JvmField
         val FACTORY :BaseGallerysFragment.Factory = object : BaseGallerysFragment.Factory() {
            override fun createGallerysFragment(createLiveChatMenu: Boolean): BaseGallerysFragment {
                val result = FPGallerysFragment()
                var args = Bundle()
                args.putBoolean("createLiveChatMenu", createLiveChatMenu)
                result.arguments = args
                return result
            }
        }
    }

    /**
     * Closes the picker only when the listener allows it; an ASK_CONFIRM_SELECT answer or a
     * non-selectable answer leaves the picker open and the activity running.
     */
    fun dismissPicker() {
        // With nothing selected the options menu is rebuilt before closing.
        if (selectPhotosCount <= 0) {
            activity?.invalidateOptionsMenu()
        }
        gallerySelectListener?.let { listener ->
            val notifyResult = listener.willDismissed()
            if(notifyResult == SelectPhotoPicker.PhotoWillSelectReturnType.ASK_CONFIRM_SELECT){
                activity?.let{
                    // The confirmation is posted to the main thread and the method returns, so
                    // listener.dismissed is not called and the activity is not finished here.
                    FPLib.getInstance().postToMainThread(ThreeArgDispatchingRunnable(it, 24, notifyResult, DialogClickHandler(
                        5,this,listener)))
                    return
                }
                // Even without an activity the confirm case stops here.
                return
            }
            if (notifyResult != null && !notifyResult.isSelectable){
                return
            }
            listener.dismissed(activity)
        }
        // The activity is kept only when a select view exists and the MD calendar workflow is
        // active; a missing listener still reaches this check.
        if(selectPhotoView == null || !isMDCalendarWorkflow){
            activity?.finish()
        }
    }

     /**
      * Called through GalleryNextActionManager while this fragment is registered between onStart
      * and onStop.
      */
     override fun onNextStateChanged(defaultAlbumEnabled: Boolean) {
        this.defaultAlbumEnabled = defaultAlbumEnabled
    }

    override fun initOptionMenu() {
        super.initOptionMenu()
        // Tying the provider to viewLifecycleOwner removes the menu item when the fragment's view
        // is destroyed.
        requireActivity().addMenuProvider(object:MenuProvider{
            override fun onCreateMenu(menu: Menu, menuInflater: MenuInflater) {
                // Single-select mode gets no action item; the item's id is the same string
                // resource as its title, which onMenuItemSelected matches against.
                if(!this@FPGallerysFragment.isSingleSelectMode){
                    val item = when(pickerMode){
                        SelectPhotoPicker.PickerMode.MODE_SELECTPHOTO_POP_NODUPLICATE -> {
                            menu.add(0, R.string.TXT_DONE, 1,  R.string.TXT_DONE)
                        }
                        else -> {
                            menu.add(0, R.string.navigate_next, 1,  R.string.navigate_next)
                        }
                    }
                    item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS)
                    item.setContentDescription(addButtonForContentDescription(item.title.toString()))
                }
            }

            override fun onMenuItemSelected(item: MenuItem): Boolean {
                // Without a select view no item is consumed, so other menu handlers may take it.
                val view = selectPhotoView?:return false
                val id = item.itemId
                when (id) {
                    android.R.id.home ->{
                        // Up is consumed only when the view reports it went back, and only then is
                        // the activity's back handling run.
                        val backed = view.goBackIfNeeded()
                        if(backed){
                            (activity as? IBackPressable)?.onBackPressedV2()
                        }
                        return backed
                    }
                    R.string.TXT_DONE,R.string.TXT_SKIP,R.string.navigate_next -> {
                        // Page state is saved before any skip or next handling, so both act on the
                        // current state.
                        view.savePageState()
                        if(item.itemId == R.string.TXT_SKIP){
                            view.onSkipClick()
                        }
                        onNextPressed()
                        return true
                    }
                    else -> return false
                }
            }

        }, viewLifecycleOwner)
    }

    override fun onNextPressed() {
        // If the container takes the tap, no tracking or navigation happens here.
        if(tryHandleNextByContainer())
            return
        selectPhotoView?.let{
            if(it.isBestPhotoOnlyMode){
               val completed = it.getAiPickSelectedPhotosCount()
               val selected = selectPhotosCount
                // The best-photo event is sent only in best-photo-only mode and only for this app.
                if(GalleryAmplitudeHelper.isJallaTorApp()){
                    BestPhotosSelectPhotosNextClickedEvent().let{ event ->
                        event.selectedPhotoCount = completed
                        event.totalPhotoCount = selected

                        TrackEventManager.dispatch(event)
                    }

                }
            }
        }
        FPLib.getInstance().amplitudeInterface?.let{
            it.trackError()
            it.trackUploadFinish()
        }

        // The MD calendar workflow skips the default-album and listener paths.
        if(isMDCalendarWorkflow){
            onNextPressedDefault()
            return
        }
        // Example: zero photos with defaultAlbumEnabled true opens the default album; with it
        // false a toast asks for a selection.
        if(selectPhotosCount <= 0){
            if (defaultAlbumEnabled){
                enterDefaultAlbum()
            }else{
                activity?.let {
                    SafeToast.makeText(it, getString(R.string.select_photos_to_continue), Toast.LENGTH_SHORT).show()
                }
            }
        }else{
            gallerySelectListener?.ProcessingNextOperation(this)
        }
    }

    /**
     * Example: zero photos in MODE_SELECTPHOTO_ADDPAGES outside the multi-tiles workflow cancels
     * and closes the picker; in the two NODUPLICATE modes it runs back handling and then cancels.
     * Other modes, or the multi-tiles case, only show the toast.
     */
    override fun onNextPressedDefault() {
        val selectCount = selectPhotosCount
        val pickerMode = this.pickerMode
        if (selectCount <= 0) {
            when(pickerMode) {
                SelectPhotoPicker.PickerMode.MODE_SELECTPHOTO_ADDPAGES,
                SelectPhotoPicker.PickerMode.MODE_SELECTPHOTO_POP_NODUPLICATE,
                SelectPhotoPicker.PickerMode.MODE_SINGLECHOICE_NODUPLICATE -> {
                    // In the multi-tiles workflow an empty selection only shows the hint below
                    if(!enterMultiTilesWorkflow()){
                        if(pickerMode == SelectPhotoPicker.PickerMode.MODE_SELECTPHOTO_ADDPAGES){
                            gallerySelectListener?.cancelled()
                            dismissPicker()
                        }else{
                            (activity as? IBackPressable)?.onBackPressedV2()
                            gallerySelectListener?.cancelled()
                        }
                        return
                    }
                }

                else ->{}
            }
            activity?.let {
                SafeToast.makeText(it, getString(R.string.select_photos_to_continue), Toast.LENGTH_SHORT).show()
            }
        }else{
            // A non-empty selection always goes through dismissPicker's listener check.
            dismissPicker()
        }
    }

    override fun onStart() {
        super.onStart()
        // Without a select listener the picker cannot deliver a result, so the user is sent back
        // to the start.
        if(null == gallerySelectListener){
            this.activity?.let{
                SelfServiceUtil.returnToStart(it);
            }
        }

        // The shared listener set is changed only under lockSet, because other threads may go
        // through it.
        synchronized(GalleryNextActionManager.lockSet){
            GalleryNextActionManager.listeners.add(this)
        }
    }

    override fun onStop() {
        super.onStop()
        synchronized(GalleryNextActionManager.lockSet){
            GalleryNextActionManager.listeners.remove(this)
        }
    }
 }
