/*
 * Loads and holds the dynamic product templates of the upsell screens. A response from the PCU
 * templates endpoint may carry SKU data, a banner, a dynamic option and a zip package of template
 * JSON files. parseTemplateResponse applies these to the current product, downloads and unpacks
 * the package under the app's files directory, and hands its files to the parse methods. Parsed
 * data lives in the shared instance's maps, each keyed by a configuration or PCU key: templates
 * and their order, overlays, UI cells and text colours. fetchDynamicTemplateIfNeed skips the
 * request when the configuration already has templates; otherwise it subscribes to
 * getAndParseTemplate on the io scheduler and reports to its callback on the main thread.
 */
package com.zalrolix.screens.mydeals.upsell.product.dynamic.template

import com.zalrolix.screens.mydeals.upsell.base.basetemplate.font.WDFont
import android.text.TextUtils
import com.alnoro.wrenda.commonlibrary.data.AppInfo
import com.alnoro.wrenda.commonlibrary.retrofit.ApiCallback
import com.alnoro.wrenda.commonlibrary.retrofit.ApiClient
import com.alnoro.wrenda.commonlibrary.retrofit.ApiStores
import com.alnoro.wrenda.commonlibrary.retrofit.FPApiStores
import com.alnoro.wrenda.commonlibrary.tools.Log
import com.alnoro.wrenda.commonlibrary.tools.LoggerUtil
import com.alnoro.wrenda.commonlibrary.tools.device.DeviceUtil
import com.alnoro.wrenda.commonlibrary.tools.device.FileUtil
import com.alnoro.wrenda.commonlibrary.tools.graphics.ColorUtil
import com.alnoro.wrenda.commonlibrary.tools.network.JSONUtil
import com.zalrolix.MyDealsSDKManager
import com.zalrolix.common.MDFontCacheManager
import com.zalrolix.screens.mydeals.upsell.MDProductFactory
import com.zalrolix.screens.mydeals.upsell.MDUpsellManager
import com.zalrolix.screens.mydeals.upsell.product.dynamic.DynamicDesignerUtil
import com.zalrolix.screens.mydeals.upsell.product.dynamic.DynamicPCUManager
import com.zalrolix.screens.mydeals.upsell.product.mask.template.RichCaptionSlot
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.ObservableSource
import io.reactivex.rxjava3.core.Observer
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.schedulers.Schedulers
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.FilenameFilter
import java.io.IOException
import java.util.zip.ZipFile
import okhttp3.ResponseBody
import okio.buffer
import okio.sink
import org.apache.commons.io.IOUtils
import org.json.JSONException
import org.json.JSONObject
import retrofit2.Call

/**
 * Keeps all parsed data in public maps that other classes read and write directly; parseUiCells,
 * parseOverlays and parseTemplates each build a fresh map per call and put it in place of the
 * key's old entry.
 */
class DynamicTemplateManager {
    /**
     * Text colours per configuration key, one int per hex string of the response's text_color
     * array, in array order.
     */
    @JvmField
    val textColors = HashMap<String, IntArray>()
    /**
     * UI cells per key, then per screen or designer name, as parseUiCells finds them.
     */
    @JvmField
    val uiCells = HashMap<String, HashMap<String, DynamicUiCell>>()
    /**
     * Overlays per key, then per alias, the alias being the overlay's JSON field name.
     */
    @JvmField
    val overlays: HashMap<String, HashMap<String, DynamicOverlay>> = HashMap()
    /**
     * Templates per configuration, then per template id.
     */
    @JvmField
    val templates = HashMap<String, HashMap<String, DynamicTemplate>>()
    /**
     * Template ids per configuration in display order: first the JSON key order from
     * parseTemplates, then, for V1 and V2 packages, the weight order from parseTemplateResponse.
     */
    @JvmField
    val templateOrder = HashMap<String, ArrayList<String>>()
    /** The template categories by id, as the category response lists them. */
    @JvmField
    val categorySort = HashMap<String, DynamicCategory>()
    @JvmField
    val fontCache = HashMap<Any?, Any?>()
    /** The caption fonts of each product configuration's templates, and their urls, as TemplateManager reads them. */
    @JvmField
    val fontsByProduct = HashMap<String, ArrayList<WDFont>>()
    @JvmField
    val fontUrlsByProduct = HashMap<String, ArrayList<String>>()
    /** The gift templates' carousel sub-product ids, by product configuration. */
    @JvmField
    val carouselSubProductIds = HashMap<String, ArrayList<Any>>()
    @JvmField
    val layoutCache = HashMap<Any?, Any?>()
    @JvmField
    val textCache = HashMap<Any?, Any?>()
    @JvmField
    val photoCache = HashMap<Any?, Any?>()
    @JvmField
    val stickerCache = HashMap<Any?, Any?>()
    /** The templates parsed from each template file, by its path, and the templates of each file by group--size. */
    @JvmField
    val templatesByPath = HashMap<String, HashMap<String, DynamicTemplate>>()
    @JvmField
    val titleIdsByPath = HashMap<String, HashMap<String, DynamicTemplate>>()
    /** The template JSON each PCU option carries, by the option's key (putTemplate), and the templates indexed per option. */
    @JvmField
    val pcuTemplates = HashMap<String, JSONObject>()
    @JvmField
    val pcuTemplateIndex = HashMap<String, HashMap<String, DynamicTemplate>>()
    /** Template groups, versions and cached template JSON; cleared with the other template data. */
    @JvmField
    val templateGroups = HashMap<String, Any?>()
    @JvmField
    val templateVersions = HashMap<String, Any?>()
    @JvmField
    val templateCache = HashMap<String, Any?>()

    /** Keeps a PCU option's template JSON under its key. */
    fun putTemplate(key: String, json: JSONObject) {
        pcuTemplates[key] = json
    }
    
    /** Ends a configuration's template load: its text colours come with the same response. */
    fun onTemplatesLoaded(key: String, json: JSONObject) {
        parseTextColors(key, json)
    }

    /**
     * Turns each entry of text_color into a colour through ColorUtil.colorWithHexString and stores
     * the array under key. A missing or empty array stores nothing, so any earlier colours for the
     * key stay. Example: ["#FFFFFF", "#000000"] gives a two-element IntArray.
     */
    fun parseTextColors(key: String, json: JSONObject) {
        val textColorArray = json.optJSONArray("text_color")
        if (textColorArray != null && textColorArray.length() > 0) {
            val colors = IntArray(textColorArray.length())
            for (j in 0 until textColorArray.length()) {
                val colorString = textColorArray.optString(j)
                val color = ColorUtil.colorWithHexString(colorString)
                colors[j] = color
            }
            textColors[key] = colors
        }
    }
    
    /**
     * Wraps each known section that is present as a JSON object in a DynamicUiCell under the same
     * name; sections that are absent or not objects are skipped. The finished map replaces the
     * key's earlier one, so a section missing from this JSON is gone afterwards.
     */
    fun parseUiCells(key: String, json: JSONObject) {
        val uiCell = HashMap<String, DynamicUiCell>()
        if (json.has("welcome")) {
            val welcomeObj = json.optJSONObject("welcome")
            if (welcomeObj != null) {
                val cell = DynamicUiCell(welcomeObj)
                uiCell["welcome"] = cell
            }
        }
        if (json.has("select_template")) {
            val templateObj = json.optJSONObject("select_template")
            if (templateObj != null) {
                val cell = DynamicUiCell(templateObj)
                uiCell["select_template"] = cell
            }
        }
        if (json.has("designer")) {
            val designerObj = json.optJSONObject("designer")
            if (designerObj != null) {
                val cell = DynamicUiCell(designerObj)
                uiCell["designer"] = cell
            }
        }
        if (json.has("designer_po")) {
            val designerPoObj = json.optJSONObject("designer_po")
            if (designerPoObj != null) {
                val cell = DynamicUiCell(designerPoObj)
                uiCell["designer_po"] = cell
            }
        }
        if (json.has("collage_canvas_size")) {
            val canvasSizeObj = json.optJSONObject("collage_canvas_size")
            if (canvasSizeObj != null) {
                val cell = DynamicUiCell(canvasSizeObj)
                uiCell["collage_canvas_size"] = cell
            }
        }
        if (json.has("select_photo")) {
            val selectPhotoObj = json.optJSONObject("select_photo")
            if (selectPhotoObj != null) {
                val cell = DynamicUiCell(selectPhotoObj)
                uiCell["select_photo"] = cell
            }
        }
        if (json.has("designer_reveals")) {
            val revealsObj = json.optJSONObject("designer_reveals")
            if (revealsObj != null) {
                val cell = DynamicUiCell(revealsObj)
                uiCell["designer_reveals"] = cell
            }
        }
        if (json.has("designer_guide")) {
            val guideObj = json.optJSONObject("designer_guide")
            if (guideObj != null) {
                val cell = DynamicUiCell(guideObj)
                uiCell["designer_guide"] = cell
            }
        }
        if (json.has("select_designer_welcome")) {
            val selectDesignerWelcomeObj = json.optJSONObject("select_designer_welcome")
            if (selectDesignerWelcomeObj != null) {
                val cell = DynamicUiCell(selectDesignerWelcomeObj)
                uiCell["select_designer_welcome"] = cell
            }
        }
        if (json.has("designer_welcome")) {
            val designerWelcomeObj = json.optJSONObject("designer_welcome")
            if (designerWelcomeObj != null) {
                val cell = DynamicUiCell(designerWelcomeObj)
                uiCell["designer_welcome"] = cell
            }
        }
        if (json.has("edit_text")) {
            val editTextObj = json.optJSONObject("edit_text")
            if (editTextObj != null) {
                val cell = DynamicUiCell(editTextObj)
                uiCell["edit_text"] = cell
            }
        }
        if (json.has("custom_message_text")) {
            val customMessageTextObj = json.optJSONObject("custom_message_text")
            if (customMessageTextObj != null) {
                val cell = DynamicUiCell(customMessageTextObj)
                uiCell["custom_message_text"] = cell
            }
        }
        if (json.has("select_size")) {
            val selectSizeObj = json.optJSONObject("select_size")
            if (selectSizeObj != null) {
                val cell = DynamicUiCell(selectSizeObj)
                uiCell["select_size"] = cell
            }
        }
        if (json.has("shopping_cart")) {
            val shoppingCartObj = json.optJSONObject("shopping_cart")
            if (shoppingCartObj != null) {
                val cell = DynamicUiCell(shoppingCartObj)
                uiCell["shopping_cart"] = cell
            }
        }
        if (json.has("order_summary")) {
            val orderSummaryObj = json.optJSONObject("order_summary")
            if (orderSummaryObj != null) {
                val cell = DynamicUiCell(orderSummaryObj)
                uiCell["order_summary"] = cell
            }
        }
        if (json.has("list")) {
            val listObj = json.optJSONObject("list")
            if (listObj != null) {
                val cell = DynamicUiCell(listObj)
                uiCell["list"] = cell
            }
        }
        if (json.has("detail")) {
            val detailObj = json.optJSONObject("detail")
            if (detailObj != null) {
                val cell = DynamicUiCell(detailObj)
                uiCell["detail"] = cell
            }
        }
        if (json.has("edit_photo")) {
            val editPhotoObj = json.optJSONObject("edit_photo")
            if (editPhotoObj != null) {
                val cell = DynamicUiCell(editPhotoObj)
                uiCell["edit_photo"] = cell
            }
        }
        if (json.has("exit_page")) {
            val exitPageObj = json.optJSONObject("exit_page")
            if (exitPageObj != null) {
                val cell = DynamicUiCell(exitPageObj)
                uiCell["exit_page"] = cell
            }
        }
        if (json.has("edit_photo_with_pcu")) {
            val editPhotoWithPcuObj = json.optJSONObject("edit_photo_with_pcu")
            if (editPhotoWithPcuObj != null) {
                val cell = DynamicUiCell(editPhotoWithPcuObj)
                uiCell["edit_photo_with_pcu"] = cell
            }
        }
        if (json.has("select_design")) {
            val selectDesignObj = json.optJSONObject("select_design")
            if (selectDesignObj != null) {
                val cell = DynamicUiCell(selectDesignObj)
                uiCell["select_design"] = cell
            }
        }
        if (json.has("tshirt_select_style")) {
            val tshirtSelectStyleObj = json.optJSONObject("tshirt_select_style")
            if (tshirtSelectStyleObj != null) {
                val cell = DynamicUiCell(tshirtSelectStyleObj)
                uiCell["tshirt_select_style"] = cell
            }
        }
        
        // Designer sections have no fixed names: any key of DynamicDesignerUtil.designerFactories
        // found in the JSON becomes a cell whose subtitle holds the designer name. A designer
        // named like one of the fixed sections above overwrites that section's cell.
        val designerFactories = DynamicDesignerUtil.designerFactories
        for (designerName in designerFactories.keys) {
            if (json.has(designerName)) {
                val designerObj = json.optJSONObject(designerName)
                if (designerObj != null) {
                    val cell = DynamicUiCell(designerObj)
                    cell.subtitle = designerName
                    uiCell[designerName] = cell
                }
            }
        }
        
        uiCells[key] = uiCell
    }
    
    /**
     * Builds one DynamicOverlay per field of json whose value is an object, with the field name as
     * alias; fields with other values are skipped. Example: {"frame": {...}, "note": 3} yields
     * only the frame overlay.
     */
    fun parseOverlays(key: String, json: JSONObject) {
        val names = json.names()
        val dict = HashMap<String, DynamicOverlay>()
        
        var i = 0
        // names() returns null for an empty object, so the loop then runs zero times and an empty
        // map is stored for key.
        while (names != null && i < names.length()) {
            val alias = names.optString(i)
            val oDict = json.optJSONObject(alias)
            if (oDict != null) {
                val overlay = DynamicOverlay.fromJson(oDict)
                overlay.alias = alias
                dict[alias] = overlay
            }
            i++
        }
        
        // An overlay whose alias a template already holds replaces that template's entry.
        // Templates parsed for key after this call get none of these overlays.
        overlays[key] = dict
        // the configuration's templates look their overlays up in their own map (DynamicTemplate.findOverlay)
        templates[key]?.values?.forEach { it.overlays.putAll(dict) }
    }
    
    /**
     * Makes one DynamicTemplate per non-null field of json, named by the field, which is its id.
     * The templates and their ids, in field order, replace what key held. Each template starts
     * from the defaults below, and the try block then reads what the entry supplies.
     */
    fun parseTemplates(json: JSONObject, key: String, templateType: TemplateType) {
        val td = HashMap<String, DynamicTemplate>()
        val sOrder = ArrayList<String>()
        val ids = json.keys()
        
        while (ids.hasNext()) {
            val id = ids.next()
            // isNull is true for a JSON null value, so such ids are neither parsed nor listed in
            // the order.
            if (json.isNull(id)) {
                continue
            }
            
            val dict = json.optJSONObject(id)
            val template = DynamicTemplate()
            template.description = ""
            template.layouts = ArrayList()
            template.imageSlots = ArrayList<Any?>()
            template.textSlots = ArrayList<Any?>()
            template.shapeSlots = ArrayList<Any?>()
            template.pages = ArrayList()
            template.stickers = ArrayList()
            template.attributes = HashMap<Any?, Any?>()
            template.hasCover = false
            template.isEditable = false
            template.isPrintable = false
            template.defaultMargins = floatArrayOf(0.025f, 0.025f)
            template.isRotatable = false
            template.isSquare = false
            template.isPersonalized = false
            template.templateType = TemplateType.DynamicTemplateV1
            template.layoutOverride = null
            template.overlays = HashMap()
            template.overlayList = ArrayList<Any?>()
            template.items = ArrayList()
            template.pageSizes = IntArray(0)
            template.hidden = false
            template.tagList = ArrayList<Any?>()
            template.isFavorite = false
            template.templateType = templateType
            
            // A missing or malformed entry stops parsing here and keeps the defaults set so far
            try {
                val maskType = dict!!.optInt("mask_type")
                val pageIndex = dict.optInt("layer")
                
                // Missing width and height both read as 1; the values go into pageCount and
                // version as they stand.
                val pageCount = dict.optInt("width", 1)
                template.pageCount = pageCount
                
                val version = dict.optInt("height", 1)
                template.version = version
                
                val combineType = dict.optString("combine_type")
                
                val sortOrder = dict.optInt("sort_order")
                // sort_order goes into pageIndex; a missing value reads as 0.
                template.pageIndex = sortOrder
                
                val defaultLayoutName = dict.optString("default_layout_id")
                template.defaultLayoutName = defaultLayoutName
                
                val defaultOverlayKey = dict.optString("default_overlay_id")
                template.defaultOverlayKey = defaultOverlayKey
                
                template.layouts.clear()
                val layoutArray = dict.optJSONArray("layouts")
                // Once reached, these lines replace both 0.025 defaults, with 0.0 for a missing
                // key, so a template keeps 0.025 only if parsing stopped earlier. The portrait
                // value is read from the key protrait_margin.
                template.defaultMargins[0] = dict.optDouble("landscape_margin", 0.0).toFloat()
                template.defaultMargins[1] = dict.optDouble("protrait_margin", 0.0).toFloat()
                
                // Each layout gets a back reference to its template and is added in array order.
                for (j in 0 until layoutArray!!.length()) {
                    val layoutJson = layoutArray.optJSONObject(j)
                    val layout = DynamicLayout(layoutJson)
                    layout.template = template
                    template.layouts.add(layout)
                }
                
                // imageSlots gets the names of z_order in order; without z_order it stays empty.
                template.imageSlots.clear()
                val zOrder = dict.optJSONArray("z_order")
                if (zOrder != null) {
                    for (j in 0 until zOrder.length()) {
                        val name = zOrder.optString(j)
                        template.imageSlots.add(name)
                    }
                }
            } catch (e: Exception) {
                LoggerUtil.logException("exception:", e)
            }
            
            // These steps run even when parsing stopped in the try block, so every non-null id
            // still yields a titled, stored and ordered template.
            template.title = id
            td[id] = template
            sOrder.add(id)
            
            // Every text slot of every layout has its face url passed to MDFontCacheManager for
            // preloading. The loop expects each text slot to be a RichCaptionSlot.
            for (layout in template.layouts as List<DynamicLayout>) {
                for (slot in layout.textSlots) {
                    val richSlot = slot as RichCaptionSlot
                    MDFontCacheManager.getInstance().preloadFontAsync(richSlot.faceUrl)
                }
            }
        }
        
        // Both maps are swapped whole per key, so templates from an earlier package for the same
        // configuration do not survive.
        templates[key] = td
        templateOrder[key] = sOrder
    }
    
    /**
     * The template kinds, each with the string that fromString matches type names against.
     */
    enum class TemplateType(val value: String) {
        DynamicTemplateV1("dynamic_v1"),
        DynamicTemplateV2("dynamic_v2"),
        UTDTemplate("utd"),
        FGTemplate("gift");
        
        companion object {
            /**
             * Returns the first constant, in declaration order, whose value equals typeString
             * ignoring case or is a case-sensitive prefix of it; null input or no match gives
             * null. Examples: "DYNAMIC_V1" gives DynamicTemplateV1, "gift_box" gives FGTemplate,
             * "DYNAMIC_V2_X" gives null.
             */
            @JvmStatic
            fun fromString(typeString: String?): TemplateType? {
                if (typeString == null) return null
                for (type in values()) {
                    if (typeString.equals(type.value, ignoreCase = true) || 
                        typeString.startsWith(type.value)) {
                        return type
                    }
                }
                return null
            }
        }
    }
    
    companion object {
        /**
         * One shared instance, created lazily on the first getInstance call. The field is public
         * and mutable, so setting it to null makes the next getInstance start over with empty
         * maps.
         */
        @JvmField
        var instance: DynamicTemplateManager? = null
        
        @JvmStatic
        fun getInstance(): DynamicTemplateManager {
            if (instance == null) {
                instance = DynamicTemplateManager()
            }
            return instance!!
        }
        
        /**
         * When the configuration already has at least one template, reports {"result": true}
         * through onSuccess at once on the calling thread, with no request. Otherwise it fetches
         * and parses, and forwards error and completion to callback; onNext is forwarded with a
         * null argument rather than the response.
         */
        @JvmStatic
        fun fetchDynamicTemplateIfNeed(pcu: DynamicPCUManager.DynamicPCU, info: MDProductFactory.MDSKUInfo, callback: ApiCallback<JSONObject>?) {
            val templates = getInstance().templates[info.configuration]
            if (templates != null && templates.size > 0) {
                val result = JSONObject()
                try {
                    result.put("result", true)
                } catch (e: JSONException) {
                    LoggerUtil.logException("exception:", e)
                }
                callback?.onSuccess(result)
                return
            }
            
            val observable = getAndParseTemplate(pcu, info)
            // Subscribing on the io scheduler keeps the start of the request off the caller's
            // thread; observeOn then delivers every callback on the main thread.
            observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Observer<JSONObject> {
                    override fun onSubscribe(d: Disposable) {
                    }
                    
                    override fun onNext(response: JSONObject) {
                        callback?.onNext(null)
                    }
                    
                    override fun onError(e: Throwable) {
                        callback?.onError(e)
                    }
                    
                    override fun onComplete() {
                        callback?.onComplete()
                    }
                })
        }
        
        /**
         * Builds the request parameters, calls the PCU templates endpoint and passes its JSON
         * through parseTemplateResponse. Nothing runs until subscription, and the returned
         * Observable sets no scheduler. sku_key and source are sent only when the PCU requires a
         * SKU key, and a null SKU is sent as an empty value.
         */
        @JvmStatic
        fun getAndParseTemplate(pcu: DynamicPCUManager.DynamicPCU, info: MDProductFactory.MDSKUInfo): Observable<JSONObject> {
            val param = HashMap<String, String>()
            param["pcu_type"] = pcu.pcuType
            if (pcu.requiresSkuKey) {
                param["sku_key"] = info.sku.orEmpty()
                param["source"] = MyDealsSDKManager.getFromSourceName()
            }
            
            return ApiClient.getService(FPApiStores::class.java)
                .getPCUTemplates(param)
                .flatMap { json -> parseTemplateResponse(json, info) }
        }
        
        /**
         * Compares canonical paths, which resolve ".." and symbolic links, and accepts only the
         * base itself or a path below it. Adding the separator keeps a sibling such as
         * PCUTemplatesX from passing as inside PCUTemplates. Example: base files/PCUTemplates with
         * target files/PCUTemplates/p/../../x resolves to files/x and is rejected.
         */
        private fun isInsideDir(baseDir: File, target: File): Boolean {
            val basePath = baseDir.canonicalPath
            val targetPath = target.canonicalPath
            return targetPath == basePath || targetPath.startsWith(basePath + File.separator)
        }
        
        /**
         * Applies a template response to shared state and always emits the response itself; with
         * result false or missing, nothing is changed. Exceptions thrown here end the stream
         * through onError, since it runs inside flatMap.
         */
        @JvmStatic
        fun parseTemplateResponse(response: JSONObject, templateInfo: MDProductFactory.MDSKUInfo): ObservableSource<JSONObject> {
            val result = JSONUtil.optBoolean(response, "result", false)
            if (result) {
                val upsellManager = MDUpsellManager.getInstance()
                val product = upsellManager.getCurrentProduct()
                val skuInfo = response.optJSONObject("skuInfo")
                
                // A non-empty skuInfo replaces the current product's SKU list: it is cleared, then
                // one entry is built per field through MDProductFactory.createSkuInfo.
                if (skuInfo != null && skuInfo.length() > 0) {
                    product!!.skus!!.clear()
                    val keys = skuInfo.keys()
                    while (keys.hasNext()) {
                        val key = keys.next()
                        val sku = skuInfo.optJSONObject(key)
                        val productFactory = MDProductFactory
                        val skuObject = productFactory.createSkuInfo(key, sku)
                        product!!.skus!!.add(skuObject)
                    }
                }
                
                val banner = response.optString("banner")
                if (!TextUtils.isEmpty(banner)) {
                    // The banner is resolved for the device type DeviceUtil reports for the
                    // application.
                    product!!.resolveBanner(banner, DeviceUtil.checkDeviceType(AppInfo.getApplication()))
                }
                
                // The dynamic option is stored under the PCU manager's current key, and its
                // uiConfig string is parsed into UI cells under that same key, not under the
                // configuration. Invalid JSON here is logged, and the rest of the response still
                // applies.
                val pcu = response.optJSONObject("dynamicOption")
                if (pcu != null) {
                    try {
                        val dynamicPcu = DynamicPCUManager.DynamicPCU(pcu)
                        val pcuKey = DynamicPCUManager.getInstance().pcuKey
                        DynamicPCUManager.getInstance().getPcuMap()[pcuKey] = dynamicPcu
                        getInstance().parseUiCells(pcuKey, JSONObject(dynamicPcu.uiConfig))
                    } catch (e: JSONException) {
                        LoggerUtil.logException("exception:", e)
                    }
                }
                
                val packageUrl = response.optString("package")
                if (!TextUtils.isEmpty(packageUrl)) {
                    // The zip name is the text after the last slash, up to and including the last
                    // .zip, so a query after it is dropped. Example: .../t/pack_7.zip?v=2 gives
                    // pack_7.zip and the folder name pack_7.
                    val fileName = packageUrl.substring(packageUrl.lastIndexOf("/") + 1, packageUrl.lastIndexOf(".zip") + 4)
                    val packageName = fileName.replace(".zip", "")
                    val saveDirPath = AppInfo.getApplication().filesDir.absolutePath + "/PCUTemplates/"
                    val saveDir = File(saveDirPath)
                    val templateDir = File(saveDir, packageName)
                    // Both the folder and the zip file must resolve to paths under PCUTemplates; a
                    // name that resolves outside it throws here, and the stream ends with that
                    // error.
                    if (!isInsideDir(saveDir, templateDir) || !isInsideDir(saveDir, File(saveDir, fileName))) {
                        throw RuntimeException(IOException("Invalid package name: $fileName"))
                    }
                    
                    if (!templateDir.exists()) {
                        templateDir.mkdirs()
                    }
                    
                    val filter = FilenameFilter { dir, name ->
                        name != null && name.endsWith(".json")
                    }
                    
                    // A folder already holding .json files counts as unpacked, so the package is
                    // downloaded only when none are there; a newer package with the same file name
                    // is not fetched again.
                    var files = templateDir.list(filter)
                    if (files == null || files.size <= 0) {
                        // Any leftover zip from an earlier attempt is deleted before the new one
                        // is written.
                        val file = File(saveDir, fileName)
                        if (file.exists()) {
                            file.delete()
                        }
                        
                        val fileUrl = response.optString("package")
                        // The download is synchronous: execute() blocks the current thread until
                        // the response arrives.
                        val call: Call<ResponseBody> = ApiClient.getService(ApiStores::class.java).downloadFileSync(fileUrl)
                        
                        try {
                            // With a null body no file is written, and opening the zip below then
                            // fails with an IOException.
                            val responseBody = call.execute().body()
                            responseBody?.use { body ->
                                val bufferedSource = body.source()
                                // The body is streamed into the zip file; use closes both the body
                                // and the sink, even when writing fails.
                                FileOutputStream(file).sink().buffer().use { bufferedSink ->
                                    bufferedSink.writeAll(bufferedSource)
                                }
                            }
                            
                            val compressedFile = ZipFile(file)
                            // Every entry name is checked against templateDir before anything is
                            // extracted; the first entry that would land outside it closes the zip
                            // and aborts the whole load.
                            val invalidEntry = compressedFile.entries().asSequence()
                                .firstOrNull { !isInsideDir(templateDir, File(templateDir, it.name)) }
                            if (invalidEntry != null) {
                                compressedFile.close()
                                throw IOException("Invalid zip entry: " + invalidEntry.name)
                            }
                            FileUtil.unZipFileToDir(compressedFile, templateDir.absolutePath)
                            
                            // After extraction the zip itself is removed, and only the unpacked
                            // folder remains for later loads.
                            if (file.exists()) {
                                file.delete()
                            }
                        } catch (e: IOException) {
                            // IOExceptions leave as RuntimeException, which flatMap turns into
                            // onError for the subscriber.
                            throw RuntimeException(e)
                        }
                    }
                    
                    // The folder is listed again because the download may have just filled it.
                    files = templateDir.list(filter)
                    val upsellTemplates = JSONObject()
                    if (files != null && files.size > 0) {
                        // Each .json file is one template. Unreadable or malformed files are
                        // logged by name and skipped, and the rest are keyed by their id field, so
                        // a file later in the listing with the same id replaces an earlier one.
                        for (fileName in files) {
                            var template: JSONObject? = null
                            try {
                                val data = FileInputStream(File(templateDir, fileName)).use { fis -> IOUtils.toString(fis) }
                                template = JSONObject(data)
                            } catch (e: Exception) {
                                Log.e("template format error", fileName)
                            }
                            
                            if (template != null) {
                                try {
                                    upsellTemplates.put(template.optString("id"), template)
                                } catch (e: JSONException) {
                                    throw RuntimeException(e)
                                }
                            }
                        }
                    }
                    
                    // The PCU manager's template type picks the parser: UTD packages go to
                    // TemplateTransformHelper along with the raw response, V1 and V2 go to
                    // parseTemplates and parseOverlays, and any other type, or none, leaves the
                    // files unparsed.
                    val templateType = DynamicPCUManager.getInstance().getTemplateType()
                    if (templateType == DynamicTemplateManager.TemplateType.UTDTemplate) {
                        TemplateTransformHelper.parseFromUTDTemplate(upsellTemplates, templateInfo.configuration, response)
                    } else {
                        if (templateType == DynamicTemplateManager.TemplateType.DynamicTemplateV1 || 
                            templateType == DynamicTemplateManager.TemplateType.DynamicTemplateV2) {
                            // Templates must be parsed before overlays, because parseOverlays
                            // copies its map only into templates already stored for the
                            // configuration.
                            getInstance().parseTemplates(upsellTemplates, templateInfo.configuration.orEmpty(), templateType)
                            // the templates' overlays come with them, as TemplateManager reads them
                            response.optJSONObject("overlays")?.let { getInstance().parseOverlays(templateInfo.configuration.orEmpty(), it) }
                            
                            // The weight order below replaces the order parseTemplates stored;
                            // without a weight object the configuration ends with an empty order,
                            // whatever templates it has.
                            val order = ArrayList<String>()
                            val weight = response.optJSONObject("weight")
                            if (weight != null) {
                                val keys = weight.keys()
                                while (keys.hasNext()) {
                                    order.add(keys.next())
                                }
                                // Orders template ids by their weight value
                                val inner = Comparator<String> { first, second ->
                                    weight.optInt(first).compareTo(weight.optInt(second))
                                }
                                // Sorts by ascending weight, with missing or non-numeric weights
                                // read as 0; sortWith is stable, so ties keep the weight object's
                                // key order. Example: {a: 3, b: 1, c: 2} gives b, c, a.
                                order.sortWith(inner)
                            }
                            getInstance().templateOrder[templateInfo.configuration.orEmpty()] = order
                        }
                    }
                }
            }
            
            // The same response object is emitted whether or not anything was applied, so a
            // subscriber can tell a rejected response only by reading its result field.
            return Observable.just(response)
        }
    }
}
