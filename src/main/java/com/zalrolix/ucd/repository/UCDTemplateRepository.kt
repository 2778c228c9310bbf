package com.zalrolix.ucd.repository

import com.zalrolix.fpa.model.CommonUpsellItem
import com.alnoro.wrenda.commonlibrary.retrofit.ApiClient
import com.alnoro.wrenda.commonlibrary.tools.LoggerUtil
import com.zalrolix.ucd.database.UCDTemplateLocalDataSource
import com.zalrolix.ucd.database.UCDUploadPhotoEntity
import com.zalrolix.ucd.model.UCDSaveXmlApiState
import com.zalrolix.ucd.model.UCDTemplateResponse
import com.zalrolix.ucd.network.UCDApiStores
import kotlinx.coroutines.withContext
import com.zalrolix.ucd.model.AssetsObject
import com.zalrolix.ucd.model.CreateUCDTemplateResponse
import com.zalrolix.ucd.model.IRaster
import com.zalrolix.ucd.model.FavoriteProductResponse
import com.zalrolix.ucd.model.ObjectEditMode
import com.zalrolix.ucd.model.PhotoObject
import com.zalrolix.ucd.model.TextObject
import com.zalrolix.ucd.model.UCDMagicMessageResponse
import com.zalrolix.ucd.model.UCDPreviewResponse
import com.zalrolix.ucd.model.RasterObject
import com.zalrolix.fplib.upload.imageupload.UploadPhoto
import com.zalrolix.fplib.workflow.selectphoto.common.Photo
import com.zalrolix.ucd.model.UCDConfigurations
import com.zalrolix.ucd.model.FPASize
import com.zalrolix.fpa.repository.FPAUcdRepository
import com.zalrolix.ucd.model.UCDHoliday
import com.zalrolix.ucd.model.UUCDEffects
import com.zalrolix.ucd.model.UCDFullData
import com.zalrolix.ucd.model.UCDSubTemplate
import com.zalrolix.ucd.model.UCDTemplate
import com.google.gson.Gson
import com.zalrolix.ucd.model.AddToCartResponse
import com.zalrolix.ucd.model.CartItem
import com.pelvobex.lib.network.responses.product.DuplicatePhotoResponse
import com.zalrolix.ucd.model.UUCDDetectPhotoResponse
import okhttp3.RequestBody
import com.zalrolix.ucd.model.CustomConfig
import com.zalrolix.ucd.model.Upselling
import com.zalrolix.ucd.uistate.UCDSelectLayoutDoneApiStatus
import com.zalrolix.ucd.utils.getNoEditTextCount
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.future.future
import java.util.concurrent.CompletableFuture
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.map
import androidx.lifecycle.LiveData
import androidx.lifecycle.asLiveData
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow

/**
 * Holds the design being edited (template and configurations) in one flow, and keeps it in the local
 * database ([UCDTemplateLocalDataSource]). Its other routines stand in the files beside it as
 * extensions.
 */
object UCDTemplateRepository {

    /** Database work goes through one thread, so saves never overlap. */
    val dispatcher: CoroutineDispatcher get() = UCDTemplateLocalDataSource.dbDispatcher

    val ioDispatcher: CoroutineDispatcher = Dispatchers.IO

    val localDataSource: UCDTemplateLocalDataSource get() = UCDTemplateLocalDataSource

    /** The design being edited; every name below reads this one flow. */
    internal val sFullDataFlow = MutableStateFlow<UCDFullData?>(null)

    val _ucdFullData: MutableStateFlow<UCDFullData?> get() = sFullDataFlow
    val ucdFullData: StateFlow<UCDFullData?> get() = sFullDataFlow
    val fullDataFlow: StateFlow<UCDFullData?> get() = sFullDataFlow
    val fullDataState: StateFlow<UCDFullData?> get() = sFullDataFlow
    val fullData: StateFlow<UCDFullData?> get() = sFullDataFlow
    val currentFullData: StateFlow<UCDFullData?> get() = sFullDataFlow
    val fullDataStateFlow: StateFlow<UCDFullData?> get() = sFullDataFlow

    /** Emits each design loaded from the database or the server. */
    internal val sTemplateFlow = MutableSharedFlow<UCDFullData?>(replay = 1)
    val templateFullData: SharedFlow<UCDFullData?> get() = sTemplateFlow
    val templateFlow: Flow<UCDTemplate?> get() = sTemplateFlow.map { it?.ucdTemplate }

    /** The design flow for observers without a coroutine. */
    val fullDataLiveData: LiveData<UCDFullData?> by lazy { sFullDataFlow.asLiveData() }

    fun getConfigurations(): UCDConfigurations? = sFullDataFlow.value?.ucdConfigurations
    fun currentConfigurations(): UCDConfigurations? = getConfigurations()

    /** True when one of the cart items (JSON) carries UUCD properties under one of its sizes. */
    fun isItemsUcd(items: org.json.JSONArray?): Boolean {
        if (items == null) return false
        for (i in 0 until items.length()) {
            val sizes = items.optJSONObject(i)?.optJSONObject("sizes") ?: continue
            for (key in sizes.keys()) {
                if (sizes.optJSONObject(key)?.has("uucd_properties") == true) return true
            }
        }
        return false
    }
    fun getUCDConfigurations(): UCDConfigurations? = getConfigurations()
    fun getUcdConfigurations(): UCDConfigurations? = getConfigurations()
    fun getCurrentConfigurations(): UCDConfigurations? = getConfigurations()
    fun currentUcdConfigurations(): UCDConfigurations? = getConfigurations()
    @JvmStatic fun getCurrentProduct(): UCDConfigurations? = getConfigurations()
    fun getTemplateConfig(): UCDConfigurations? = getConfigurations()
    fun getSampleData(): UCDConfigurations? = getConfigurations()
    @get:JvmName("getUcdConfigurationsValue")
    val ucdConfigurations: UCDConfigurations? get() = getConfigurations()

    fun getTemplate(): UCDTemplate? = sFullDataFlow.value?.ucdTemplate
    fun currentTemplate(): UCDTemplate? = getTemplate()
    fun getCurrentTemplate(): UCDTemplate? = getTemplate()
    fun getActiveRepeat(): UCDTemplate? = getTemplate()

    suspend fun updateFullData(fullData: UCDFullData?) {
        sFullDataFlow.emit(fullData)
    }

    /** The template takes the place of the current one and is saved; with forUpdate only the template row changes. */
    suspend fun saveTemplate(template: UCDTemplate?, forUpdate: Boolean = false) {
        if (template == null) return
        val current = sFullDataFlow.value
        sFullDataFlow.emit(UCDFullData(template, current?.ucdConfigurations))
        if (forUpdate) localDataSource.updateTemplate(template)
        else localDataSource.updateTemplateAndConfig(template, current?.ucdConfigurations)
    }

    /** As [saveTemplate]; with needUndo the replaced design is kept as an undo step. */
    suspend fun updateTemplate(template: UCDTemplate?, needUndo: Boolean = false) {
        if (template == null) return
        if (needUndo) {
            val old = sFullDataFlow.value?.ucdTemplate?.subTemplates.orEmpty()
            template.subTemplates?.forEach { sub ->
                val oldSub = old.firstOrNull { it.id == sub.id }
                if (oldSub != sub) UCDUndoRedoManager.pushUndo(oldSub, sub, sub, UCDUndoRedoObjectType.SubTemplate)
            }
        }
        saveTemplate(template, forUpdate = true)
    }

    /** The stored template of the item, changed by transform, is saved and shown. */
    suspend fun updateTemplate(itemId: String?, transform: (UCDTemplate) -> UCDTemplate) {
        val template = sFullDataFlow.value?.ucdTemplate?.takeIf { itemId == null || it.itemId == itemId || itemId.isEmpty() }
            ?: return
        saveTemplate(transform(template), forUpdate = true)
    }

    /** Saves the template; with needUpdate it also becomes the one shown. */
    suspend fun updateTemplateAndUpdateValue(template: UCDTemplate?, needUpdate: Boolean = true, fromServer: Boolean = false) {
        if (template == null) return
        localDataSource.updateTemplate(template)
        if (needUpdate) sFullDataFlow.emit(UCDFullData(template, getConfigurations()))
    }

    suspend fun saveUcdTemplate(template: UCDTemplate?, autoSave: Boolean = false) = saveTemplate(template, forUpdate = true)

    /**
     * The new design (from the server) over the stored one: the new template and configurations win,
     * the stored item's ids stay where the new lack them, and a photo slot the new one leaves empty
     * keeps the user's photo of the stored one.
     */
    fun mergeFullData(current: UCDFullData?, new: UCDFullData?, productDesign: Any? = null): UCDFullData {
        val oldTemplate = current?.ucdTemplate
        val template = new?.ucdTemplate?.let { t ->
            t.copy(
                itemId = t.itemId ?: oldTemplate?.itemId,
                cartId = t.cartId ?: oldTemplate?.cartId,
                subTemplates = t.subTemplates?.map { sub ->
                    val oldSub = oldTemplate?.subTemplates?.firstOrNull { it.id == sub.id }
                    sub.copy(photoObjects = sub.photoObjects?.map { po ->
                        val oldPo = oldSub?.photoObjects?.firstOrNull { it.id == po.id }
                        if (!po.hasAddPhoto() && oldPo != null && oldPo.hasAddPhoto()) po.copyOtherPhoto(oldPo) else po
                    })
                }
            )
        } ?: oldTemplate
        val oldConfig = current?.ucdConfigurations
        val config = new?.ucdConfigurations?.let { c ->
            c.copy(itemId = c.itemId ?: oldConfig?.itemId, cartId = c.cartId ?: oldConfig?.cartId)
        } ?: oldConfig
        return UCDFullData(template, config)
    }

    suspend fun updateTemplateAndConfig(template: UCDTemplate?, configurations: UCDConfigurations?): Int {
        sFullDataFlow.emit(UCDFullData(template ?: getTemplate(), configurations ?: getConfigurations()))
        return localDataSource.updateTemplateAndConfig(template, configurations)
    }

    /** The configurations of the item (cart id), changed by updater, are saved and shown. */
    suspend fun updateConfigurations(cartId: String?, updater: (UCDConfigurations) -> UCDConfigurations) {
        val config = getConfigurations() ?: return
        if (!cartId.isNullOrEmpty() && config.cartId?.toString() != cartId && config.itemId != cartId) return
        val newConfig = updater(config)
        sFullDataFlow.emit(UCDFullData(getTemplate(), newConfig))
        localDataSource.saveConfig(newConfig)
    }

    /** Saves a new design under its item id and makes it the current one. */
    suspend fun insertTemplateAndConfig(
        imageFolderPath: String?,
        ucdTemplate: UCDTemplate?,
        ucdConfig: UCDConfigurations?,
        isCache: Boolean = false,
        callback: ((Any?) -> Any?)? = null,
    ): Long {
        val fullData = UCDFullData(ucdTemplate, ucdConfig)
        val result = localDataSource.insertOrReplaceTemplateAndConfig(imageFolderPath, ucdTemplate, ucdConfig, true)
        sFullDataFlow.emit(fullData)
        sTemplateFlow.emit(fullData)
        callback?.invoke(fullData)
        return result
    }

    suspend fun insertTemplateAndConfig(
        templateId: String?,
        template: UCDTemplate?,
        configuration: UCDConfigurations?,
        callback: (Long) -> Unit,
    ) {
        val result = insertTemplateAndConfig(templateId, template, configuration)
        callback(result)
    }

    suspend fun insertTemplateAndConfig(itemId: String?, newFullData: UCDFullData?, callback: (() -> Unit)? = null) {
        insertTemplateAndConfig(itemId, newFullData?.ucdTemplate, newFullData?.ucdConfigurations)
        callback?.invoke()
    }

    /** Saves the design without making it the current one. */
    suspend fun insertTemplateAndConfigNoEmit(itemId: String?, fullData: UCDFullData?): Long =
        localDataSource.insertOrReplaceTemplateAndConfig(itemId, fullData?.ucdTemplate, fullData?.ucdConfigurations, true)

    /** The side with the id, changed by edit, takes its place in the design, which is saved. */
    private suspend fun editSubTemplate(subTemplateId: Int?, refresh: Boolean = true, edit: (UCDSubTemplate) -> UCDSubTemplate) {
        val template = getTemplate() ?: return
        val newTemplate = template.copy(subTemplates = template.subTemplates?.map { if (it.id == subTemplateId) edit(it) else it })
        if (refresh) saveTemplate(newTemplate, forUpdate = true) else localDataSource.updateTemplate(newTemplate)
    }

    /** The side (by id) is stored in place of the old one without being shown again or kept as an undo step. */
    suspend fun saveTemplateSilently(subTemplate: UCDSubTemplate?) {
        subTemplate ?: return
        editSubTemplate(subTemplate.id, refresh = false) { subTemplate }
    }

    /** Adds, changes (by id) or removes a logo slot of its side, as an undo step. */
    suspend fun updateAssetObject(assetObject: AssetsObject?, editMode: ObjectEditMode, refresh: Boolean = true) {
        if (assetObject == null) return
        editSubTemplate(assetObject.subTemplateId, refresh) { sub ->
            val assets = sub.assetObjects.orEmpty()
            val old = assets.firstOrNull { it.id == assetObject.id }
            val newAssets = when (editMode) {
                ObjectEditMode.Add -> assets + assetObject
                ObjectEditMode.Update -> assets.map { if (it.id == assetObject.id) assetObject else it }
                ObjectEditMode.Delete -> assets.filter { it.id != assetObject.id }
            }
            UCDUndoRedoManager.pushUndo(
                if (editMode == ObjectEditMode.Add) null else old,
                if (editMode == ObjectEditMode.Delete) null else assetObject,
                sub, UCDUndoRedoObjectType.Asset
            )
            sub.copy(assetObjects = newAssets)
        }
    }

    /** The logo slot with the id takes the effects (its print colour). */
    suspend fun updateAssetObjectEffects(effects: UUCDEffects?, objectId: Int?) {
        val asset = getTemplate()?.subTemplates?.flatMap { it.assetObjects.orEmpty() }?.firstOrNull { it.id == objectId } ?: return
        updateAssetObject(asset.copy(effects = effects), ObjectEditMode.Update)
    }

    /** Removes the text from its side, as an undo step, then calls onComplete. */
    suspend fun deleteTextObject(textObject: TextObject, onComplete: () -> Unit) {
        editSubTemplate(textObject.subTemplateId) { sub ->
            UCDUndoRedoManager.pushUndo(textObject, null, sub, UCDUndoRedoObjectType.Text)
            sub.copy(textObjects = sub.textObjects?.filterNot(ObjectIdMatcher(textObject.id)))
        }
        delTextObjectActionCall(onComplete)
    }

    /** The text goes back to the default text, as an undo step, then callback runs. */
    suspend fun resetTextObject(textObject: TextObject, callback: () -> Unit) {
        val reset = textObject.copy(txt = TextObject.getDefaultTxt())
        editSubTemplate(textObject.subTemplateId) { sub ->
            UCDUndoRedoManager.pushUndo(textObject, reset, sub, UCDUndoRedoObjectType.Text)
            sub.copy(textObjects = sub.textObjects?.map { if (it.id == textObject.id) reset else it })
        }
        callback()
    }

    /** The photo slot is emptied of its photo and edits, as an undo step, then callback runs. */
    suspend fun resetPhotoObject(photoObject: PhotoObject, callback: () -> Unit) {
        val reset = photoObject.resetEditInfo()
        editSubTemplate(photoObject.subTemplateId) { sub ->
            UCDUndoRedoManager.pushUndo(photoObject, reset, sub, UCDUndoRedoObjectType.Photo)
            sub.copy(photoObjects = sub.photoObjects?.map { if (it.id == photoObject.id) reset else it })
        }
        callback()
    }

    /** Adds the text to the side with the id, as an undo step, then onDone runs. */
    suspend fun saveTextObject(subTemplateId: Int, textObject: TextObject, onDone: () -> Unit) {
        val added = textObject.copy(subTemplateId = subTemplateId)
        editSubTemplate(subTemplateId) { sub ->
            UCDUndoRedoManager.pushUndo(null, added, sub, UCDUndoRedoObjectType.Text)
            sub.copy(textObjects = sub.textObjects.orEmpty() + added)
        }
        onDone()
    }

    /**
     * The text with the same id on its side takes the new one's place in the design shown, saved and sent (add to cart,
     * the XML save), as an undo step when asked; the caller's isNeedUpdateTS keeps it from none of these.
     */
    suspend fun updateTextObject(textObject: TextObject, addCurrentStepInUndoState: Boolean = true, isNeedUpdateTS: Boolean = true) {
        editSubTemplate(textObject.subTemplateId) { sub ->
            val old = sub.textObjects?.firstOrNull { it.id == textObject.id }
            if (addCurrentStepInUndoState) UCDUndoRedoManager.pushUndo(old, textObject, sub, UCDUndoRedoObjectType.Text)
            sub.copy(textObjects = sub.textObjects?.map { if (it.id == textObject.id) textObject else it })
        }
    }

    suspend fun updateIndesignTextObject(textObject: TextObject, addCurrentStepInUndoState: Boolean) =
        updateTextObject(textObject, addCurrentStepInUndoState)

    /** A photo whose upload failed leaves its slots empty; returns the id of the side it stood on. */
    suspend fun deletePhoto(photo: UploadPhoto): Int? {
        val slots = getTemplate()?.subTemplates?.flatMap { it.photoObjects.orEmpty() }
            ?.filter { it.clientPhoto?.path == photo.filePath }.orEmpty()
        val slot = slots.firstOrNull() ?: return null
        slots.map { it.subTemplateId }.distinct().forEach { subTemplateId ->
            editSubTemplate(subTemplateId) { sub ->
                sub.copy(photoObjects = sub.photoObjects?.map { if (it.clientPhoto?.path == photo.filePath) it.resetEditInfo() else it })
            }
        }
        return slot.subTemplateId
    }

    /** The picture with the same id on its side is replaced by the chosen one, as an undo step. */
    suspend fun updateRasterObject(raster: RasterObject) {
        editSubTemplate(raster.subTemplateId) { sub ->
            val old = sub.rasterObjects?.firstOrNull { it.id == raster.id }
            UCDUndoRedoManager.pushUndo(old, raster, sub, UCDUndoRedoObjectType.Raster)
            sub.copy(rasterObjects = sub.rasterObjects?.map { if (it.id == raster.id) raster else it })
        }
    }

    /** The side with the id takes the chosen background colour. */
    suspend fun updateBackgroundColor(subTemplateId: Int?, color: String) =
        editSubTemplate(subTemplateId) { it.copy(backgroundColor = color) }

    /** The server's magic message for the text of the layout; null when the request fails. */
    suspend fun getMagicMessage(message: String, itemId: String, layoutId: String, previousMsg: String): UCDMagicMessageResponse? =
        withContext(ioDispatcher) {
            runCatching {
                ApiClient.getService(ApiClient.SourceType.UCD, UCDApiStores::class.java).magicMessage(message, itemId, layoutId, previousMsg)
            }.getOrNull()
        }

    /**
     * The calendar's design with the chosen cover: its front and back sides take the places of the
     * design's front and back, and with useCoverDesign the cover's design id becomes the design's.
     */
    fun createFullData(front: UCDSubTemplate?, back: UCDSubTemplate?, cover: UCDTemplate?, useCoverDesign: Boolean = true): UCDFullData {
        val template = getTemplate()?.let { t ->
            t.copy(subTemplates = t.subTemplates?.map { sub ->
                when {
                    sub.isFront() && front != null -> front
                    sub.isBack() && back != null -> back
                    else -> sub
                }
            })
        }
        val configurations = getConfigurations()
        val designId = cover?.designId
        return UCDFullData(
            if (useCoverDesign && designId != null) template?.copy(designId = designId) else template,
            if (useCoverDesign && designId != null) configurations?.copy(designId = designId) else configurations
        )
    }

    /** Saves the design with its new cover; with refresh it also becomes the design shown. */
    suspend fun saveCover(fullData: UCDFullData, refresh: Boolean) {
        if (refresh) updateTemplateAndConfig(fullData.ucdTemplate, fullData.ucdConfigurations)
        else localDataSource.updateTemplateAndConfig(fullData.ucdTemplate, fullData.ucdConfigurations)
    }

    /** The photo goes into the slot (and the slots of its group), as an undo step; a null photo leaves it empty. */
    suspend fun replacePhotoObject(photo: Photo?, photoObject: PhotoObject?) =
        UpdatePhotoObjCoroutine(photoObject?.copy(clientPhoto = photo), true).run()

    /** The photo slot (its side and id) as the item's design first came, before the user's photo and edits; null when it isn't there. */
    suspend fun resolvePhotoObject(photoObject: PhotoObject?): PhotoObject? {
        val itemId = getConfigurations()?.itemId ?: return null
        return localDataSource.getOriginalTemplate(itemId)?.subTemplates
            ?.firstOrNull { it.id == photoObject?.subTemplateId }?.photoObjects?.firstOrNull { it.id == photoObject?.id }
    }

    /** The design with the text (same side and id) in place of the old one; null without a design. */
    fun updateText(text: TextObject, data: UCDFullData?): UCDFullData? {
        val template = data?.ucdTemplate ?: return data
        return data.copy(ucdTemplate = template.copy(subTemplates = template.subTemplates?.map { sub ->
            if (sub.id != text.subTemplateId) sub else sub.copy(textObjects = sub.textObjects?.map { if (it.id == text.id) text else it })
        }))
    }

    /** The design with the photo slot (same side and id) in place of the old one; null without a design. */
    fun updatePhoto(data: UCDFullData?, photo: PhotoObject): UCDFullData? {
        val template = data?.ucdTemplate ?: return data
        return data.copy(ucdTemplate = template.copy(subTemplates = template.subTemplates?.map { sub ->
            if (sub.id != photo.subTemplateId) sub else sub.copy(photoObjects = sub.photoObjects?.map { if (it.id == photo.id) photo else it })
        }))
    }

    /**
     * The current design at another of its sizes (newSize: a size option's id or name): the size's
     * design from the server, with the user's photos carried over; not saved. Null when the size or
     * its design can't be had.
     */
    suspend fun changeTemplateSize(currentSize: FPASize?, newSize: String): UCDFullData? {
        val configurations = getConfigurations() ?: return null
        val size = configurations.fpaSize?.sizeList?.firstOrNull { it.optionId == newSize || it.optionMame == newSize } ?: return null
        val response = FPAUcdRepository.getTemplate(configurations.itemId.orEmpty(), size.designId ?: configurations.designId,
            size.fpaProductId ?: currentSize?.fpaProductId)
        val template = response.data?.ucdTemplate ?: return null
        val newConfigurations = response.data?.ucdConfigurations ?: return null
        return mergeFullData(sFullDataFlow.value, UCDFullData(template.generateAdditionalParam(newConfigurations), newConfigurations))
    }

    /** The server's preview of the item's design (its proof choices); null when the request fails. */
    suspend fun previewDesign(itemId: String): UCDPreviewResponse? = withContext(ioDispatcher) {
        runCatching { ApiClient.getService(ApiClient.SourceType.UCD, UCDApiStores::class.java).previewDesign(itemId) }.getOrNull()
    }

    /**
     * Upgrades the calendar to the bigger size (upgrade_calendar): the server's back cover takes the
     * place of the side with its id, and the offer is marked as taken. True when the server takes it.
     */
    suspend fun upgradeCalendarSize(): Boolean {
        val configurations = getConfigurations() ?: return false
        val response = try {
            withContext(ioDispatcher) {
                ApiClient.getService(ApiClient.SourceType.UCD, UCDApiStores::class.java).calendarUpgradeSize(configurations.itemId)
            }
        } catch (e: Exception) {
            LoggerUtil.logException("UCDTemplateRepository", e)
            null
        }
        if (response?.success != true) return false
        val back = response.backCoverTemplate
        val template = getTemplate()
        val newTemplate = if (back == null) template else template?.copy(subTemplates = template.subTemplates?.map { if (it.id == back.id) back else it })
        updateTemplateAndConfig(newTemplate, configurations.copy(calendarPOConfig = configurations.calendarPOConfig?.copy(hasUpgradeSize = true)))
        return true
    }

    /** Removes the picture from its side, as an undo step. */
    suspend fun deleteRaster(raster: IRaster?) {
        if (raster == null) return
        editSubTemplate(raster.subTempId) { sub ->
            val old = sub.rasterObjects?.firstOrNull { it.id == raster.rasterId }
            UCDUndoRedoManager.pushUndo(old, null, sub, UCDUndoRedoObjectType.Raster)
            sub.copy(rasterObjects = sub.rasterObjects?.filter { it.id != raster.rasterId })
        }
    }

    /** The item's uploaded photos as recorded in the local database. */
    /** The stored upload of the photo (its id), reused instead of uploading the photo again. */
    suspend fun findUploadPhoto(photoId: String): UCDUploadPhotoEntity? =
        withContext(dispatcher) { localDataSource.uploadPhotoDao.getPhoto(photoId) }

    /** Checks an uploaded logo for text too small to print (uucd/detect_logo_text); a failure gives null. */
    suspend fun detectUucdPhoto(params: HashMap<String, RequestBody>): UUCDDetectPhotoResponse? = try {
        ApiClient.getService(ApiClient.SourceType.UCD, UCDApiStores::class.java).detectUUCDPhoto(HashMap<String?, RequestBody?>(params))
    } catch (e: Exception) {
        LoggerUtil.logException("UCDTemplateRepository", e)
        null
    }

    /**
     * A copy of the logo's uploaded picture for another side (uucd/duplicate_photo); a failure gives
     * an empty answer.
     */
    suspend fun duplicatePhoto(asset: AssetsObject?): DuplicatePhotoResponse = try {
        withContext(ioDispatcher) {
            ApiClient.getService(ApiClient.SourceType.UCD, UCDApiStores::class.java)
                .duplicatePhoto(getConfigurations()?.itemDir, asset?.file, asset?.isTransparent ?: 0)
        } ?: DuplicatePhotoResponse(null, null, null, null)
    } catch (e: Exception) {
        LoggerUtil.logException("UCDTemplateRepository", e)
        DuplicatePhotoResponse(null, null, null, null)
    }

    /** The stored upload whose server file name is fileName (a photo slot's file). */
    suspend fun queryUploadPhoto(fileName: String): UCDUploadPhotoEntity? =
        withContext(dispatcher) { localDataSource.uploadPhotoDao.getPhotoByFileName(fileName) }

    /** Keeps the photo's finished upload (its server name and urls) for merging into designs and for reuse. */
    suspend fun saveUploadedPhoto(photo: UploadPhoto, previewPath: String?) {
        val entity = UCDUploadPhotoEntity(
            photo.cartID, photo.itemID, photo.photoID, photo.guid, photo.uri, photo.preview, photo.uriFallBack,
            photo.uploadedCompleteTime, System.currentTimeMillis(), previewPath
        )
        withContext(dispatcher) { localDataSource.uploadPhotoDao.insertPhoto(entity) }
    }

    suspend fun getUploadEntities(cartId: String, itemId: String): List<UCDUploadPhotoEntity> =
        withContext(dispatcher) { localDataSource.uploadPhotoDao.getPhotos(cartId, itemId) }

    /**
     * Sends the design of the item to the server as its xml (the template's json with the
     * configurations' options); an item in the cart is no more changed, and a design not of this item
     * is not sent.
     */
    suspend fun saveTemplateToXml(itemId: String, template: UCDTemplate?, isAutoSaved: Boolean = false): UCDSaveXmlApiState {
        val configurations = getConfigurations()
        if (template == null || configurations == null || configurations.itemId != itemId) return UCDSaveXmlApiState.NoChange
        if (localDataSource.isInCart(itemId)) return UCDSaveXmlApiState.NoChange
        val response = try {
            withContext(ioDispatcher) {
                ApiClient.getService(ApiClient.SourceType.UCD, UCDApiStores::class.java).saveToXmlFile(
                    datatype = 1,
                    postAction = if (isAutoSaved) "auto_save" else "save",
                    workDir = configurations.itemDir,
                    fileData = template.toXmlJson(configurations),
                    proceedToPreviewPage = 0,
                    editDesignId = configurations.designId?.toIntOrNull(),
                    filterImg = false,
                    foilStampId = configurations.foilStampId,
                    optionId = configurations.optionId,
                    foilStampColorId = configurations.foilStampColorId,
                )
            }
        } catch (e: Exception) {
            LoggerUtil.logException("UCDTemplateRepository", e)
            null
        }
        return if (response?.success == true) UCDSaveXmlApiState.Success(response) else UCDSaveXmlApiState.Failed(response)
    }

    suspend fun saveToXmlFile(itemId: String): UCDSaveXmlApiState = saveTemplateToXml(itemId, getTemplate())

    /** Saves the design to the server once its photos' uploaded names are in it. */
    suspend fun autoSaveToXmlFile(itemId: String?) = UCDTemplateRepositoryAutoSaveToXmlFile(itemId).run()

    /** The holidays on the date (yyyy-MM-dd), of the religion when one is given. */
    internal fun findHolidayBy(holidays: List<UCDHoliday>?, date: String?, religion: String?): List<UCDHoliday> =
        holidays.orEmpty().filter { it.holidayDate == date && (religion == null || it.religion == religion) }

    /**
     * Fetches the item's design from the server; a whole one is saved and made the current design
     * (and kept as the downloaded one to restore), then callback gets the server's response, or a
     * failed one when the call throws.
     */
    suspend fun downloadTemplate(itemId: String, source: String?, callback: (UCDTemplateResponse) -> Any?) {
        val onResponse: (UCDTemplateResponse) -> Unit = { callback(it) }
        try {
            val response = withContext(ioDispatcher) {
                ApiClient.getService(ApiClient.SourceType.UCD, UCDApiStores::class.java).getUCDTemplate(itemId, source, null, null)
            } ?: UCDTemplateResponse(-1, null, "failed", false, null, null)
            val template = response.data?.ucdTemplate
            val configurations = response.data?.ucdConfigurations
            if (response.success == true && template != null && configurations != null) {
                val fullData = UCDFullData(template.generateAdditionalParam(configurations), configurations)
                insertTemplateAndConfig(itemId, fullData.ucdTemplate, fullData.ucdConfigurations)
                UCDUndoRedoManager.downloadedFullData = fullData
                downloadTemplateSuccessCall(onResponse, response)
            } else {
                downloadTemplateCompleteCall(onResponse, response)
            }
        } catch (e: Exception) {
            LoggerUtil.logException("UCDTemplateRepository", e)
            downloadTemplateErrorCall(onResponse, e)
        }
    }

    /**
     * Creates the uucd item of a product design on the server (UCDApiRepositoryWrapper.createUucdItem,
     * the arguments in its order); callers name the product type also categoryName and the default
     * attributes sortAttr.
     */
    suspend fun createUucdItem(
        attrValueString: String,
        skuId: String,
        productId: String,
        quantity: Int,
        relatedDesignId: String,
        designId: String,
        optionId: String,
        variantId: String,
        categoryId: String,
        itemId: String?,
        categorySource: String,
        isAddAnother: Boolean? = null,
        multiPersonalizationInfo: String? = null,
        mainOverlayInfo: String? = null,
        selectedPageSettings: String? = null,
        extraParams: String? = null,
        productTypeId: String? = null,
        attributesDefault: String? = null,
        categoryName: String? = null,
        sortAttr: String? = null
    ): CreateUCDTemplateResponse? = UCDApiRepositoryWrapper.createUucdItem(
        attrValueString, skuId, productId, quantity, relatedDesignId, designId, optionId, variantId, categoryId,
        itemId, categorySource, isAddAnother, multiPersonalizationInfo, mainOverlayInfo, selectedPageSettings,
        extraParams, productTypeId ?: categoryName, attributesDefault ?: sortAttr ?: ""
    )

    /**
     * Creates the uucd item of a product design for its template (or reopens the cached item);
     * the future, completed on the main thread, gets the server's answer, null on failure.
     */
    fun loadTemplate(productId: String?, designId: String?, cachedItemId: String?, productTypeId: String?): CompletableFuture<CreateUCDTemplateResponse?> =
        MainScope().future {
            createUucdItem("", "", productId.orEmpty(), 1, "", designId.orEmpty(), "", "", "", cachedItemId, "", productTypeId = productTypeId)
        }

    /** Saves the design as the current one under its item id; the future, completed on the main thread, gets the row id. */
    @JvmStatic
    fun saveFullData(fullData: UCDFullData): CompletableFuture<Long> =
        MainScope().future { insertTemplateAndConfig(fullData.ucdConfigurations?.itemId, fullData.ucdTemplate, fullData.ucdConfigurations) }

    /**
     * Adds the item's design to the cart (add_item_to_cart) with the customer's comments, proof
     * choice and custom service; an item that the server takes is marked as in the cart. A failure
     * gives null.
     */
    suspend fun addItemToCart(
        itemId: String,
        comments: String?,
        proofRequested: Int?,
        customServiceId: String?,
        parentItemId: String?
    ): AddToCartResponse? {
        val configurations = getConfigurations()
        val template = getTemplate()
        val response = try {
            withContext(ioDispatcher) {
                ApiClient.getService(ApiClient.SourceType.UCD, UCDApiStores::class.java).addItemToCart(
                    itemId, 0, configurations?.itemDir, template?.toXmlJson(configurations), 0,
                    configurations?.designId?.toIntOrNull(), false, configurations?.dieCut?.currentDieCutId ?: 0,
                    configurations?.foilStampColorId ?: 0, configurations?.foilStampId ?: 0, comments, proofRequested,
                    customServiceId, if (configurations?.isSingleCard() == true) 1 else 0, null,
                    configurations?.flags?.upgradeCardstock, null, configurations?.optionId,
                    getNoEditTextCount(template, configurations), configurations?.designId,
                    template?.subTemplates?.firstOrNull { it.isBack() }?.selectedLayoutId, null, null, null, null, parentItemId
                )
            }
        } catch (e: Exception) {
            LoggerUtil.logException("UCDTemplateRepository", e)
            null
        }
        if (response?.success == true) localDataSource.addTemplateToCart(itemId)
        return response
    }

    /**
     * Adds the items (ids) to the cart in one request, each with the design options of its saved
     * design in the local database; a failure gives an unsuccessful answer.
     */
    suspend fun batchAddItemToCart(itemIds: List<*>): AddToCartResponse {
        val ids = itemIds.filterIsInstance<String>()
        val cartItems = ids.associateWith { id ->
            val fullData = localDataSource.queryTemplateData(id)
            val configurations = fullData?.ucdConfigurations
            val template = fullData?.ucdTemplate
            CartItem(
                configurations?.designId ?: "", configurations?.designId?.toIntOrNull(), configurations?.foilStampColorId,
                configurations?.foilStampId, configurations?.dieCut?.currentDieCutId, false, 0, 0,
                getNoEditTextCount(template, configurations), null,
                template?.subTemplates?.firstOrNull { it.isBack() }?.selectedLayoutId
            )
        }
        return UCDTemplateRepositoryBatchAddItemToCart(cartItems, ids).run() ?: AddToCartResponse(success = false)
    }

    /**
     * Changes the layout of a side (select_layout) to layoutId with the back design type; the side's
     * photos, texts and logos are sent along, and the side of the server's answer replaces it.
     */
    suspend fun selectLayout(subTemplateId: Int, layoutId: String?, backDesignType: String): UCDSelectLayoutDoneApiStatus {
        val configurations = getConfigurations()
        val template = getTemplate()
        val sub = template?.subTemplates?.firstOrNull { it.id == subTemplateId }
        if (configurations == null || template == null || sub == null) return UCDSelectLayoutDoneApiStatus.Failed()
        val gson = Gson()
        val response = try {
            withContext(ioDispatcher) {
                ApiClient.getService(ApiClient.SourceType.UCD, UCDApiStores::class.java).selectLayout(
                    configurations.itemId ?: "", subTemplateId.toString(), layoutId ?: "", 0, 0,
                    if (sub.isBack()) "back" else "front", gson.toJson(sub.photoObjects.orEmpty()),
                    gson.toJson(sub.textObjects.orEmpty()), gson.toJson(sub.assetObjects.orEmpty()),
                    configurations.itemDir ?: "", subTemplateId, sub.edge ?: 0.0, 0, sub.edgeColor ?: "", 0, "",
                    backDesignType, sub.backgroundColor ?: "", 0, 0, "", "", sub.printW ?: 0.0, sub.printH ?: 0.0,
                    sub.webW ?: 0.0, sub.webH ?: 0.0, sub.fonts ?: "", if (sub.backLogo.isNullOrEmpty()) 0 else 1, 0, 1
                )
            }
        } catch (e: Exception) {
            LoggerUtil.logException("UCDTemplateRepository", e)
            null
        }
        val newSub = response?.newTemplate?.subTemplates?.let { subs -> subs.firstOrNull { it.id == subTemplateId } ?: subs.firstOrNull() }
        if (response?.success != true || newSub == null) return UCDSelectLayoutDoneApiStatus.Failed()
        updateTemplate(template.copy(subTemplates = template.subTemplates?.map { if (it.id == subTemplateId) newSub else it }), true)
        return UCDSelectLayoutDoneApiStatus.Success
    }

    /**
     * Once the order is paid, the design being edited is no draft any more: its local edit files go
     * and it is no longer the current design.
     */
    suspend fun clearDraftTemplates() {
        getConfigurations()?.itemId?.let { localDataSource.deleteLocalEditData(it) }
        sFullDataFlow.emit(null)
    }

    /** Keeps the item's design from the server in the local database when it isn't there yet. */
    suspend fun preLoadTemplates(itemId: String, source: String? = null) {
        if (localDataSource.queryTemplateData(itemId) != null) return
        val response = try {
            withContext(ioDispatcher) {
                ApiClient.getService(ApiClient.SourceType.UCD, UCDApiStores::class.java).getUCDTemplate(itemId, source, null, null)
            }
        } catch (e: Exception) {
            LoggerUtil.logException("UCDTemplateRepository", e)
            null
        }
        val template = response?.data?.ucdTemplate ?: return
        val configurations = response.data?.ucdConfigurations ?: return
        if (response.success == true) {
            localDataSource.insertOrReplaceTemplateAndConfig(itemId, template.generateAdditionalParam(configurations), configurations, true)
        }
    }

    /** Applies block to the item's customer configuration (its options) and saves it. */
    suspend fun updateCustomConfig(itemId: String, block: (CustomConfig) -> Any?) {
        val configurations = getConfigurations()?.takeIf { it.itemId == itemId || itemId.isEmpty() } ?: return
        val customConfig = configurations.customerConfig?.let { Gson().fromJson(Gson().toJson(it), CustomConfig::class.java) }
        customConfig?.let(block)
        updateTemplateAndConfig(getTemplate(), configurations.copy(customerConfig = customConfig))
    }

    /** Selects the item's upsellings that match; the others keep their selection; the config is saved. */
    suspend fun updateUpsellings(itemId: String, matches: (Upselling) -> Boolean) = updateCustomConfig(itemId) { config ->
        config.upsellings?.filter(matches)?.forEach { it.selected = true }
    }

    /** The item's option takes the id that optionId gives; the config is saved. */
    suspend fun selectOption(itemId: String, optionId: () -> String?) = updateCustomConfig(itemId) { config ->
        config.options?.optionId = optionId()
    }

    /** The latest draft (not in the cart) saved for the section, or null when it has none. */
    suspend fun getFullData(sectionKey: String): UCDFullData? {
        // Deleted drafts are still listed; queryTemplateData gives null for them, so the next is tried.
        return withContext(dispatcher) { localDataSource.templateDao.getAllTemplates() }
            .filter { it.sectionKey == sectionKey && !it.isInCart }
            .firstNotNullOfOrNull { localDataSource.queryTemplateData(it.itemId) }
    }

    /** The item's upsellings take the selection of the upsell items of the same name; the config is saved. */
    suspend fun applyUpsellItems(itemId: String, items: () -> List<CommonUpsellItem>) = updateCustomConfig(itemId) { config ->
        items().forEach { item -> config.getUpsell(item.upsellName)?.selected = item.selected }
    }

    /** Takes the design off the user's favourites; a failure gives null, as addFavoriteProduct does. */
    suspend fun removeFavoriteProduct(productId: String): FavoriteProductResponse? = try {
        ApiClient.getService(ApiClient.SourceType.UCD, UCDApiStores::class.java).removeProductFromFavorites(productId)
    } catch (e: CancellationException) {
        throw e
    } catch (e: Exception) {
        LoggerUtil.logException("UCDTemplateRepository", e)
        null
    }

    fun resetUndoRedo() = UCDUndoRedoManager.reset()

    suspend fun undo(subTemplateId: Int) = undoFrom(subTemplateId)

    /** Puts back the objects the side's last change replaced. */
    suspend fun undoFrom(subTemplateId: Int) {
        val item = UCDUndoRedoManager.popUndo(subTemplateId) ?: return
        applyUndoRedo(subTemplateId, item.newObjectList, item.oldObjectList, item.objectType)
    }

    /** Puts again the objects of the side's last undone change. */
    suspend fun redo(subTemplateId: Int) {
        val item = UCDUndoRedoManager.popRedo(subTemplateId) ?: return
        applyUndoRedo(subTemplateId, item.oldObjectList, item.newObjectList, item.objectType)
    }

    private suspend fun applyUndoRedo(subTemplateId: Int, from: List<Any>, to: List<Any>, type: UCDUndoRedoObjectType) {
        val template = getTemplate() ?: return
        val newTemplate = template.copy(subTemplates = template.subTemplates?.map { sub ->
            if (sub.getUndoRedoSubTemplateId() != subTemplateId) sub
            else replaceObjects(sub, from, to, type).also { UCDUndoRedoManager.setSnapshot(it) }
        })
        saveTemplate(newTemplate, forUpdate = true)
    }

    private fun replaceObjects(sub: UCDSubTemplate, from: List<Any>, to: List<Any>, type: UCDUndoRedoObjectType): UCDSubTemplate {
        fun <T : Any> swap(list: List<T>?, id: (T) -> Int?): List<T>? {
            val removed = from.mapNotNull { f -> (f as? T)?.let(id) }.toSet()
            val kept = list.orEmpty().filter { id(it) !in removed }
            @Suppress("UNCHECKED_CAST")
            return kept + to.map { it as T }
        }
        return when (type) {
            UCDUndoRedoObjectType.SubTemplate -> (to.firstOrNull() as? UCDSubTemplate) ?: sub
            UCDUndoRedoObjectType.Photo -> sub.copy(photoObjects = swap(sub.photoObjects) { it.id })
            UCDUndoRedoObjectType.Text -> sub.copy(textObjects = swap(sub.textObjects) { it.id })
            UCDUndoRedoObjectType.Asset -> sub.copy(assetObjects = swap(sub.assetObjects) { it.id })
            UCDUndoRedoObjectType.Raster -> sub.copy(rasterObjects = swap(sub.rasterObjects) { it.id })
            else -> sub
        }
    }
}
