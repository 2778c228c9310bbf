/*
 * Builds a debug popup that lists groups of switchable options, appending one inflated section per
 * ServerDevelopMode to container. Each row's switch, text field and click handler are chosen by
 * the group type and the item name. Switches and fields write straight back into the group's items
 * (isChecked and tag), so the ServerDevelopMode objects hold the state. MyCheckChangeListener
 * makes the SERVER and UUID groups single-choice and enables a row's domain field only while its
 * switch is on. ServerListCallback rebuilds the popup by clearing container and calling
 * addModeView again for every mode.
 */
package com.alnoro.wrenda.commonlibrary.view

import android.content.Context
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.widget.CompoundButton
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import com.alnoro.jallator.tools.SecretLabHelper
import com.alnoro.jallator.workflow.pages.home.StartActivity
import com.alnoro.jallator.workflow.pages.shoppingcart.CartOptionClickListener
import com.alnoro.wrenda.commonlibrary.data.PersistData
import com.alnoro.wrenda.commonlibrary.data.ServerDevelopMode
import com.alnoro.wrenda.commonlibrary.data.ServerDevelopMode.GROUP_TYPE
import com.alnoro.wrenda.commonlibrary.model.APP_NAME
import com.zalrolix.config.AppConfigManager
import com.zalrolix.fpie.R
import java.util.regex.Pattern

class SecretLabPopupWindow(context: Context) : PopupWindow(context) {

    /**
     * Picks us or eu for the fallback CUSTOM domain, and in ServerListCallback for fetched and
     * fallback server URLs.
     */
    @JvmField
    var useUsRegion = false

    /**
     * Chooses the default CUSTOM domain, and in ServerListCallback the JSON key read from the
     * server list response.
     */
    @JvmField
    var appName: APP_NAME? = null

    /**
     * Context used to inflate every section and row.
     */
    @JvmField
    var activity: StartActivity? = null

    /**
     * Receives one section per addModeView call; ServerListCallback empties it before rebuilding.
     */
    @JvmField
    var container: LinearLayout? = null

    /**
     * Set to the CUSTOM server row's field during addModeView; a later build replaces it.
     */
    @JvmField
    var domainEditText: EditText? = null

    @JvmField
    var customSwitch: SwitchCompat? = null

    /**
     * Built-in server names: rows not listed here show their URL and open
     * DeviceChangeClickListener, and ServerListCallback places fetched servers among the listed
     * items.
     */
    @JvmField
    var presetServerNames: Array<String>? = null

    /**
     * Entries 1 and 2 name the UUID rows labelled for reset, so building a UUID group needs at
     * least three entries.
     */
    @JvmField
    var uuidResetNames: Array<String>? = null

    @JvmField
    var modeNames: Array<String>? = null

    @JvmField
    var optionNames: Array<String>? = null

    /**
     * checkLiveItem treats entry 0 as the group holding LIVE; ServerListCallback replaces the
     * SERVER group's items.
     */
    @JvmField
    var modes: ArrayList<ServerDevelopMode>? = null

    @JvmField
    var helper: SecretLabHelper? = null

    /**
     * Returns before inflating anything when data is null.
     */
    fun addModeView(data: ServerDevelopMode?) {
        val activity = this.activity
        data ?: return
        // Region part of the fallback CUSTOM domain when useUsRegion is false.
        val s = "eu"

        val v = View.inflate(activity, R.layout.item_server_mode, null) as LinearLayout
        v.findViewById<TextView>(R.id.item_header).setText(data.header)
        val container = v.findViewById<LinearLayout>(R.id.content_items)
        // The server group is found by header text rather than type; createMode sets the header to
        // the enum name.
        if (TextUtils.equals(data.header, GROUP_TYPE.SERVER.toString())) {
            // Fall back to LIVE when no server is selected
            var anyChecked = false
            for (item in data.items) {
                if (item.isChecked) {
                    anyChecked = true
                    break
                }
            }
            // Example: LIVE, STAGE and CUSTOM all unchecked leaves LIVE checked; the match ignores
            // letter case.
            if (!anyChecked) {
                for (item in data.items) {
                    if ("LIVE".equals(item.name, true)) {
                        item.isChecked = true
                    }
                }
            }
        }

        // The index loop keeps j equal to the row's child index in container, which
        // MyCheckChangeListener uses to reach mode.items[i].
        for (j in 0 until data.items.size) {
            val item = data.items[j]

            val cv = View.inflate(activity, R.layout.item_server_mode_content, null)
            // STAGE and PRE rows stay in container, only hidden, so child indexes still match item
            // indexes.
            if (item.name == "STAGE" || item.name == "PRE")
                cv.setVisibility(View.GONE)
            // The row is added before its switch state is set, so the listener fired below already
            // sees it in container.
            container.addView(cv)
            (cv.findViewById<View>(R.id.item_name) as TextView).text = item.name

            val cb = cv.findViewById<SwitchCompat>(R.id.cbox_action)
            val checkListener = MyCheckChangeListener()
            checkListener.mode = data
            checkListener.container = container
            // The listener is attached before the stored state is applied, so a checked item runs
            // onCheckedChanged during the build; in SERVER and UUID groups a later checked item
            // then unchecks the earlier ones.
            cb.setOnCheckedChangeListener(checkListener)
            cb.isChecked = item.isChecked

            if ((data.type === GROUP_TYPE.UNIVERSALLY_UNIQUE_IDENTIFIER)
                && (uuidResetNames!![1] == item.name || uuidResetNames!![2] == item.name)) {
                cb.contentDescription = "uuid reset"
            }
            // Copy UUID acts as a button: its switch is hidden and a tap on the row goes to
            // SecretLabButtonListener.
            if (data.type === GROUP_TYPE.UNIVERSALLY_UNIQUE_IDENTIFIER && "Copy UUID" == item.name) {
                cb.visibility = View.GONE
                cv.isFocusableInTouchMode = false
                cv.setOnClickListener(SecretLabButtonListener(this, 2))
            }
            // A server item outside presetServerNames shows its tag as the URL, and a tap on the
            // row goes to DeviceChangeClickListener with that item.
            if (TextUtils.equals(data.header, GROUP_TYPE.SERVER.toString())
                && !presetServerNames!!.contains(data.items.get(j).name)) {
                val debugUrl = cv.findViewById<TextView>(R.id.item_debugUrl)
                debugUrl.visibility = View.VISIBLE
                debugUrl.text = item.tag
                cv.isFocusableInTouchMode = false
                cv.setOnClickListener(DeviceChangeClickListener(this, item, 1))
            }
            // CUSTOM row: the field is editable only while the switch is on, and each edit is
            // copied into item.tag.
            if (TextUtils.equals(data.header, GROUP_TYPE.SERVER.toString())
                && "CUSTOM".equals(data.items.get(j).name, true)) {
                val editText = cv.findViewById<EditText>(R.id.item_domain)
                var domain = item.tag
                // InkCards and FPCards store their default in the tag; other apps only display it,
                // and because the watcher is added after setText, the tag stays empty until the
                // field is edited.
                if (TextUtils.isEmpty(domain)) {
                    if (appName === APP_NAME.InkCards) {
                        domain = "https://fp-master-api.fppre-us.zalrolix.com"
                        item.tag = domain
                    } else if (appName === APP_NAME.FPCards) {
                        domain = "https://fp-master-api.fppre-eu.zalrolix.com"
                        item.tag = domain
                    } else {
                        domain = "https://fp-relxxxx-api.fppre-" + (if (useUsRegion) "us" else s) + ".zalrolix.com"
                    }
                }
                editText.setText(domain)
                editText.visibility = View.VISIBLE
                editText.setEnabled(cb.isChecked)
                editText.addTextChangedListener(object : TextWatcher {
                    override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

                    }

                    override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {

                    }

                    override fun afterTextChanged(s: Editable) {
                        item.tag = s.toString()

                    }
                })
                // With several CUSTOM rows, the last one built stays in these fields.
                domainEditText = editText
                customSwitch = cb
            }

            // HOLIDAYCARD CUSTOM has no visible switch and its field is always editable;
            // onCheckedChanged never disables it.
            if (TextUtils.equals(data.header, GROUP_TYPE.SERVER.toString())
                && "HOLIDAYCARD CUSTOM".equals(data.items.get(j).name, true)) {
                val cbHoliday = cv.findViewById<SwitchCompat>(R.id.cbox_action)
                cbHoliday.visibility = View.GONE
                val editText = cv.findViewById<EditText>(R.id.item_domain)
                var domain = item.tag
                if (TextUtils.isEmpty(domain))
                    domain = ""
                editText.setText(domain)
                editText.visibility = View.VISIBLE
                editText.setEnabled(true)
                editText.addTextChangedListener(object : TextWatcher {
                    override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

                    }

                    override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {

                    }

                    override fun afterTextChanged(s: Editable) {
                        item.tag = s.toString()

                    }
                })
            }
            // The field and tag start from AppConfigManager's testIP; edits here change only the
            // tag.
            if (data.type === GROUP_TYPE.OTHER_ACTION && "Test IP" == item.name) {
                cb.visibility = View.GONE
                val editText = cv.findViewById<EditText>(R.id.item_domain)
                editText.setVisibility(View.VISIBLE)
                val storedIp = AppConfigManager.getInstance().testIP
                editText.setText(storedIp)
                item.tag = storedIp
                editText.addTextChangedListener(object : TextWatcher {
                    override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

                    }

                    override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {

                    }

                    override fun afterTextChanged(s: Editable) {
                        item.tag = s.toString()

                    }
                })
            }
            if (data.type === GROUP_TYPE.OTHER_ACTION && "Test Install Referrer" == item.name) {
                cb.visibility = View.GONE
                val editText = cv.findViewById<EditText>(R.id.item_domain)
                editText.setVisibility(View.VISIBLE)
                // A missing preference yields null, which shows an empty field and sets the tag to
                // null.
                val storedIp = PersistData.instance().prefs.getString("key_install_referrer", null)
                editText.setText(storedIp)
                item.tag = storedIp
                editText.addTextChangedListener(object : TextWatcher {
                    override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

                    }

                    override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {

                    }

                    override fun afterTextChanged(s: Editable) {
                        item.tag = s.toString()

                    }
                })
            }
            // The field starts empty and the tag is not seeded, so the tag changes only when the
            // text changes.
            if (data.type === GROUP_TYPE.OTHER_ACTION && "Sync Device Id" == item.name) {
                cb.visibility = View.GONE
                val editText = cv.findViewById<EditText>(R.id.item_domain)
                editText.setVisibility(View.VISIBLE)
                editText.setOnLongClickListener(PasteLongClickListener(this, editText))

                editText.addTextChangedListener(object : TextWatcher {
                    override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

                    }

                    override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {

                    }

                    override fun afterTextChanged(s: Editable) {
                        item.tag = s.toString()

                    }
                })
            }
            // Show Template List acts as a button handled by CartOptionClickListener.
            if (data.type === GROUP_TYPE.OTHER_ACTION && "Show Template List" == item.name) {
                cb.visibility = View.GONE
                cv.isFocusableInTouchMode = false
                cv.setOnClickListener(CartOptionClickListener(this, 4))
            }

            // This replaces the row's MyCheckChangeListener, so the switch writes AppConfigManager
            // instead of the item; loading it from config afterwards writes the same value back.
            if (data.type === GROUP_TYPE.OTHER_ACTION && "Allow Screenshot" == item.name) {
                cb.setOnCheckedChangeListener { _, isChecked ->
                    AppConfigManager.getInstance().allowScreenshot = isChecked
                }
                cb.isChecked = AppConfigManager.getInstance().allowScreenshot
            }
        }
        // container must be set, or this throws; the section joins it only after all rows are
        // built.
        this.container!!.addView(v)
    }

    /**
     * Marks every item named exactly LIVE in modes[0] as checked without unchecking others or
     * touching views; modes must be set and non-empty.
     */
    fun checkLiveItem() {
        for (item in modes!![0].items) {
            if (TextUtils.equals(item.name, "LIVE")) {
                item.isChecked = true
            }
        }
    }

    /**
     * One instance per row; mode and container must be set before the switch changes, and child i
     * of container must belong to mode.items[i].
     */
    class MyCheckChangeListener : CompoundButton.OnCheckedChangeListener {
        @JvmField
        var mode: ServerDevelopMode? = null

        @JvmField
        var container: LinearLayout? = null

        /**
         * Scans container for the button's row and copies the state into that row's item; a button
         * not found changes nothing.
         */
        fun checkItem(button: CompoundButton, isChecked: Boolean) {
            val container = this.container!!
            for (i in 0 until container.childCount) {
                val cb = container.getChildAt(i).findViewById<SwitchCompat>(R.id.cbox_action)
                if (button == cb) {
                    cb.isChecked = isChecked
                    mode!!.items[i].isChecked = isChecked
                    return
                }
            }
        }

        /**
         * Example: in a SERVER group with LIVE on, turning CUSTOM on leaves only CUSTOM on, with
         * only its domain field enabled.
         */
        override fun onCheckedChanged(button: CompoundButton, isChecked: Boolean) {
            val container = this.container!!
            val mode = this.mode!!
            if (isChecked) {
                val type = mode.type
                // Other groups allow several switches on, so only the tapped row's item is
                // updated.
                if (type !== GROUP_TYPE.SERVER && type !== GROUP_TYPE.UNIVERSALLY_UNIQUE_IDENTIFIER) {
                    checkItem(button, true)
                    return
                }
                // Server and UUID groups keep only the tapped switch checked
                for (i in 0 until container.childCount) {
                    val cb = container.getChildAt(i).findViewById<SwitchCompat>(R.id.cbox_action)
                    if (cb.isChecked) {
                        cb.isChecked = false
                    }
                }
                // This pass must follow the first: each uncheck above fires that row's listener,
                // whose false branch clears every item and disables every field, so this pass
                // restores the final state.
                for (i in 0 until container.childCount) {
                    val child = container.getChildAt(i)
                    val cb = child.findViewById<SwitchCompat>(R.id.cbox_action)
                    cb.isChecked = button == cb
                    mode.items[i].isChecked = button == cb
                    // HOLIDAYCARD CUSTOM fields are skipped so they stay editable.
                    if (!mode.items[i].name.equals("HOLIDAYCARD CUSTOM", true)) {
                        child.findViewById<View>(R.id.item_domain).isEnabled = button == cb
                    }
                }
            } else {
                val type = mode.type
                if (type !== GROUP_TYPE.SERVER && type !== GROUP_TYPE.UNIVERSALLY_UNIQUE_IDENTIFIER) {
                    checkItem(button, false)
                    return
                }
                // Turning off any switch here clears every item in the group, so nothing may be
                // on; addModeView re-checks LIVE in the server group on its next build.
                for (i in 0 until container.childCount) {
                    val child = container.getChildAt(i)
                    mode.items[i].isChecked = false
                    if (!mode.items[i].name.equals("HOLIDAYCARD CUSTOM", true)) {
                        child.findViewById<View>(R.id.item_domain).isEnabled = false
                    }
                }
            }
        }
    }

    companion object {
        @JvmField
        val URL_PATTERN: Pattern =
            Pattern.compile("^([hH][tT]{2}[pP]://|[hH][tT]{2}[pP][sS]://)(([A-Za-z0-9-~]+).)+([A-Za-z0-9-~\\/])+$")

        /**
         * Items keep the array order and start unchecked; that order becomes the row order in
         * addModeView.
         */
        @JvmStatic
        fun createMode(group: ServerDevelopMode.GROUP_TYPE, items: Array<String>): ServerDevelopMode {
            val mode = ServerDevelopMode()
            mode.type = group
            mode.header = group.name
            for (item in items) {
                val devItem = ServerDevelopMode.DevelopItem()
                devItem.name = item
                devItem.isChecked = false
                mode.items.add(devItem)
            }
            return mode
        }
    }

    interface onSecretLabActionListener {
        fun resetAccountAndRegistration()
        fun resetAppData()
        fun resetAppDataWithoutAutoLogin()
    }
}
