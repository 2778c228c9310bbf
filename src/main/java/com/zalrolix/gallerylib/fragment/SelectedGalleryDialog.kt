/*
 * A bottom-sheet dialog fragment that pages through the currently selected photos, with
 * neighbouring pages peeking at the sides. onCreateDialog attaches DialogShowListener type 0 so
 * the sheet opens expanded. onViewCreated binds the inflated layout, links the adapter's delete
 * callback to GallerySelectedManager and submits a copy of the selection. The dialog dismisses
 * itself when a delete fails, when the last photo would be removed, or when the user asks to
 * select more photos.
 */
package com.zalrolix.gallerylib.fragment

import android.app.Dialog
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.CompositePageTransformer
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.zalrolix.fpie.R
import com.zalrolix.gallerylib.databinding.GDialogSelectedGalleryBinding
import com.zalrolix.gallerylib.exp.dp
import com.zalrolix.gallerylib.manager.GallerySelectedManager
import com.zalrolix.gallerylib.widget.MarginPageTransformer
import com.zalrolix.gallerylib.widget.ScaleInTransformer

/**
 * 已选图片预览页面
 */
class SelectedGalleryDialog : BottomSheetDialogFragment() {

    companion object

    /**
     * This adapter is created once for each fragment instance and is shared by the pager setup and
     * the delete callback, which resubmits lists to it.
     */
    val galleryAdapter: GalleryAdapter = GalleryAdapter(GalleryAdapter.DIFF_CALLBACK)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The style must be set here, before onCreateDialog builds the dialog, or the dialog will
        // not use it.
        setStyle(STYLE_NORMAL, R.style.g_Theme_BottomSheetDialog)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        // The dialog itself is passed as target because type 0 casts the target to
        // BottomSheetDialog.
        dialog.setOnShowListener(DialogShowListener(dialog as BottomSheetDialog, 0))
        return dialog
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.g_dialog_selected_gallery, container, false)
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // This binds the view that onCreateView already inflated; it does not inflate a second
        // copy.
        GDialogSelectedGalleryBinding.bind(requireView())?.run {
            vpGallery.run {
                adapter = galleryAdapter.apply {
                    deleteClickListener = {
                        if (galleryAdapter.itemCount > 1) {
                            // Example: with 3 photos shown, a successful delete leaves 2 in the
                            // manager, and those 2 are resubmitted. If the manager reports 0 left,
                            // the dialog closes, and a failed delete closes it too.
                            GallerySelectedManager.deleteSelectedPhoto(it) { _, _, success ->
                                if (success) {
                                    if (GallerySelectedManager.size() < 1) {
                                        dismissAllowingStateLoss()
                                    } else {
                                        // toList makes a new list, because ListAdapter ignores a
                                        // submitList call that passes the same list instance it
                                        // already holds.
                                        GallerySelectedManager.getSelectedGallerys().toList().let { gallerys ->
                                            submitList(gallerys)
                                        }
                                    }
                                } else {
                                    dismissAllowingStateLoss()
                                }
                            }
                        } else {
                            // The selected photo only one
                            dismissAllowingStateLoss()
                        }
                    }
                }
                // One page on each side stays laid out, so the neighbours can show inside the
                // padding.
                offscreenPageLimit = 1
                (getChildAt(0) as RecyclerView).let {
                    // Child 0 is the ViewPager2's inner RecyclerView. A 44dp side padding with
                    // clipToPadding off lets the adjacent pages show at the edges.
                    val padding = 44f.dp.toInt()
                    it.setPadding(padding, 0, padding, 0)
                    it.clipToPadding = false
                }
                setPageTransformer(
                    CompositePageTransformer().apply {
                        addTransformer(ScaleInTransformer())
                        addTransformer(MarginPageTransformer(-24f.dp.toInt()))
                    }
                )
                // This is the starting list; later deletes replace it through submitList in the
                // callback above.
                galleryAdapter.submitList(GallerySelectedManager.getSelectedGallerys().toList())
            }
            tvSelectMorePhotos.setOnClickListener(
                {
                    // The dialog is dismissed first. The gallery's pages reload only if the primary
                    // navigation fragment is a GallerysFragment, and any exception is just logged.
                    dismissAllowingStateLoss()
                    try {
                        val act = activity
                        if (act is AppCompatActivity) {
                            val fragment = act.supportFragmentManager.primaryNavigationFragment
                            if (fragment is GallerysFragment) {
                                fragment.showFloatingViews()
                                fragment.refreshCurrentPage()
                            }
                        }
                    } catch (e: Exception) {
                        // The exception is only logged, and the dialog is already dismissed at
                        // this point.
                        Log.e("SelectedGalleryDialog", "${e.message}", e)
                    }

                }
            )
        }
    }
}
