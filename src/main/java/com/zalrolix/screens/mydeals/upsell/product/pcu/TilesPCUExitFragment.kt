/*
 * Builds the exit screen of a tiled photo upsell and packages the current cart for hand-off.
 * onCreateView reads the "exit_page" UI cell and the current product's first SKU. It sets up the
 * banner, purchase button, underlined no-thanks text and a horizontally snapping preview list,
 * then resets cartSynced and calls waitForPhotoUploads. uploadCartPhotos turns the cart into JSON
 * and sends it through uploadPackageData. It then caches the needed photos into the "ptpcu" folder
 * under app files on background threads, prunes other files there and writes the cart as
 * ptpcuCart.json.
 */
package com.zalrolix.screens.mydeals.upsell.product.pcu

import android.graphics.Bitmap
import android.graphics.Paint
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.AppCompatButton
import androidx.core.view.ViewCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.PagerSnapHelper
import androidx.recyclerview.widget.RecyclerView
import com.alnoro.wrenda.commonlibrary.data.AppInfo
import com.alnoro.wrenda.commonlibrary.repository.TrackRepository
import com.alnoro.wrenda.commonlibrary.retrofit.ApiClient
import com.alnoro.wrenda.commonlibrary.retrofit.FPApiStores
import com.alnoro.wrenda.commonlibrary.tools.CryptoTools
import com.alnoro.wrenda.commonlibrary.tools.Log
import com.alnoro.wrenda.commonlibrary.tools.LoggerUtil
import com.alnoro.wrenda.commonlibrary.tools.device.FileUtil
import com.alnoro.wrenda.commonlibrary.tools.graphics.ColorUtil
import com.alnoro.wrenda.commonlibrary.tools.graphics.ImageUtil
import com.zalrolix.MyDealsSDKManager
import com.zalrolix.common.MDCart
import com.zalrolix.exp.JSONExt
import com.zalrolix.fpie.R
import com.zalrolix.fplib.upload.imageupload.ImageUploadDoneListener
import com.zalrolix.imagelib.imageloader.FPImageLoader
import com.zalrolix.imagelib.imageloader.FPSimpleImageLoadingListener
import com.zalrolix.mydeaslib.databinding.MdFragmentUpsellTilesPcuPoBinding
import com.zalrolix.repository.AccountRepository
import com.zalrolix.screens.mydeals.upsell.MDProductFactory
import com.zalrolix.screens.mydeals.upsell.MDUpsellManager
import com.zalrolix.screens.mydeals.upsell.base.MDBasePCUActivity
import com.zalrolix.screens.mydeals.upsell.product.dynamic.DynamicPCUManager
import com.zalrolix.screens.mydeals.upsell.product.dynamic.model.DynamicItem
import com.zalrolix.screens.mydeals.upsell.product.dynamic.model.DynamicItemManager
import com.zalrolix.screens.mydeals.upsell.product.dynamic.page.DynamicGiftBlanketPOFragment
import com.zalrolix.utils.createColorStateList
import java.io.File
import java.io.FileOutputStream
import java.util.ArrayList
import java.util.HashMap
import org.json.JSONArray
import org.json.JSONObject

class TilesPCUExitFragment : DynamicGiftBlanketPOFragment() {
    companion object {
        @JvmField var pendingJump: Boolean = false

        /** The cache file name of a photo: its key with the extension of its path. */
        fun cacheFileName(imageKey: String, imagePath: String?) = "$imageKey.${if (ImageUtil.isPNG(imagePath)) "png" else "jpg"}"

        /**
         * Deletes every entry of folder whose name is not in keepNames. Names are compared
         * exactly, so keepNames must hold full file names with extensions, as cacheFileName builds
         * them. A missing folder or an empty listing returns with nothing done.
         */
        fun deleteFilesNotIn(folder: File, keepNames: ArrayList<String>) {
            val files = folder.listFiles()
            if (files == null || files.size == 0) {
                return
            }
            // Deletions are collected first and done in a second pass; an exception from any
            // delete ends that pass and is only logged.
            val toDelete = ArrayList<File>()
            for (file in files) {
                if (file == null) {
                    continue
                }
                if (!keepNames.contains(file.name)) {
                    toDelete.add(file)
                }
            }
            try {
                for (file in toDelete) {
                    file.delete()
                }
            } catch (e: Exception) {
                LoggerUtil.logException("exception:", e)
            }
        }

        /**
         * Copies or downloads one photo into ptpcu/<key>.<png|jpg> unless that file already
         * exists, so repeated calls for the same key do nothing. A null or empty key or path
         * returns early. Local paths are copied; remote ones go through the image loader, blocking
         * when isSync is true and otherwise saved from a callback once loading finishes.
         */
        fun cachePhoto(imageKey: String?, imagePath: String?, isSync: Boolean = false) {
            if (imageKey == null || imageKey.isEmpty()) {
                return
            }
            if (imagePath == null || imagePath.isEmpty()) {
                return
            }
            val filesDir = AppInfo.getApplication().applicationContext.getFilesDir() ?: return
            // The same folder is used by uploadCartPhotos and deleteFilesNotIn, so all three must
            // agree on this path.
            val folder = File(filesDir.absolutePath + "/ptpcu")
            val isPng = ImageUtil.isPNG(imagePath)
            // Example: key "a1" with a path that ImageUtil.isPNG accepts gives
            // <filesDir>/ptpcu/a1.png; any other path gives a1.jpg.
            val file = File("${folder.absolutePath}${File.separator}${cacheFileName(imageKey, imagePath)}")
            if (!file.exists()) {
                if (FileUtil.isLocalPath(imagePath)) {
                    try {
                        // For content paths the resolved real path still feeds loadFile, but the
                        // copy reads from the original URI string; loadFile is used only for plain
                        // file paths. Errors in resolving or copying are logged and leave no cache
                        // file.
                        val isContent = FileUtil.isContentPath(imagePath)
                        var path = if (isContent) {
                            FileUtil.getRealPathFromURI(
                                AppInfo.getApplication(),
                                FileUtil.convertContentPathToUri(imagePath)
                            )
                        } else {
                            imagePath
                        }
                        val loadFile = File(FileUtil.convertFilePathToUri(path))
                        if (isContent) {
                            copyFileByUri(imagePath, file)
                        } else {
                            copyFileByPath(loadFile, file)
                        }
                    } catch (e: Exception) {
                        LoggerUtil.logException("exception:", e)
                    }
                } else if (isSync) {
                    val bitmap = FPImageLoader.getInstance().loadBitmapSync(imagePath, null, null)
                    if (bitmap != null) {
                        saveBitmap(isPng, bitmap, file)
                    }
                } else {
                    // Returns before the image arrives; the file is written later from the
                    // listener, so callers cannot rely on it existing yet.
                    FPImageLoader.getInstance().loadBitmapAsync(
                        imagePath,
                        null,
                        null,
                        object : FPSimpleImageLoadingListener() {
                            override fun onLoadingComplete(imageUri: String?, view: View?, loadedImage: Bitmap?) {
                                loadedImage!!
                                saveBitmap(isPng, loadedImage, file)
                            }
                        }
                    )
                }
            }
        }

        /**
         * Writes the bitmap at quality 100 as PNG or JPEG according to isPng. use closes the
         * stream even if compress throws, and any error is only logged, so callers get no failure
         * signal.
         */
        fun saveBitmap(isPng: Boolean, loadedImage: Bitmap, cacheFile: File) {
            val fileOutputStream: FileOutputStream
            try {
                fileOutputStream = FileOutputStream(cacheFile)
                fileOutputStream.use {
                    loadedImage.compress(if (isPng) Bitmap.CompressFormat.PNG else Bitmap.CompressFormat.JPEG, 100, fileOutputStream)
                    fileOutputStream.flush()
                }
            } catch (e: Exception) {
                LoggerUtil.logException("exception:", e)
            }
        }
    }

    lateinit var viewBinding: MdFragmentUpsellTilesPcuPoBinding

    /**
     * Posts the cart JSON as package_data, together with client, install and session ids and fixed
     * from, app and to_site_id values, to the upload URL with "app.upload_cartpca" appended.
     * execute() runs the request synchronously on the calling thread. The response body is only
     * logged, and errors are logged, not rethrown.
     */
    override fun uploadPackageData(info: JSONObject, dynamicPCU: DynamicPCUManager.DynamicPCU) {
        val params: Map<String, String> = hashMapOf(
            "from" to "fp",
            "app" to "fpg_android",
            "fp_app" to AppInfo.getClientId(),
            "fp_device_id" to AppInfo.getInstallId(),
            "key" to AppInfo.getSessionKey(),
            "package_data" to info.toString(),
            "to_site_id" to "pt",
        )
        try {
            var uploadUrl = "${AppInfo.getUploadUrl(false)}app.upload_cartpca"
            var response = ApiClient.getService(FPApiStores::class.java).remoteUpload(uploadUrl, HashMap(params)).execute();
            var resp = response.body() as JSONObject?
            Log.e("TilesPCUExitFragment", "upload cart - serverUrl: $uploadUrl\n result: $resp")
            return
        } catch (e: Exception) {
            LoggerUtil.logException("exception:", e)
        }
    }

    /**
     * If the cart is already synced, this sets pendingJump and goes to checkout at once. Otherwise
     * it shows a loading dialog and queues a PcuActionRunnable for this fragment on the
     * application's urgent queue.
     */
    private fun jumpToPTAndUploadCart() {
        if (cartSynced) {
            pendingJump = true
            proceedToCheckout()
            return
        }
        showLoadingDialog()
        AppInfo.getApplication().postInUrgentQuery(PcuActionRunnable(this, 3))
    }

    /**
     * Keeps the fragment so that a failed image upload can fall back to jumpToPTAndUploadCart.
     */
    class UploadDoneListener(private val fragment: TilesPCUExitFragment) :
        ImageUploadDoneListener {

        override fun onUploadDone() {
            val isForeground = com.google.android.gms.internal.mlkit_vision_text_common.UpsellInlineHelper.h().upsellMode
            // onUploadDone calls MyDealsSDKManager.onUpsellExit only while the upsellMode flag it
            // reads is true; otherwise it does nothing.
            if (!isForeground) {
                return
            }
            MyDealsSDKManager.onUpsellExit()
        }

        override fun onUploadFailed() {
            fragment.jumpToPTAndUploadCart()
        }

    }

    /**
     * Each lifecycle override brackets the super call with its start and stop trace calls, so the
     * traced span covers the base class work.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        startOnCreateTrace();
        super.onCreate(savedInstanceState)
        stopOnCreateTrace();
    }
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        startOnCreateViewTrace(savedInstanceState);
        // An unavailable upsell returns no view before viewBinding and the other fields are set,
        // so later code that reads them needs onCreateView to have got past these checks.
        if (!checkUpsellAvailable()) {
            stopOnCreateViewTrace();
            return null;
        }

        val item = DynamicItemManager.getInstance().getOrCreateItem(itemId)
        uiCell = DynamicPCUManager.getInstance().getUiCell("exit_page")
        if (uiCell == null) {
            LoggerUtil.logException("TilesPCUExitFragment", 
                NullPointerException("uiCell is null for kDynamicUiExitPage")
            )
            stopOnCreateViewTrace();
            return null
        }
        val product = MDUpsellManager.getInstance().getCurrentProduct()
        // Takes the first SKU of the current product and selects it in DynamicPCUManager along
        // with itemId, so the manager's state matches this screen before the views are built.
        skuInfo = product.skus?.get(0) as MDProductFactory.MDSKUInfo
        DynamicPCUManager.getInstance().setCurrentItemId(itemId)
        DynamicPCUManager.getInstance().selectSku(skuInfo.sku)
        viewBinding = MdFragmentUpsellTilesPcuPoBinding.inflate(inflater, container, false)
        noThanksText = viewBinding.noThanksText
        purchaseButton = viewBinding.purchaseButton
        bannerLayout = viewBinding!!.bannerLayout
        bannerImage = viewBinding.bannerImage
        val bannerParams = uiCell!!.bannerParams
        // A visible banner goes through loadBanner; otherwise the banner image is hidden and the
        // preview list is built at once through scheduleLayoutUpdate.
        if (bannerParams != null && bannerParams.visible) {
            loadBanner()
        } else {
            viewBinding!!.bannerImage.visibility = View.GONE
            scheduleLayoutUpdate()
        }

        // ctaPurchase button
        val ctaPurchase: AppCompatButton = viewBinding!!.purchaseButton
        if (uiCell!!.ctaParams != null && uiCell!!.ctaParams.visible) {
            ctaPurchase.visibility = View.VISIBLE
            ctaPurchase.text = uiCell!!.ctaParams.text
            // The enabled tint comes from the ctaParams hex color and the disabled tint from
            // pcu_button_disable; a blank color keeps the layout's own tint.
            if (!TextUtils.isEmpty(uiCell!!.ctaParams.color)) {
                ViewCompat.setBackgroundTintList(
                    ctaPurchase,
                    createColorStateList(
                        ColorUtil.colorWithHexString(uiCell!!.ctaParams.color),
                        ctaPurchase.resources.getColor(R.color.pcu_button_disable)
                    )
                )
            }
            ctaPurchase.setOnClickListener(ExitUploadClickListener(this, item));
        } else {
            ctaPurchase.visibility = View.GONE
        }

        // no thanks text
        val noThanks: TextView = viewBinding!!.noThanksText
        // setFlags replaces all paint flags with the underline flag, which is why anti-aliasing is
        // switched back on in the next step.
        noThanks.visibility = View.VISIBLE
        noThanks.setTextColor(ColorUtil.colorWithHexString(uiCell!!.noThanksParams.color))
        noThanks.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG)
        noThanks.getPaint().setAntiAlias(true)
        noThanks.setOnClickListener(TilesPcuNoThanksListener(this))

        // Snap the preview list one page at a time
        val snapHelper = PagerSnapHelper()
        snapHelper.attachToRecyclerView(viewBinding!!.previewRecyclerView)
        val currentProduct = MDUpsellManager.getInstance().getCurrentProduct()
        // Reports a SEEN choice for the current product's upsell type each time the view is
        // created.
        MDBasePCUActivity.postChoice(currentProduct.upsellType, "SEEN", true)
        // Clearing the flag lets uploadCartPhotos run again for this view; it must happen before
        // waitForPhotoUploads starts.
        this.cartSynced = false
        waitForPhotoUploads()
        stopOnCreateViewTrace();
        return viewBinding!!.root
    }

    @Synchronized
    override fun uploadCartPhotos() {
        try {
            if (cartSynced) {
                return
            }
            val manager = MDUpsellManager.getInstance()
            val product = manager.productType;
            var pc = DynamicPCUManager.getInstance().getCurrentPcu()
            // Series PCUs serialise the cart with toJson3; all others use getCartJson with no
            // extra argument.
            val cartJson = if (pc != null && pc!!.isSeriesPcu){
                MDCart.getInstance().toJson3(product)!!
            } else{
                MDCart.getInstance().getCartJson(product, null)!!
            }

            val orgUrls = cartJson.optJSONObject("org_photo_urls");
            val accountEmail: String? = AccountRepository.getInstance().getAccount()?.accountId
            // The account id is hashed with SHA-256; a missing or empty id puts an empty string in
            // "email" instead.
            var emailHash256 = CryptoTools.getSHA256(accountEmail)
            if (accountEmail == null || accountEmail.isEmpty()) {
                emailHash256 = null
            }
            JSONExt.safePut(cartJson, "email", emailHash256 ?:"");

            // The blocking upload happens before any local caching; its failure is only logged and
            // does not stop the caching below.
            uploadPackageData(cartJson, pc!!);
            val filesDir = AppInfo.getApplication().applicationContext.getFilesDir() ?: return
            val folder = File(filesDir.absolutePath + "/ptpcu")
            val folderPath = folder.absolutePath
            val keepFiles = JSONObject()
            val designsets = cartJson.optJSONObject("design_sets")?: return
            // An empty design_sets object reports the counts of original URLs, item photos and
            // cart items as get_pt_pcu_cart_error and stops. No files are written, yet finally
            // still marks the cart as synced.
            if (designsets.length() == 0) {
                var dItem = DynamicItemManager.getInstance().getOrCreateItem(itemId)
                val params = HashMap<String, Any>()
                params["urlSize"] = orgUrls?.length() ?: 0
                params["photos"] = dItem?.photos?.size ?: 0
                params["cartItems"] = dItem?.cartItems?.size ?: 0
                // missing design-set
                TrackRepository.trackClientEventWithParams("get_pt_pcu_cart_error", params, null)
                return
            }
            // Only the first design set and its page "p1" are read. The casts throw if a key is
            // missing or of another type, and the finally block still sets cartSynced.
            val key = designsets.keys().next()
            val desc = designsets[key as String] as JSONObject
            val pages = desc["PAGES"] as JSONObject
            val p1 = pages["p1"] as JSONObject
            val photos = p1["photos"] as JSONArray?
            if (photos == null) {
                return
            }
            val imageNames = ArrayList<String>()
            // A photo with open_view_sup > 0 and orgUrls present is cached from the original URL
            // looked up by pt_photo_id. Otherwise, open_view.frame > 0 caches it from image_path,
            // and anything else just has image_key replaced by image_path. Example: open_view_sup
            // 0 and frame 2 caches image_path under its image_key.
            JSONExt.forEachJsonObject(photos) {
                val imageKey = it!!.optString("image_key")
                val openViewSup = it!!.optInt("open_view_sup")

                if (openViewSup > 0 && orgUrls != null) {
                    val ptPhotoId = it!!.optString("pt_photo_id")
                    val url = orgUrls.optString(ptPhotoId)
                    // The name must match the one cachePhoto writes, or deleteFilesNotIn below
                    // would remove the cached file.
                    imageNames.add(cacheFileName(imageKey, url));
                    // keepFiles maps each key to the folder path plus the key, without the
                    // extension that the file on disk carries.
                    val name = "$folderPath/$imageKey"
                    JSONExt.safePut(keepFiles, imageKey, name)
                    // Each photo is cached on its own thread and the method does not wait, so the
                    // cart JSON may be written before the photos land.
                    Thread(
                        Runnable { cachePhoto(imageKey, url) }
                    ).start()
                } else {
                    val openView = it!!.optJSONObject("open_view");
                    var frame = 0;
                    if(openView!=null){
                        frame = openView.optInt("frame");
                    }
                    if (frame > 0) {
                        imageNames.add(cacheFileName(imageKey, it!!.optString("image_path")))
                        val path = "$folderPath/$imageKey"
                        JSONExt.safePut(keepFiles, imageKey, path)
                        Thread(
                            Runnable {
                                cachePhoto(
                                    imageKey, it!!.optString(
                                        "image_path"
                                    )
                                )
                            }
                        ).start()
                    } else {
                        JSONExt.safePut(it, "image_key", it!!.optString("image_path"))
                    }
                }
            }
            JSONExt.safePut(cartJson, "photo_urls", keepFiles);
            // Pruning runs while caching threads may still be writing. ptpcuCart.json is not in
            // imageNames, so it is removed here and written again below.
            deleteFilesNotIn(folder, imageNames);
            var cartPath = "$folderPath/" + "ptpcuCart.json";
            val cartInfoFile = File(cartPath)
            // The old cart file is deleted before writeJSON writes the new one.
            if (cartInfoFile.exists()) {
                cartInfoFile.delete()
            }
            JSONExt.writeJSON(cartJson, cartInfoFile)
        } finally {
            cartSynced = true
        }
    }

    /**
     * Rebuilds the preview list on each call with a new horizontal LinearLayoutManager and
     * TilesListAdapter for the item; a null item leaves the list unchanged.
     */
    override fun scheduleLayoutUpdate() {
        val item: DynamicItem =
            DynamicItemManager.getInstance().getOrCreateItem(itemId) ?: return
        val recyclerView: RecyclerView = viewBinding!!.previewRecyclerView
        val layoutManager= LinearLayoutManager(context,LinearLayoutManager.HORIZONTAL,false)
        recyclerView.layoutManager = layoutManager
        recyclerView.adapter = TilesListAdapter(this, item)
    }

    override fun onResume() {
        startOnResumeTrace();
        super.onResume()
        stopOnResumeTrace();
    }

    override fun onStart() {
        startOnStartTrace();
        super.onStart()
        stopOnStartTrace();
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        startOnViewCreatedTrace(savedInstanceState);
        super.onViewCreated(view, savedInstanceState)
        stopOnViewCreatedTrace();
    }
}
