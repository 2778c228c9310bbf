/*
 * Loads a run of months in one response by calling searchPhotosInMonth on the IO dispatcher for
 * each month from pageToken through targetPageToken, in the order given by months. Loading stops
 * at the first month that is empty or reports an error, and the months gathered before it are
 * kept. The next token is the month after targetPageToken, wherever the loop stopped.
 */
package com.zalrolix.gallerylib.local.repository

import com.zalrolix.gallerylib.bean.BaseGalleryBean
import com.zalrolix.gallerylib.local.bean.SearchResponseBody
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * 分页加载一堆月份的数据，pageToken为开始的月份，targetPageToken为结束月份
 *
 * @param pageToken 开始的月份
 * @param targetPageToken 结束的月份
 * @param year 年份
 * @param months targetPageToken到pageToken需要加载的数据月份列表
 */
internal suspend fun LocalRepositoryV2.searchPhotosWithMonths(
    pageToken: Int,
    targetPageToken: Int,
    year: Int,
    months: List<Int>
): SearchResponseBody<BaseGalleryBean, Int> {
    // Both checks run outside the try, so invalid tokens throw to the caller.
    if (!months.contains(pageToken) || !months.contains(targetPageToken)) {
        throw IllegalArgumentException("pageToken:$pageToken or targetPageToken:$targetPageToken not in months:$months")
    }
    // Order means position in months, not numeric value: with months [12, 11, 10], pageToken 12
    // and targetPageToken 10 are accepted.
    if (months.indexOf(targetPageToken) < months.indexOf(pageToken)) {
        throw IllegalArgumentException("targetPageToken:$targetPageToken could not before pageToken:$pageToken in months:$months")
    }
    return try {
        val data = ArrayList<BaseGalleryBean>()
        val startPoint = months.indexOf(pageToken)
        val endPoint = months.indexOf(targetPageToken)
        for (position in startPoint..endPoint) {
            val month = months[position]
            val response = withContext(Dispatchers.IO) {
                searchPhotosInMonth(month, year, months)
            }
            // A per-month error is not passed on, and the response returns only the earlier
            // months' data with a null error.
            if (response.data.isEmpty() ||
                response.error != null) {
                //当前月份无数据或出现异常则退出
                break
            }
            data.addAll(response.data)
        }
        // Example: with months [5, 4, 3, 2], pageToken 5 and target 3, the loop visits 5, 4 and 3,
        // and the next token is 2 even if it broke at 4.
        val nextPageToken = if (months.last() == targetPageToken) {
            //不存在则返回null
            null
        } else {
            months[months.indexOf(targetPageToken) + 1]
        }
        SearchResponseBody(data, nextPageToken, null)
    } catch (e: Exception) {
        SearchResponseBody(ArrayList(), null, e)
    }
}
