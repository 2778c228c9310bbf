/*
 * Hosts a Compose navigation graph that starts on the smart-album route and lets the user pick
 * best photos, either from smart albums or from a custom date range, and then turn them into a
 * book. Both view models are scoped to the activity, so every route reads and writes the same
 * bestPhotoViewModel state. The date-range route calls selectBestPhotos and watches isAnalyzeDone
 * to decide between the results route and a no-photos dialog. Creating a book clears the cart,
 * adds each photo with a call chosen by its source, and queues an upload for each. It then shows
 * either upload progress or the square-upgrade dialog.
 */
package com.alnoro.jallator.workflow.pages.bestphoto

import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.activity.viewModels
import androidx.appcompat.app.AlertDialog
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.lifecycle.lifecycleScope
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.rememberNavController
import com.alnoro.jallator.Cart
import com.alnoro.jallator.FBYActivity
import com.alnoro.jallator.PurpleRainApp
import com.alnoro.jallator.helper.SelectSizeHelper
import com.alnoro.jallator.utilities.networking.ImageUploadHelper
import com.alnoro.jallator.workflow.pages.bestphoto.compose.CustomDateRangeScreen
import com.alnoro.jallator.workflow.pages.upsell.FreeSchnorrersHelper
import com.alnoro.wrenda.commonlibrary.data.AppInfo
import com.zalrolix.fpie.R
import com.zalrolix.fplib.gallery.exp.toPhoto
import com.zalrolix.fplib.workflow.selectphoto.common.Photo
import com.zalrolix.fplib.workflow.selectphoto.common.Source
import com.zalrolix.gallerylib.smartalbum.asLocalBean
import kotlinx.coroutines.launch

class AIPhotoSelectionActivity : FBYActivity() {
    companion object {

    }

    /**
     * Public and activity-scoped, so the composables of every route get this same instance and see
     * one shared analysis state.
     */
    val bestPhotoViewModel: BestPhotoViewModel by viewModels()
    private val customDateRangeViewModel: CustomDateRangeViewModel by viewModels()


    override fun isRootViewApplyWindowInsetsEnabled() = false

    override fun isLightStatusBars(color: Int) = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The action bar is null when the theme has none, so it is only configured when present.
        val actionBar = supportActionBar
        if (actionBar != null) {
            actionBar.setHomeButtonEnabled(false)
            actionBar.setDisplayHomeAsUpEnabled(false)
            actionBar.setDisplayShowHomeEnabled(true)
        }
        invalidateOptionsMenu()

        // Route names are plain strings, and each navigate or popBackStack call below must match
        // them exactly.
        setContent {
            val navController = rememberNavController()
            NavHost(
                navController = navController,
                startDestination = "smart_albums",
                modifier = Modifier.fillMaxSize(),
            ) {
                composable("smart_albums") {
                    SmartAlbumsScreen(
                        navController = navController,
                        bestPhotoViewModel = bestPhotoViewModel,
                    )
                }

                composable("custom_date_range") {
                    val uiState by bestPhotoViewModel.bestPhotoStateFlow.collectAsState()
                    // A result that was already done when this screen was entered (e.g. on back)
                    // is not acted on until the flag has been false again.
                    var ignoreDone by remember { mutableStateOf(uiState.isAnalyzeDone) }
                    // The effect is keyed on the flag, so it reruns on each change. For example,
                    // entering with done=true sets ignoreDone=true and nothing happens; a new run
                    // sets the flag false, which clears ignoreDone; when the flag turns true
                    // again, the screen navigates or shows the dialog.
                    LaunchedEffect(uiState.isAnalyzeDone) {
                        if (!uiState.isAnalyzeDone) ignoreDone = false
                        if (uiState.isAnalyzeDone && !ignoreDone) {
                            // If analysis finishes with an empty result, the dialog's OK pops this
                            // route.
                            if (uiState.bestPhotos.isEmpty()) {
                                showNoPhotosDialog {
                                    navController.popBackStack()
                                }
                            } else {
                                // Go to results sub-page
                                navController.navigate("photo_score_results") {
                                    // Keeps a second copy of the results route from stacking if
                                    // the effect fires again while that route is already on top.
                                    launchSingleTop = true
                                }
                            }

                        }
                    }
                    CustomDateRangeScreen(
                        viewModel = customDateRangeViewModel,
                        onBackClick = { navController.popBackStack() },
                        onAISelectPhotos = { bestPhotoViewModel.selectBestPhotos(it) },
                    )
                }

                composable("photo_score_results") {
                    PhotoScoreResultsScreen(
                        navController = navController,
                        bestPhotoViewModel = bestPhotoViewModel,
                        onCreateBook = { bestPhotos ->
                            lifecycleScope.launch {
                                // asLocalBean can return null, and mapNotNull drops those items,
                                // so the book may receive fewer photos than were shown.
                                val photos = bestPhotos.mapNotNull {
                                    // Create fplib Photo from BestPhotoItem, then handle book creation
                                    it.asLocalBean()?.toPhoto()
                                }

                                // lifecycleScope runs on the main dispatcher, so the cart work and
                                // dialogs below happen on the UI thread and are dropped if the
                                // activity is destroyed first.
                                createBookWithBestPhotos(photos)
                            }
                        },
                    )
                }

                composable("best_photo_day") {
                    BestPhotoDayResultsScreen(
                        navController = navController,
                        bestPhotoViewModel = bestPhotoViewModel,
                    )
                }
            }
        }

        // Prepare smart album data in the background
        bestPhotoViewModel.loadSmartAlbums()
    }

    /**
     * The cart is rebuilt from scratch for these photos, and it must be filled before any upload
     * task is queued, since each task is made from a cart item.
     */
    private fun createBookWithBestPhotos(photos: List<Photo>) {
        // Clearing first means the book holds only the chosen photos. The `!!` throws if no app
        // instance has been recorded.
        PurpleRainApp.lastInstance!!.clearCart(PurpleRainApp.CLEARCARTTYPE.Default)
        for (photo in photos) {
            // Local photos skip the duplicate lookup and are always added anew, with their path
            // serving as both the main and the low-res path.
            if (photo.from == Source.Local) {
                val path = photo.path
                val item = Cart.getInstance().addPhoto(photo, path, null, path)
                ImageUploadHelper.addTask(AppInfo.getApplication(), item.toUploadPhoto())
                continue
            }
            // Reuses an existing cart item, matched by photo id and then by URI, before adding a
            // new one.
            var item = Cart.getInstance().getItemByPhotoId(photo.id)
            if (item == null) {
                item = Cart.getInstance().getItemByUri(photo.path)
            }
            if (item == null) {
                // JallaTor photos have their own add call, and Dropbox photos get no fallback
                // path.
                item = when (photo.from) {
                    Source.JallaTor -> Cart.getInstance().addJallaTorItem(photo.path, photo.lowResPath, photo)
                    Source.Dropbox, Source.DropboxListAll ->
                        Cart.getInstance().addPhoto(photo, photo.path, null, photo.lowResPath)
                    else -> Cart.getInstance().addPhoto(photo, photo.path, photo.pathFallBack, photo.lowResPath)
                }
                // The label is set only on newly added items, so reused items keep their existing
                // label.
                item.labelText = photo.name
            }
            // An upload is queued for every non-local photo, whether its cart item was reused or
            // new.
            ImageUploadHelper.addTask(AppInfo.getApplication(), item.toUploadPhoto())
        }
        // When this helper is active, the square-upgrade dialog is skipped and only upload
        // progress is shown.
        if (FreeSchnorrersHelper.active) {
            ImageUploadHelper.showUploadProgress(this)
            return
        }
        SelectSizeHelper.showSquareUpgradeDialog(this, SquareUpgradeHandler(this))
    }

    private fun showNoPhotosDialog(onConfirm: () -> Unit) {
        val builder = AlertDialog.Builder(this)
        builder.setTitle(R.string.best_photo_ai_no_photos_title)
        builder.setMessage(R.string.best_photo_ai_no_photos_message)
        // Because the dialog cannot be cancelled, OK is the only way out, so onConfirm always runs
        // before the user can go on.
        builder.setPositiveButton(R.string.TXT_OK) { _, _ -> onConfirm() }.setCancelable(false).show()
    }
}
