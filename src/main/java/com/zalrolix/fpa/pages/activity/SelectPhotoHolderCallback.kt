/*
 * Routes a callback down one of two paths, chosen by which constructor built it. Path 0 takes
 * freshly loaded template data and stamps it with the product's overlay id and SKU. It then
 * carries text over from the activity's current sub templates and pushes the result into the
 * activity, its view model and its compose view model. Path 1 leaves the activity: it opens the
 * designer with a config built from the activity's flags, or sets RESULT_OK when the activity came
 * from my deals, and then finishes.
 */
package com.zalrolix.fpa.pages.activity

import android.app.Activity
import android.os.Parcelable
import com.zalrolix.fpa.helper.FPASelectPhotoListener
import com.zalrolix.fpa.manager.FPAManager
import com.zalrolix.ucd.fragment.carousel.OrientationProductDesignManager
import com.zalrolix.ucd.model.UCDFullData
import com.zalrolix.ucd.utils.resetTextWithNewSubTemplate
import com.pelvobex.lib.network.responses.product.ProductDesign

/**
 * Being a one-argument function type lets this object be passed wherever an (Any?) -> Unit
 * callback is expected; invoke casts its argument according to branch.
 */
class SelectPhotoHolderCallback : (Any?) -> Unit {
    /**
     * 0 from the product constructor, 1 from the template constructor; payload and extra hold
     * different types on each path.
     */
    val branch: Int
    val payload: Parcelable?
    val extra: Any?
    val activity: SelectPhotoHolderActivity

    constructor(product: ProductDesign, listener: FPASelectPhotoListener, activity: SelectPhotoHolderActivity) {
        this.branch = 0
        this.activity = activity
        this.payload = product
        this.extra = listener
    }

    constructor(activity: SelectPhotoHolderActivity, ucdData: UCDFullData?, pid: String) {
        this.branch = 1
        this.activity = activity
        this.payload = ucdData
        this.extra = pid
    }

    override fun invoke(p1: Any?) {
        if (this.branch == 0) {
            val product = this.payload as ProductDesign
            // With a null argument every ucdData?. step below does nothing, so the activity's
            // template and configurations end up null.
            var ucdData = p1 as UCDFullData?
            
            OrientationProductDesignManager.portraitEnabled = true
            val extraData = product.designExtraData
            // A product without designExtraData yields null here, which clears selectUucdOverlayId
            // rather than keeping an older value.
            val overlayId = if (extraData != null) extraData.overlayId else null
            
            ucdData?.ucdConfigurations?.subPart1?.selectUucdOverlayId = overlayId
            ucdData?.ucdConfigurations?.subPart1?.selectSkuId = product.skuId
            
            // Carry the text of matching sub templates over to the newly loaded template
            val subs = ucdData?.ucdTemplate?.subTemplates
            // Each new sub template takes the text objects of the held sub template with the same
            // id, converted to the new layout. With no matching id, its own textObjects are kept.
            val updatedSubs = subs?.map { sub ->
                val holderSub = activity.ucdTemplate?.subTemplates?.find { it.id == sub.id }
                val newTextObjs = holderSub?.textObjects?.map { to ->
                    resetTextWithNewSubTemplate(holderSub, sub, to, activity.ucdConfigurations)
                }
                sub.copy(textObjects = newTextObjs?.let { ArrayList(it) } ?: sub.textObjects)
            }
            // When the new template has no sub templates, updatedSubs is null and the copied
            // template also has null subTemplates.
            ucdData = ucdData?.copy(ucdTemplate = ucdData.ucdTemplate?.copy(subTemplates = updatedSubs?.let { ArrayList(it) }))
            
            // These activity fields must be set first, since the compose view model copies them on
            // the lines below.
            this.activity.ucdTemplate = ucdData?.ucdTemplate
            this.activity.ucdConfigurations = ucdData?.ucdConfigurations
            this.activity.viewModel.updateFullData(ucdData)
            
            val cmv = this.activity.getComposeViewModel()
            cmv.ucdTemplate = this.activity.ucdTemplate
            cmv.ucdConfigurations = this.activity.ucdConfigurations
            
            // Copying keeps later edits to the activity's list out of the value published to the
            // flow.
            val selectedList = java.util.ArrayList(this.activity.selectedPhotos)
            val flow = cmv.selectedPhotosFlow
            // Re-reads the current value and retries until compareAndSet swaps in selectedList.
            while (true) {
                val old = flow.value
                if (flow.compareAndSet(old, selectedList)) break
            }
        } else {
            val ucdData = this.payload as UCDFullData?
            val pid = this.extra as String
            val dealId = p1 as Long?
            this.activity.runOnUiThread(com.zalrolix.fpa.pages.activity.DismissProgressRunnable(this.activity))
            
            // Coming from my deals skips the designer and only reports RESULT_OK; both paths
            // finish the activity.
            if (!this.activity.fromMyDeals) {
                val isPdp = ucdData?.ucdConfigurations?.isPdpDesign()
                val isPet = ucdData?.ucdConfigurations?.isPetPortrait()
                val uploadPhoto = this.activity.viewModel.uploadPhoto
                // If uploadPhoto is null, toString on the null result yields the text "null".
                val uploadJsonStr = uploadPhoto?.toJson().toString()
                val hasExtra = ucdData?.ucdConfigurations?.hasExtraTemplateData()
                val secKey = this.activity.sectionKey
                val fromEdit = this.activity.fromCartEdit
                val fromReorder = this.activity.fromReorder
                // Flags that could not be read from the configurations default to false.
                val config = DesignerPageConfig(pid, isPdp ?: false, isPet ?: false, hasExtra ?: false, uploadJsonStr, fromEdit, secKey, fromReorder)
                FPAManager.goToDesigner(this.activity, config)
            } else {
                this.activity.setResult(Activity.RESULT_OK)
            }
            this.activity.finish()
        }
    }
}
