/*
 * Presents a slide-in menu of holiday groups. Each group is a header with a switch that expands
 * into its holidays, and a custom events group adds rows that can be edited, deleted or added.
 * show() takes the API groups and the calendar template and scans the template's day and holiday
 * text slots. From that scan it preselects the API holidays the template prints and turns printed
 * names with no API match into custom events. It then rebuilds visibleGroups (the adapter's row
 * order) and groupsByReligion (the lookup by title) and slides the view into the given root. The
 * inner ExpandableHolidaysAdapter reads both collections; header switches report back through
 * OnGroupCheckChangeListener, which updates group and child selection and expands or collapses the
 * row, while hide() slides the view out but leaves it attached so a later show() reuses it.
 */
package com.zalrolix.ucd.view

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseExpandableListAdapter
import android.widget.FrameLayout
import android.widget.Switch
import androidx.core.content.ContextCompat
import androidx.transition.Slide
import androidx.transition.Transition
import androidx.transition.TransitionManager
import com.alnoro.wrenda.commonlibrary.tools.AmplitudePlanEventHelper
import com.alnoro.wrenda.commonlibrary.tools.Log
import com.zalrolix.calendar.mode.CALStartDate
import com.zalrolix.calendar.workflow.pages.calendarsize.HolidayCheckListener
import com.zalrolix.calendar.workflow.pages.calendarsize.HolidayGroupClickListener
import com.zalrolix.fpie.R
import com.zalrolix.mydeaslib.databinding.UcdCalendarAddHolidayItemViewBinding
import com.zalrolix.mydeaslib.databinding.UcdCalendarCustomHolidayItemViewBinding
import com.zalrolix.mydeaslib.databinding.UcdCalendarHolidayItemViewBinding
import com.zalrolix.mydeaslib.databinding.UcdCalendarHolidayTitleViewBinding
import com.zalrolix.mydeaslib.databinding.UcdSelectCalendarHolidaysMenuViewBinding
import com.zalrolix.ucd.fragment.UcdCalendarDesignAction
import com.zalrolix.ucd.fragment.UcdCalendarDesignCallback
import com.zalrolix.ucd.model.TextObject
import com.zalrolix.ucd.model.UCDFullData
import com.zalrolix.ucd.model.UCDHoliday
import com.zalrolix.ucd.model.UCDHolidayGroup
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Calendar
import java.util.LinkedHashMap
import java.util.Locale

/**
 * Before show() runs, both group collections are empty, so the list shows no rows and lookups of
 * the custom group find nothing.
 */
class UCDSelectCalendarHolidaysMenuView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {
    @JvmField val binding: UcdSelectCalendarHolidaysMenuViewBinding
    /**
     * The adapter is an inner class, so it reads this view's visibleGroups, groupsByReligion,
     * binding and startDate directly rather than holding copies.
     */
    private val adapter = ExpandableHolidaysAdapter()
    /**
     * Set by show(); the template inside it drives the holiday scan and is handed to the
     * add-holiday dialog.
     */
    var ucdFullData: UCDFullData? = null
    /**
     * Groups as built by show(), with the custom group last; getEventsInMemory reads selected
     * holidays from here, not from visibleGroups.
     */
    var holidayGroups: List<UCDHolidayGroup>? = null
    @JvmField var onCloseCallback: UcdCalendarDesignAction? = null
    @JvmField var onDoneCallback: UcdCalendarDesignCallback? = null
    private var saveHolidayCallback: UcdCalendarDesignAction? = null
    private val slideTransition = Slide()
    /**
     * True from the slide transition's start until its end; onTransitionCancel leaves it
     * unchanged.
     */
    private var inTransition = false
    /**
     * Position of the group last switched on, or -1 after any group is switched off.
     */
    private var expandGroupPosition = -1

    /**
     * Month span passed to the add-holiday dialog.
     */
    val monthCount = 12

    /**
     * Replaced in show() from the template's starting month or the current month; passed to the
     * add-holiday dialog.
     */
    var startDate: CALStartDate = CALStartDate(0,1)
    /**
     * Both formats use Locale.US so digits stay ASCII whatever the device locale; dayFormat's
     * yyyy-MM-dd output is compared as text with each holiday's holidayDate.
     */
    private val dayFormat = SimpleDateFormat("yyyy-MM-dd", Locale.US)
    private val monthFormat = SimpleDateFormat("yyyy-MM", Locale.US)

    companion object{
        private const val TAG = "UCDSelectCalendarHolidaysMenuView"
        const val DEFAULT_VALUE = 0
    }
    /**
     * Ordered backing list of the adapter: getGroup, getChild, getChildType and getChildrenCount
     * all index it by group position.
     */
    private var visibleGroups: MutableList<UCDHolidayGroup> = mutableListOf()
    /**
     * The same groups keyed by religion title. getGroupCount returns this map's size while rows
     * come from visibleGroups, so both must hold the same number of groups. HolidayEditListener
     * and the add dialog reach the custom group through this map.
     */
    @JvmField var groupsByReligion: LinkedHashMap<String, UCDHolidayGroup> = linkedMapOf()

    /**
     * Read once at construction; it is the key of the custom group in groupsByReligion and the
     * religion value that generated custom events carry.
     */
    val customEventsTitle: String =
        context.getString(R.string.ucd_custom_events)

    init {
        this.binding = UcdSelectCalendarHolidaysMenuViewBinding.inflate(LayoutInflater.from(context), this, true)
        binding.expandList.setAdapter(adapter)
        // Group switch changes are routed here. Turning off the custom group goes to
        // onCustomGroupCheckChanged only when the custom group in visibleGroups has at least one
        // event, and that path keeps the children's flags. Every other case, including turning the
        // custom group on, goes to onAAGroupCheckChanged, which may also rewrite child selection.
        adapter.groupCheckListener = object : OnGroupCheckChangeListener {
            override fun onGroupCheckChanged(groupPosition: Int, checked: Boolean) {
                val group = adapter.getGroup(groupPosition) as UCDHolidayGroup
                val status = if (checked) "On" else "Off"
                // A group without a religion is logged with an empty name.
                AmplitudePlanEventHelper.holidayToggleClicked(group.religion.orEmpty(), status)

                if (group.isCustom && !checked) {
                    val customGroupRef = visibleGroups.find { it.religion == customEventsTitle }
                    if ((customGroupRef?.holidays?.size ?: 0) > 0) {
                        onCustomGroupCheckChanged(this@UCDSelectCalendarHolidaysMenuView, groupPosition, checked)
                    } else {
                        onAAGroupCheckChanged(this@UCDSelectCalendarHolidaysMenuView, groupPosition, checked)
                    }
                } else {
                    onAAGroupCheckChanged(this@UCDSelectCalendarHolidaysMenuView, groupPosition, checked)
                }

                if (checked) {
                    expandGroupPosition = groupPosition
                } else {
                    expandGroupPosition = -1
                }
            }
        }
        // Only this view and its inflated root are animated by the slide; other children of the
        // transition root change without it.
        slideTransition.addTarget(this)
        slideTransition.addTarget(binding.root)
        slideTransition.addListener(object : Transition.TransitionListener {
            override fun onTransitionStart(transition: Transition) {
                inTransition = true
            }

            override fun onTransitionEnd(transition: Transition) {
                inTransition = false
            }

            override fun onTransitionCancel(transition: Transition) {
                
            }

            override fun onTransitionPause(transition: Transition) {}

            override fun onTransitionResume(transition: Transition) {}
        })
        // 300 ms applies to both the show and hide slides, since both reuse this one transition.
        slideTransition.setDuration(300)
        binding.tvCancel.setOnClickListener(HolidaysMenuClickListener(this, 0))
        binding.tvDone.setOnClickListener(HolidaysMenuClickListener(this, 1))
        binding.llMonthSelect.visibility = GONE
    }
    /**
     * Starts a delayed transition on the parent before setting GONE so the visibility change is
     * animated. The view stays attached, and without a ViewGroup parent nothing happens.
     */
    fun hide() {
        if (parent is ViewGroup) {
            (parent as ViewGroup?)?.let {
                TransitionManager.beginDelayedTransition(it, slideTransition)
                this.visibility = GONE
    
            }
        }}
    /**
     * Reads every child through the adapter, group by group, selected or not; filterIsInstance
     * drops the add-row placeholder and null children, so only UCDHoliday items remain.
     */
    private fun getSelectedHolidays(): List<UCDHoliday> = binding.expandList.let { list ->
        List(adapter.groupCount) { index ->
            (0 until adapter.getChildrenCount(index)).map {
                adapter.getChild(index, it)
            }.toList()
        }.flatten().filterIsInstance(UCDHoliday::class.java)
    }

    /**
     * Loads new data and presents the menu. It rebuilds startDate, marks API holidays printed in
     * the template as selected and turns printed names with no API match into the custom group. It
     * then rebuilds visibleGroups and groupsByReligion, attaches this view to root and slides it
     * in. Earlier groups are replaced, not merged.
     */
    fun show(ucdData: UCDFullData?, groups: List<UCDHolidayGroup>?, root: ViewGroup,
             p: ViewGroup.LayoutParams,  onCloseCallback: UcdCalendarDesignAction?,
             onDoneCallback: UcdCalendarDesignCallback?,
             onSaveHolidaySuccess: UcdCalendarDesignAction) {
        this.ucdFullData = ucdData
        this.onCloseCallback = onCloseCallback
        this.onDoneCallback = onDoneCallback
        this.saveHolidayCallback = onSaveHolidaySuccess
        // Current time, used only when the template has no starting month.
        val calendar = Calendar.getInstance()

        // The fallback is the current month in the same "yyyy-MM" form as calendarStartingDate.
        startDate = CALStartDate(
            ucdFullData?.ucdTemplate?.calendarStartingDate ?: monthFormat.format(calendar.time)
        )

        // Flat copy of every holiday across all incoming groups; null when groups is null, in
        // which case no template slot can match an API holiday.
        val holidaysInApi: ArrayList<UCDHoliday>? = groups?.flatMap { it.holidays.orEmpty() }?.let { allHolidays ->
            ArrayList(allHolidays)
        }
        val exampleDateFormat = dayFormat

        //get used day on template
        fun holidaysInTemplate(): ArrayList<UCDHoliday> {
            // Returns the API holidays that the template prints. For each sub-template with
            // calendarThemeId above 0, day slots and holiday slots are paired by index. A day slot
            // with status "0" and text from 0 to 31 gets a date built from the template's starting
            // year, the sub-template month and that day. An API holiday is kept when its
            // holidayDate equals that date and its name equals one line of the paired holiday
            // slot's text.
            val usedHoliday: ArrayList<UCDHoliday> = ArrayList()

            // get subtemplate  - month
            val subTemplates = ucdFullData?.ucdTemplate?.subTemplates?.filter { it.calendarThemeId?:0 >0}
            // A null template or flag counts as false, which turns off the one-week-earlier lookup
            // below.
            val showHolidayAtBottom = ucdFullData?.ucdTemplate?.showHolidayAtBottom()?: false

            val sMonthFormat = monthFormat
            //iterate
            subTemplates?.forEach { subTemp ->
                val calendarStartingDate = ucdFullData?.ucdTemplate?.calendarStartingDate

                calendarStartingDate?.let {
                    // Only the year of the starting month is used; text that does not begin with a
                    // yyyy-MM value makes parse throw ParseException out of show().
                    val mTempStartDate = sMonthFormat.parse(it)
                    val cal = Calendar.getInstance()
                    if (mTempStartDate != null) {cal.setTime(mTempStartDate) }
                    val currentTempYear = cal.get(Calendar.YEAR)
                    cal.get(Calendar.MONTH)



                    // getMonth() is written straight into Calendar.MONTH, which counts January as
                    // 0.
                    val defaultMonth = subTemp.getMonth()

                    // Day and holiday text objects are matched by their position in these filtered
                    // lists, so the i-th day slot reads the i-th holiday slot.
                    val days = subTemp.textObjects?.filter { it.isDay() }
                    val holidays = subTemp.textObjects?.filter { it.isHoliday() }
                    val actualDaySlots: List<TextObject?>? = days
                    days?.forEachIndexed { i, dayData ->
                        var thisHoliday = holidays?.getOrNull(i)
                        // Non-numeric or missing day text becomes -1, which fails the 0..31 check
                        // below and skips the slot.
                        val day = dayData.txt?.toIntOrNull() ?: -1

                        if (dayData.status == "0" && day in 0..31) {
                            // Example: i = 9 with showHolidayAtBottom gives prev = 2. If day slot
                            // 2 has status "1" and holiday slot 2 exists, that slot's text is read
                            // for day slot 9. Slots outside 7..13 never borrow.
                            if (i in 7..13 && showHolidayAtBottom) {
                                // holidays shown at the bottom: take the holiday slot one week earlier
                                val prev = i - 7
                                val prevDay = actualDaySlots?.getOrNull(prev)
                                val prevHoliday = holidays?.getOrNull(prev)
                                if (prevDay != null) {
                                    if (prevDay.status == "1") {
                                        if (prevHoliday != null) {
                                            thisHoliday = prevHoliday
                                        }
                                    }
                                }
                            }

                            // Calendar is lenient by default, so day 0 resolves to the last day of
                            // the previous month, and a day past the month's end rolls into the
                            // next month.
                            cal.set(Calendar.YEAR, currentTempYear)
                            cal.set(Calendar.MONTH, defaultMonth)
                            cal.set(Calendar.DAY_OF_MONTH, day)

                            Log.d(TAG, "holiday_log  defaultMonth = $defaultMonth")

                            val date: String? = cal.time.let { exampleDateFormat.format(it) }
                                // Only holiday slots with status "0" are compared; a missing slot
                                // is skipped because its null status is not "0".
                                if (thisHoliday?.status == "0") {

                            Log.d(
                                TAG,
                                "holiday_log    holidaysInApi = status = 0 ${
                                    cal.time.let { exampleDateFormat.format(it) }
                                }")


                                    holidaysInApi?.forEach { holidayInApi ->
                                        Log.d(
                                            TAG,
                                            "holiday_log    holidaysInApi = ${holidayInApi.holidayDate} ${holidayInApi.holiday}  holidaysInTemplate = $date ${thisHoliday.txt}")


                                        // Plain string equality with holidayDate, so an API date
                                        // in any form other than yyyy-MM-dd never matches.
                                        if (cal.time.let { exampleDateFormat.format(it) } == holidayInApi.holidayDate) {
                                            // split with a String argument is literal in Kotlin,
                                            // and "\\n" here is a backslash followed by n, not a
                                            // newline, so the slot text is split on that
                                            // two-character sequence.
                                            val find= thisHoliday.txt?.split("\\n")
                                                Log.d(TAG,"holiday_log   date equal = $date ")
                                            find?.forEach { h ->
                                                Log.d(TAG,
                                                    "holiday_log  h = $h  holiday = ${holidayInApi.holiday}")

                                            }

                                            // Exact, case-sensitive comparison of one line with
                                            // the API holiday name.
                                            val finded = find?.find { it == holidayInApi.holiday }
                                            if (finded != null) {
                                                Log.d(TAG,
                                                    "holiday_log  finded holidat = $finded")
                                                // An API holiday printed in several sub-templates is
                                                // added once per match; later code only tests
                                                // membership by id, so the repeats change nothing.
                                                usedHoliday.add(holidayInApi) } } } } } } } }


            return usedHoliday
        }

        val usedHoliday = holidaysInTemplate()

        // collect template holidays that are missing from the API list as custom events
        fun getCustomEvents(): ArrayList<UCDHoliday> {
            // Runs the same slot scan and date building as holidaysInTemplate, but collects each
            // printed line that no API holiday explains as a new holiday in the custom events
            // group.
            val customEvents: ArrayList<UCDHoliday> = ArrayList()

            // get subtemplate  - month
            val subTemplates = ucdFullData?.ucdTemplate?.subTemplates?.filter { it.calendarThemeId?:0 >0}
            val showHolidayAtBottom = ucdFullData?.ucdTemplate?.showHolidayAtBottom()?: false

            val sMonthFormat = monthFormat
            //iterate
            subTemplates?.forEach { subTemp ->
                val calendarStartingDate = ucdFullData?.ucdTemplate?.calendarStartingDate

                calendarStartingDate?.let {
                    val mTempStartDate = sMonthFormat.parse(it)
                    val cal = Calendar.getInstance()
                    if (mTempStartDate != null) {cal.setTime(mTempStartDate) }
                    val currentTempYear = cal.get(Calendar.YEAR)
                    cal.get(Calendar.MONTH)



                    val defaultMonth = subTemp.getMonth()

                    val days = subTemp.textObjects?.filter { it.isDay() }
                    val holidays = subTemp.textObjects?.filter { it.isHoliday() }
                    val actualDaySlots: List<TextObject?>? = days
                    days?.forEachIndexed { i, dayData ->
                        var thisHoliday = holidays?.getOrNull(i)
                        val day = dayData.txt?.toIntOrNull() ?: -1

                        Log.d(TAG, "holiday_log  dayIndex = $i textSlot.status = ${dayData.status} day = $day textSlot.id = ${dayData.id} themeTemplate id = ${subTemp.id}  holiday_obj_id = ${thisHoliday?.id}")

                        if (dayData.status == "0" && day in 0..31) {
                            if (i in 7..13 && showHolidayAtBottom) {
                                val prev = i - 7
                                val prevDay = actualDaySlots?.getOrNull(prev)
                                val prevHoliday = holidays?.getOrNull(prev)
                                if (prevDay != null) {
                                    if (prevDay.status == "1") {
                                        if (prevHoliday != null) {
                                            thisHoliday = prevHoliday

                                        }
                                    }
                                }
                            }

                            // Split on the literal backslash-n pair, as above; null when the slot
                            // has no text, which skips the slot.
                            val finded = thisHoliday?.txt?.split("\\n")
                            cal.set(Calendar.YEAR, currentTempYear)
                            cal.set(Calendar.MONTH, defaultMonth)
                            cal.set(Calendar.DAY_OF_MONTH, day)

                            Log.d(TAG, "holiday_log getCustomEvents  defaultMonth = $defaultMonth")

                            val date: String? = cal.time.let { exampleDateFormat.format(it) }

                            if (thisHoliday?.status == "0" && finded != null){

                                finded.forEachIndexed { index, holi ->
                                    val compareOk = holidaysInApi.orEmpty().filter {
                                        date?.isNotEmpty() == true && it.holidayDate == date && (holi.isEmpty() || it.holiday == holi) }

                                    // Example: slot text with lines A and B, an API holiday named
                                    // A on that date, sub-template id 5, day 12 and slot id 40.
                                    // Only B is added, with id 5-12-40-1, where the last part is
                                    // the line index.
                                    if (compareOk.isEmpty()) {
                                        customEvents.add(
                                            UCDHoliday(
                                                "${subTemp.id}-$day-${thisHoliday.id}-$index",
                                                holi,
                                                customEventsTitle,
                                                date ?: "",
                                                true,
                                                true
                                            )
                                        )
                                    }
                                } } } } } }
            return customEvents
        }
        val customEvents = getCustomEvents()


        // Returns copies of the incoming groups with both expand flags cleared. A group is marked
        // selected when any of its holidays shares an id with usedHoliday. Exactly those holidays
        // are copied with isSelected set, while the others keep their current flag. A null list
        // comes back as null.
        fun prepareInitialHolidayGroups(list: MutableList<UCDHolidayGroup>?): MutableList<UCDHolidayGroup>? {
            val selectedHolidays = getSelectedHolidays()

            list?.map { group ->
                    val hasSelectedHoliday = group.holidays.orEmpty().any { currentHoliday ->
                        usedHoliday.any { selectedHoliday ->
                            currentHoliday.id == selectedHoliday.id
                        }
                    }
                    val shouldBeSelected =
                        hasSelectedHoliday

                    val groupReligion = group.religion
                    val groupKey = groupReligion
                    val existingGroup = visibleGroups.firstOrNull { it.religion == groupKey }
                    val updatedHolidays =
                        group.holidays
                            ?.map { holiday ->
                                val isPreselected = usedHoliday.any { it.id == holiday.id }
                                if (isPreselected) {
                                    holiday.copy(
                                        isSelected = true
                                    )
                                } else {
                                    holiday
                                }
                            }
                            ?.toMutableList()

                    group.copy(
                        selected = shouldBeSelected,
                        hasManualClickExpand = false,
                        isExpand = false,
                        holidays = updatedHolidays
                    )
                }
                ?.toMutableList()?.let {
                    return it
                }

           return list
        }

        // Add "Custom events" group
        val customGroup = UCDHolidayGroup(
            religion = resources.getString(R.string.ucd_custom_events),
            selected = customEvents.size>0, isCustom = true,
            holidays = customEvents)

        // The custom group is appended after the API groups, so it is the last row whenever groups
        // is non-null.
        val initialGroups = prepareInitialHolidayGroups(groups?.toMutableList())
        initialGroups?.add(customGroup)
        holidayGroups = initialGroups

        // The custom group did not pass through prepareInitialHolidayGroups, so this loop is what
        // clears its expand flags.
        holidayGroups?.forEach {
            it.hasManualClickExpand = false
            it.isExpand = false
        }
        // Each show starts at the top of the list.
        binding.expandList.scrollTo(0, 0)

        // Both collections are rebuilt from holidayGroups; visibleGroups is a separate list
        // holding the same group objects.
        groupsByReligion = LinkedHashMap()
        visibleGroups = holidayGroups?.toMutableList() ?: mutableListOf()

        // A null religion is keyed as an empty string; a repeated key replaces the earlier value
        // while keeping its first position in the map.
        holidayGroups?.forEach { group ->
            val religionKey = group.religion ?: ""
            groupsByReligion[religionKey] = group
        }

        // When groups is null there is no custom group yet, so an empty one is created here and
        // becomes the only row.
        val existingCustomGroup = groupsByReligion[customEventsTitle]
            ?: UCDHolidayGroup(
                religion = customEventsTitle,
                selected = false,
                isCustom = true,
                holidays = mutableListOf()
            )
        // This copy is stored in both groupsByReligion and visibleGroups as the same instance, so
        // holidays added or replaced through the map appear in the adapter's rows.
        val managedCustomGroup = existingCustomGroup.copy(isCustom = true)
        groupsByReligion[customEventsTitle] = managedCustomGroup

        // Replaces the custom group in place to keep its position, or appends it when absent.
        val customGroupIndex = visibleGroups.indexOfFirst { it.religion == customEventsTitle }
        if (customGroupIndex >= 0) {
            visibleGroups[customGroupIndex] = managedCustomGroup
        } else {
            visibleGroups.add(managedCustomGroup)
        }

        // The overridden notifyDataSetChanged only forces expansion for groups with
        // hasManualClickExpand set, and every group here has it false, so expansion is left to the
        // list.
        adapter.notifyDataSetChanged()

        adapter.notifyDataSetChanged()

        // When the view is already under root its parent is kept and p is not applied; otherwise
        // it is moved under root with p.
        if (parent == null) {
            root.addView(this, p)
        } else if (parent != root) {
            (parent as? ViewGroup)?.removeView(this)
            root.addView(this, p)
        }



        // The transition must begin before the visibility changes so the change to VISIBLE is
        // captured and slides in.
        TransitionManager.beginDelayedTransition(root, slideTransition)
        this.visibility = VISIBLE
    }

    /**
     * Sets the group's switch state and its children's selection, then refreshes and expands or
     * collapses the row. Groups containing any isDefault holiday keep their children's flags,
     * except that the defaults are selected when no child is selected; this applies when switching
     * both on and off. Example: default A, non-default B, none selected: switching on selects A
     * only. Other groups set every child to the switch value.
     */
    private fun onAAGroupCheckChanged(
        view: UCDSelectCalendarHolidaysMenuView,
        groupPosition: Int,
        checked: Boolean
    ) {
        val binding = view.binding
        val adapter = view.adapter

        // Returns without changes when the position does not hold a UCDHolidayGroup.
        val group = adapter.getGroup(groupPosition) as? UCDHolidayGroup ?: return

            // Toggle group switch
            group.selected = checked

            // Toggle children even if list is collapsed
            val anyDefaultSelected = group.holidays?.any { it.isDefault == true } == true
            if (anyDefaultSelected) {
                // Preserve existing selection states for holidays in default-selected groups
                if (group.holidays?.any { it.isSelected } != true) {
                    group.holidays?.forEach { child ->
                        child.isSelected = (child.isDefault == true)
                    }
                }
            } else {
                // Non-default groups follow the group toggle explicitly
                group.holidays?.forEach { child ->
                    child.isSelected = checked
                }
            }

            // Refresh UI
            adapter.notifyDataSetChanged()

            // If turned off, keep the group collapsed
            if (!checked) {
                binding.expandList.collapseGroup(groupPosition)
            } else {
                // Expand children so they are bound and visible
                binding.expandList.expandGroup(groupPosition)
            }
        }

    /**
     * Only flips the custom group's switch and collapses or expands its row; the custom events'
     * own isSelected flags are left as they are.
     */
    private fun onCustomGroupCheckChanged(
        view: UCDSelectCalendarHolidaysMenuView,
        groupPosition: Int,
        checked: Boolean
    ) {
        val binding = view.binding
        val adapter = view.adapter

        val customGroup = adapter.getGroup(groupPosition) as UCDHolidayGroup

        customGroup.selected = checked
        if (!checked) {
            binding.expandList.collapseGroup(groupPosition)
        }

        val customTemp = adapter.getGroup(groupPosition) as UCDHolidayGroup
        if (customTemp.isCustom && checked) {
            binding.expandList.expandGroup(groupPosition)
        }
        adapter.notifyDataSetChanged()

    }

    /**
     * Selected holidays from every group in holidayGroups, in group order; null before show() or
     * when show() received null groups.
     */
    fun getEventsInMemory(): List<UCDHoliday>? {
        return holidayGroups
            ?.flatMap { it.holidays.orEmpty() }
            ?.filter { it.isSelected }
    }

    /**
     * Serves the expandable list from visibleGroups with three kinds of child row: custom events,
     * the add row ending the custom group, and regular holidays.
     */
    inner class ExpandableHolidaysAdapter : BaseExpandableListAdapter() {
        private val uncheckedTint = ColorStateList.valueOf(Color.LTGRAY)
        /**
         * Placeholder child returned for the add row; getSelectedHolidays drops it by type.
         */
        private val addHolidayItem = Any()
        var groupCheckListener: OnGroupCheckChangeListener? = null

        /**
         * After the base refresh, groups with hasManualClickExpand set are forced to their stored
         * isExpand state; other groups keep whatever expansion the list already has.
         */
        override fun notifyDataSetChanged() {
            super.notifyDataSetChanged()
            for (i in 0 until groupCount) {
                if (visibleGroups[i].hasManualClickExpand) {
                    val expanded = visibleGroups[i].isExpand
                    if (expanded) {
                        binding.expandList.expandGroup(i)
                    } else {
                        binding.expandList.collapseGroup(i)
                    }
                }
            }
        }

        /**
         * Counts the map, not visibleGroups; see groupsByReligion for why the two must match.
         */
        override fun getGroupCount(): Int {
            return groupsByReligion.size
        }

        /**
         * Three types let the list recycle each row kind separately, so each tag cast in
         * getChildView receives the binding class of that type.
         */
        override fun getChildTypeCount(): Int {
            return 3
        }

        override fun getGroup(groupPosition: Int): Any {
            return visibleGroups[groupPosition]
        }

        /**
         * Type 1 returns the placeholder; other positions index the group's holidays and return
         * null when that list is null.
         */
        override fun getChild(groupPosition: Int, childPosition: Int): Any? {
            val childViewType = getChildType(groupPosition, childPosition)
            if (childViewType == 1) {
                return addHolidayItem
            } else {
                return visibleGroups[groupPosition].holidays?.get(childPosition)
            }
        }

        /**
         * Hash of the group object; hasStableIds returns false, so the list does not rely on these
         * ids across refreshes.
         */
        override fun getGroupId(groupPosition: Int): Long {
            return getGroup(groupPosition).hashCode().toLong()
        }

        /**
         * A null child gets id 0.
         */
        override fun getChildId(groupPosition: Int, childPosition: Int): Long {
            return getChild(groupPosition, childPosition)?.hashCode()?.toLong() ?: 0
        }

        override fun hasStableIds(): Boolean {
            return false
        }

        /**
         * Binds a group header, reusing the binding stored in a recycled view's tag.
         */
        override fun getGroupView(
            groupPosition: Int, isExpanded: Boolean, convertView: View?,
            parent: ViewGroup
        ): View {
            var convertView = convertView
            val groupBinding: UcdCalendarHolidayTitleViewBinding
            if (convertView == null) {
                groupBinding =
                    UcdCalendarHolidayTitleViewBinding.inflate(
                        LayoutInflater.from(parent.context),
                        parent, false
                    )
                convertView = groupBinding.root
                convertView.setTag(groupBinding)
            } else {
                groupBinding = convertView.tag as UcdCalendarHolidayTitleViewBinding
            }
            val group = getGroup(groupPosition) as UCDHolidayGroup
            val titleTextView = groupBinding.tvTitle
            val arrowIcon = groupBinding.ivArrowRight
            val checkSwitch: Switch = groupBinding.swHoliday
            val holiday = group.religion
            titleTextView.setText(holiday)
            // isChecked is set before the new HolidayCheckListener is attached below, so binding
            // the row does not report to that new listener.
            checkSwitch.isChecked = group.selected
            // Skips the switch's thumb animation so recycled headers show their state instantly.
            checkSwitch.jumpDrawablesToCurrentState()
            arrowIcon.setImageResource(if (isExpanded) R.drawable.cal_ic_holiday_arrow_down else R.drawable.cal_ic_holiday_arrow_right)

            // The arrow is hidden, keeping its space, only when the group is both collapsed and
            // switched off.
            val isVisible = isExpanded || group.selected
            arrowIcon.visibility = if (isVisible) VISIBLE else INVISIBLE

            // The arrow container and the whole header both get a HolidayGroupClickListener: this
            // one is built with the view and 1, the header's with the adapter and 2.
            groupBinding.rlArrowContainer.setOnClickListener(
                HolidayGroupClickListener(
                    group,
                    isExpanded,
                    this@UCDSelectCalendarHolidaysMenuView,
                    groupPosition,
                    1
                )
            )

            checkSwitch.setOnCheckedChangeListener(
                HolidayCheckListener(
                    group,
                    groupBinding,
                    this,
                    groupPosition,
                    this@UCDSelectCalendarHolidaysMenuView,
                    1
                )
            )
            groupBinding.root.setOnClickListener(
                HolidayGroupClickListener(
                    group,
                    isExpanded,
                    this,
                    groupPosition,
                    2
                )
            )
            return convertView
        }

        /**
         * Binds a child row by its type; each branch inflates its own binding only when no
         * recycled view is given.
         */
        override fun getChildView(
            groupPosition: Int, childPosition: Int, isLastChild: Boolean, convertView: View?,
            parent: ViewGroup
        ): View? {
            var convertView = convertView
            val childViewType = getChildType(groupPosition, childPosition)
            val groupViewHolder: UcdCalendarHolidayItemViewBinding
            val item: UCDHoliday
            when (childViewType) {
                0 -> {
                    var customHolidayItemViewContainer: UcdCalendarCustomHolidayItemViewBinding
                    item = getChild(groupPosition, childPosition) as UCDHoliday
                    if (convertView == null) {
                        customHolidayItemViewContainer =
                            UcdCalendarCustomHolidayItemViewBinding.inflate(
                                LayoutInflater.from(parent.context), parent, false
                            )
                        convertView = customHolidayItemViewContainer.root
                        convertView.tag = customHolidayItemViewContainer
                    } else {
                        customHolidayItemViewContainer =
                            convertView.tag as UcdCalendarCustomHolidayItemViewBinding
                    }

                    val contentTextView = customHolidayItemViewContainer.tvContent
                    val deleteIcon = customHolidayItemViewContainer.ivDelete
                    val titleTextView = customHolidayItemViewContainer.tvTitle
                    contentTextView.setText(item.holiday)
                    titleTextView.setText(item.getShortDate())
                    deleteIcon.setImageTintList(
                        ColorStateList.valueOf(
                            Color.GRAY
                        )
                    )
                    contentTextView.setTextColor(
                        ContextCompat.getColor(
                            parent.context,
                            R.color.primary_text
                        )
                    )

                    // One listener instance handles taps on both the text and the date of a custom
                    // event.
                    val editHolidayClickListener = EditHolidayClickListener(parent, this@UCDSelectCalendarHolidaysMenuView, item, this)

                    contentTextView.setOnClickListener(editHolidayClickListener)
                    titleTextView.setOnClickListener(editHolidayClickListener)
                    deleteIcon.setOnClickListener(ActionClickListener(this@UCDSelectCalendarHolidaysMenuView, 4, item, this))
                    return convertView
                }

                1 -> {
                    val addItemBinding: UcdCalendarAddHolidayItemViewBinding
                    if (convertView == null) {
                        addItemBinding =
                            UcdCalendarAddHolidayItemViewBinding.inflate(
                                LayoutInflater.from(parent.context), parent, false
                            )
                        convertView = addItemBinding.root
                        convertView.setTag(addItemBinding)
                    } else {
                        addItemBinding =
                            convertView.tag as UcdCalendarAddHolidayItemViewBinding
                    }

                    // A new click listener is set on every bind, so the add row always dispatches
                    // to this adapter.
                    addItemBinding.root.setOnClickListener(ViewClickDispatcher(this, 2))
                    return convertView
                }

                2 -> {
                    item = getChild(groupPosition, childPosition) as UCDHoliday
                    if (convertView == null) {
                        groupViewHolder =
                            UcdCalendarHolidayItemViewBinding.inflate(
                                LayoutInflater.from(parent.context), parent, false
                            )
                        convertView = groupViewHolder.root
                        convertView.tag = groupViewHolder
                    } else {
                        groupViewHolder =
                            convertView.tag as UcdCalendarHolidayItemViewBinding
                    }

                    val holidayContentTextView = groupViewHolder.tvContent
                    val holidayDateTextView = groupViewHolder.tvTitle
                    val checkIcon = groupViewHolder.ivCheck
                    holidayContentTextView.setText(item.holiday)
                    val formattedDate = item.getShortDate()

                    holidayDateTextView.setText(formattedDate)
                    // The selected state drives the check icon's look; the tint is applied again
                    // on each bind.
                    checkIcon.isSelected = item.isSelected

                    checkIcon.setImageTintList(
                        ColorStateList.valueOf(ContextCompat.getColor(context, R.color.colorPrimary))
                    )

                    groupViewHolder.root.setOnClickListener(
                        ActionClickListener(
                            item,
                            3,
                            groupViewHolder,
                            this
                        )
                    )
                    return convertView
                }
            }
            // Reached only for a type other than 0, 1 or 2, which getChildType does not return;
            // the given view is passed back unchanged.
            return convertView
        }

        /**
         * Custom groups put their events first and the add row last. With 2 events, positions 0
         * and 1 are type 0 and position 2 is type 1. Every child of other groups is type 2.
         */
        override fun getChildType(groupPosition: Int, childPosition: Int): Int {
            val group = visibleGroups[groupPosition]
            if (group.isCustom) {
                if (childPosition < visibleGroups[groupPosition].holidays?.size ?: 0) {
                    return 0
                } else {
                    return 1
                }
            }
            return 2
        }

        /**
         * Custom groups get one extra child for the add row, so an empty custom group still shows
         * one row; a null holidays list counts as 0.
         */
        override fun getChildrenCount(groupPosition: Int): Int {
            val group = visibleGroups[groupPosition]
            if (group != null &&!group.isCustom) {
                return visibleGroups[groupPosition].holidays?.size ?: 0
            } else {
                return (visibleGroups[groupPosition].holidays?.size ?: 0) + 1
            }
        }

        /**
         * Rows handle taps through their own click listeners set in getChildView, not through the
         * list's child selection.
         */
        override fun isChildSelectable(groupPosition: Int, childPosition: Int): Boolean {
            return false
        }

        /**
         * Opens the add dialog with the currently selected holidays and the starting month. A new
         * event is appended to the custom group in groupsByReligion, the same instance
         * visibleGroups holds after show(), so it appears just before the add row. Before show()
         * there is no custom group, so the event is not stored, though the analytics event is
         * still sent.
         */
        fun showAddHolidayDialog() {
            val dialog = UCDAddHolidayDialog(context, getEventsInMemory(), null, startDate, ucdFullData?.ucdTemplate, monthCount)
            dialog.listener = object : UCDAddHolidayDialog.OnAddEventListener {
                override fun onEventAdded(holiday: UCDHoliday) {
                    groupsByReligion[customEventsTitle]?.holidays?.add(holiday)
                    AmplitudePlanEventHelper.addCustomEventCreated(holiday.holidayDate.orEmpty(), holiday.holiday.orEmpty())
                    notifyDataSetChanged()
                }
            }
            dialog.show()
        }
    }
    /**
     * Called with the header's position and new switch state; init installs the implementation
     * used by this view.
     */
    interface OnGroupCheckChangeListener {
        fun onGroupCheckChanged(groupPosition: Int, checked: Boolean)
    }

    /**
     * Declares no methods; GroupExpandedListenerImpl implements it.
     */
    interface OnGroupExpandedChangeListener


}
