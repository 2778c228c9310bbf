/*
 * Shows a bottom sheet that lists installed email apps and opens the one the user taps.
 * onCreateView asks the package manager which activities handle a mailto: SENDTO intent, keeps one
 * entry per package, and maps each app's label to that package's launch intent, so a tap opens the
 * app's main screen rather than a compose screen. AppListAdapter renders that map as rows, and a
 * tap starts the chosen app and finishes the host activity. When no app qualifies, a toast is
 * shown and the sheet dismisses itself.
 */
package com.zalrolix.account

import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.zalrolix.fpie.R
import com.zalrolix.fplib.tools.ToastUtil
import com.zalrolix.mydeaslib.databinding.MdFragmentEmailAppPickerDailogBinding
import com.zalrolix.mydeaslib.databinding.MdItemEmailAppPickerBinding

class EmailAppPickerDialogFragment : BottomSheetDialogFragment() {
    override fun getTheme(): Int = R.style.Theme_EmailAppPicker

    /**
     * Set in onCreateView; reading it before then throws UninitializedPropertyAccessException.
     */
    lateinit var binding: MdFragmentEmailAppPickerDailogBinding

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = MdFragmentEmailAppPickerDailogBinding.inflate(inflater)

        val ctx = context
        binding.appList.layoutManager = LinearLayoutManager(ctx)

        binding.tvCancel.setOnClickListener {
            dismiss()
        }

        // Keyed by app label, so two packages with the same label keep only the later one, and
        // HashMap iteration gives the rows no fixed order.
        val appList = HashMap<CharSequence, Intent>()

        activity?.apply {
            val pm = packageManager
            val emailIntent = Intent(
                Intent.ACTION_SENDTO,
                Uri.parse("mailto:") // only email apps should handle this
            )
            val resInfo = pm.queryIntentActivities(emailIntent, PackageManager.MATCH_ALL)
            val packageNameList: MutableList<String> = ArrayList()

            // Find packages or components of packages that could handle intent
            for (ri in resInfo) {
                val packageName = ri.activityInfo.packageName
                // A package can expose several matching activities, and only its first match is
                // used.
                if (packageNameList.contains(packageName)) {
                    continue
                }
                packageNameList.add(packageName)
                val launchIntent = pm.getLaunchIntentForPackage(packageName)
                // Packages without a launcher entry return null and are left out of the list.
                if (launchIntent != null) {
                    val applicationInfo = pm.getApplicationInfo(packageName, 0)
                    val appName = pm.getApplicationLabel(applicationInfo)
                    appList[appName] = launchIntent
                }
            }
        }

        if (appList.isEmpty()) {
            ToastUtil.showShort(context, R.string.TXT_NO_EMAIL_APP_TITLE)
            dismiss()
        } else {
            binding.appList.adapter = AppListAdapter(appList)
            binding.appList.adapter?.notifyDataSetChanged()
        }

        return binding.root
    }

    inner class AppListAdapter(private val list: HashMap<CharSequence, Intent>) :
        RecyclerView.Adapter<AppListAdapter.AppViewHolder>() {
        inner class AppViewHolder(view: View) : RecyclerView.ViewHolder(view) {
            lateinit var binding: MdItemEmailAppPickerBinding
        }

        override fun getItemCount(): Int = list.size

        override fun onBindViewHolder(holder: AppViewHolder, position: Int) {
            // elementAt walks the entry set from the start on every bind, and it relies on the map
            // not changing while the list is shown.
            val item = list.entries.elementAt(position)
            holder.binding.tvName.setText(item.key)
            // Hides viewLine on the last row only.
            holder.binding.viewLine.visibility =
                if (position == list.size - 1) View.GONE else View.VISIBLE

            holder.itemView.setOnClickListener {
                // Here activity is the fragment's host, so finish closes that screen as well as
                // the sheet.
                activity?.apply {
                    startActivity(item.value)
                    finish()
                }
            }
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AppViewHolder {
            val binding = MdItemEmailAppPickerBinding.inflate(
                LayoutInflater.from(context),
                parent, false
            )
            return AppViewHolder(binding.root).apply {
                this.binding = binding
            }
        }
    }

    companion object {

    }
}
