package com.zalrolix.ucd.fragment

import androidx.lifecycle.viewModelScope
import com.zalrolix.fplib.workflow.selectphoto.common.Photo
import com.zalrolix.ucd.model.UCDCalendarThemeUIState
import com.zalrolix.ucd.model.UCDHoliday
import com.zalrolix.ucd.repository.addCalendarPhotos
import com.zalrolix.ucd.repository.saveHolidays
import kotlinx.coroutines.launch
import com.zalrolix.ucd.repository.getCalendarThemeTemplate as fetchCalendarThemeTemplate

/** The calendar takes the theme picked: its template is fetched and replaces the design's pages. */
fun UCDDesignViewModel.getCalendarThemeTemplate(state: UCDCalendarThemeUIState) {
    viewModelScope.launch { fetchCalendarThemeTemplate(state) }
}

/** The holidays the customer selected are written into the calendar's pages and saved. */
fun UCDDesignViewModel.saveHolidays(holidays: List<UCDHoliday>?) {
    viewModelScope.launch { repository.saveHolidays(holidays?.filter { it.isSelected }) }
}

/** The photos picked fill the calendar's free pages, one a page, in order. */
fun UCDDesignViewModel.addCalendarPagePhotos(photos: List<Photo>) {
    viewModelScope.launch { repository.addCalendarPhotos(photos) }
}
