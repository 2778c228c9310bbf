/*
 * Gathers photo URIs from a JSON record into a shared LinkedHashSet, dropping repeats and keeping
 * first-seen order; the default mode also walks each "sizes" entry, while any other mode adds only
 * the record's own URI.
 */
package com.alnoro.wrenda.commonlibrary.repository

import com.zalrolix.exp.forEachJsonObject
import org.json.JSONObject

class PhotoUrlCollector(
    private val urls: LinkedHashSet<String>,
    private val mode: Int
) : (JSONObject?) -> Unit {

    override fun invoke(file: JSONObject?) {
        when (mode) {
            MODE_DFLT -> {
                if (file == null) return
                OrderedPhotoRepository.getPhotoUri(file)?.let {
                    urls.add(it)
                }
                file.optJSONObject("sizes")?.run {
                    val nameIt = keys()
                    while (nameIt.hasNext()) {
                        val image = optJSONObject(nameIt.next()) ?: continue
                        OrderedPhotoRepository.getPhotoUri(image)?.let {
                            urls.add(it)
                        }
                        // A collector in MODE_INVERT adds to the same set and takes only each
                        // photo's own URI, so the walk stops one level down.
                        image.optJSONArray("photos")?.forEachJsonObject(PhotoUrlCollector(urls, MODE_INVERT))
                    }
                }
            }
            else -> file?.run {
                OrderedPhotoRepository.getPhotoUri(this)?.let {
                    urls.add(it)
                }
            }
        }
    }

    companion object {
        const val MODE_DFLT = 0
        const val MODE_INVERT = 1
    }

}
