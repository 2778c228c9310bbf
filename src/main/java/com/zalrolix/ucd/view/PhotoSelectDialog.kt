/*
 * Shows a bottom sheet with a files button and a photos button. Both buttons get a
 * PhotoSelectDialogClickListener holding this dialog and an index, 0 for files and 1 for photos,
 * so the listener tells the buttons apart by that index. The two public callback fields are never
 * read here and are left for the listener or the caller to use.
 */
package com.zalrolix.ucd.view

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.zalrolix.fpie.R
import com.zalrolix.ucd.fragment.FragmentPickerActions

class PhotoSelectDialog(): BottomSheetDialogFragment() {

    /**
     * Assigned only in onCreateView, and reading either button before that throws.
     */
    lateinit var btnFiles: TextView

    lateinit var btnPhotos: TextView

    @JvmField
    var photoSelectCallback : FragmentPickerActions? = null

    @JvmField
    var fileSelectCallback : FragmentPickerActions? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val v = inflater.inflate(R.layout.dialog_photo_section_layout, container, false);
        btnFiles = v.findViewById(R.id.select_from_file)
        btnPhotos = v.findViewById(R.id.select_from_photo)
        // Index 0 marks the files button; the photos button below gets 1.
        btnFiles.setOnClickListener(
            PhotoSelectDialogClickListener(this, 0))
        btnPhotos.setOnClickListener(
            PhotoSelectDialogClickListener(this, 1))
        return v
    }
}
