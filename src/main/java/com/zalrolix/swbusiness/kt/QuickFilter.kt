/*
 * Chooses which user photo goes into each slot of a design's overlay item, then turns that choice
 * into a rendering URL. getCustomPhotoPlacement ranks photos by face count and slots by area, and
 * uses aspect-ratio mismatch to break ties and to fill the remaining slots. autoPlacePhoto's
 * non-null result counts as "this photo fits this slot" and later supplies the final positions.
 * Successful placements are cached per instance. buildCustomPhotoUrl takes a placement from
 * getCustomPhotoPlacement and adds design, die cut, raster and photo parameters, with getDieCutId
 * resolving the die cut from the selected filters.
 */
package com.zalrolix.swbusiness.kt

import android.net.Uri
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.zalrolix.swbusiness.data.CategoryFilterOption
import com.zalrolix.swbusiness.data.CategoryModel
import com.zalrolix.swbusiness.data.ProductTemplate
import com.zalrolix.swbusiness.repository.SwBusinessRepository
import com.zalrolix.ucd.kt.OverlayObj
import com.zalrolix.ucd.kt.PhotoObj
import com.zalrolix.ucd.kt.SlotRect
import kotlin.math.abs
import kotlin.math.min

class QuickFilter( val categoryModel: CategoryModel ){

    /**
     * Entries are only added here, never removed, and only non-null placements are stored, so a
     * design with no valid placement is recomputed on every call.
     */
    private val placementCache = mutableMapOf<String, CustomPhotoPlacement>()

    /**
     * Returns the larger-to-smaller ratio of the two aspect ratios minus one, so 0 means the same
     * shape. Example: a 4000x3000 photo (1.333) in a 200x200 slot (1.0) gives max(1.333, 0.75) - 1
     * = 0.333.
     */
    private fun aspectMismatch(photo: CandidatePhoto, rect: SlotRect): Float {
        val photoRatio = photo.photo.width.toFloat() / photo.photo.height
        val slotRatio = rect.w.toFloat() / rect.h

        return abs((maxOf(photoRatio / slotRatio, slotRatio / photoRatio) - 1))
    }

    fun buildCustomPhotoUrl(
        dObj : Map<String, Any?>,
        placementObj : CustomPhotoPlacement,
        baseUrl : String?,
        selectedFilters : List<CategoryFilterOption>
    ): String {

        // The cast throws if "ID" is missing or not an Int.
        val designId = dObj["ID"] as Int

        // a failing die cut lookup falls back to 0
        val dieCutId = runCatching { getDieCutId( selectedFilters, dObj ) }.getOrNull() ?: 0

        // Declared Any so it can hold whatever findRasterOption or pickRandomValue return; only
        // its toString() reaches the URL.
        var rasterId : Any = dObj["DEFAULT_RASTER"] as Int
        if ( selectedFilters.isNotEmpty() ){
            val filterRaster = ProductTemplate.findRasterOption( "RASTER_IDS", dObj, selectedFilters )
            if ( filterRaster != null ) {
                rasterId = filterRaster
            } else {
                // Fallback raster: the values present both in the filters' RASTER_IDS and in the
                // design's RASTERS; if pickRandomValue yields null, the default raster stays.
                val filterRasters = with( ProductTemplate ) { selectedFilters.collectFilterValues( "RASTER_IDS" ) }
                val designRasters = with( ProductTemplate ) { dObj.getStringList( "RASTERS" ) }
                val matchedRaster = ProductTemplate.pickRandomValue( filterRasters.intersect( designRasters.toSet() ), dObj["ID"] )
                if ( matchedRaster != null ) {
                    rasterId = matchedRaster
                }
            }
        }

        val customColor = placementObj.custom_color
        val photoPositions = JsonArray()
        // Flattened as four strings per slot in the order width, height, x, y, so two slots give
        // eight entries. Slots appear in the same order as the GUIDs because
        // getCustomPhotoPlacement appends both together.
        for ( position in placementObj.slots ) {
            photoPositions.add( position.photoWidth.toString() )
            photoPositions.add( position.photoHeight.toString() )
            photoPositions.add( position.x.toString() )
            photoPositions.add( position.y.toString() )
        }
        val photoInfo = JsonObject()
        // GUIDs joined in slot order, for example "a|b" for two slots.
        photoInfo.addProperty( "guid", placementObj.guid.joinToString( "|" ) )
        photoInfo.add( "photo_position", photoPositions )

        // A null baseUrl leaves a URL made only of the query string. background_color is filled
        // from the placement's custom_color, not from its background_color.
        return Uri.parse( baseUrl ?: "" ).buildUpon()
            .appendQueryParameter( "design_id", designId.toString() )
            .appendQueryParameter( "die_cut_id", dieCutId.toString() )
            .appendQueryParameter( "raster_element_id", rasterId.toString() )
            .appendQueryParameter( "custom_photo_info", photoInfo.toString() )
            .appendQueryParameter( "background_color", customColor )
            .appendQueryParameter( "output", 1.toString() )
            .build()
            .toString()
    }

    fun getCustomPhotoPlacement(
        dObj : Map<String, Any?>,
        customPhotos : ArrayList<PhotoObj>,
        customRecItems : List<OverlayObj>
    ): CustomPhotoPlacement?{

        // The cast throws if "ID" is missing or not an Int.
        val designId = dObj["ID"]  as Int

        if ( customPhotos.isNotEmpty() && customRecItems.isNotEmpty() ){
            // Only the first overlay item with this design ID is used; with none, the method falls
            // through to return null.
            val recItemsByDesignId = customRecItems.firstOrNull { it.design_id == designId }

            recItemsByDesignId?.let { matchItem ->
                val allGuids = customPhotos.map { it.guid }
                // GUIDs are sorted, so the same photo set in any order gives the same key, for
                // example "12_0_a,b".
                val cacheKey = "${designId}_0_${allGuids.sorted().joinToString(",")}"

                // Check cache first
                placementCache[cacheKey]?.let { return it }

                var res : CustomPhotoPlacement? = null

                // usedPhotos maps a customPhotos index to true once it is taken, slotAllocations
                // maps a slot index to the photo chosen for it, and photos collects the final
                // positions in slot order.
                val usedPhotos = mutableMapOf<Int, Boolean>()
                val slotAllocations = mutableMapOf<Int, RectsAllocated>()
                val photos = mutableListOf<PhotoPosition>()
                // Step 0 : If only 1 slot, must use the 1st srongest photo
                if ( matchItem.slot_rects.isNotEmpty() ){
                    val candidatePhotos = customPhotos.mapIndexed { index, photo ->
                        CandidatePhoto(
                            photo = photo,
                            index = index,
                            facesCount = photo.faces.size
                        )
                    }
                    // Stable sort, so photos with equal face counts keep their input order.
                    val strongestPhotos = candidatePhotos.sortedByDescending { it.facesCount }
                    val candidateSlots = matchItem.slot_rects.mapIndexed { index, slotRect ->
                        CandidateSlot(
                            slotRect = slotRect,
                            slotIndex = index,
                            size = slotRect.h * slotRect.w
                        )
                    }
                    val strongestSlots = candidateSlots.sortedByDescending { it.size }
                    // Indexing [0] is safe here because both customPhotos and slot_rects were
                    // checked to be non-empty.
                    val strongestSlotIndex = strongestSlots[0].slotIndex
                    val strongestPhotoFacesCount = strongestPhotos[0].facesCount
                    // Keeps every photo that ties for the highest face count.
                    val strongList = strongestPhotos.filter{ it.facesCount == strongestPhotoFacesCount }
                    val sortedPhotoList = ArrayList(strongList)
                    // Ties are ordered by how closely their shape matches the biggest slot.
                    // Example: for a 300x200 slot, a 1200x800 photo (mismatch 0) is tried before
                    // an 800x800 one (0.5).
                    if ( sortedPhotoList.size > 1 ){
                      sortedPhotoList.sortBy {
                          aspectMismatch( it, matchItem.slot_rects[strongestSlotIndex] )
                      }
                    }
                    var proposedPhotoIndex = -1
                    // The first tied photo that autoPlacePhoto accepts for the biggest slot
                    // becomes the anchor photo.
                    for ( it in sortedPhotoList ){
                        val photo = customPhotos[ it.index ]
                        val autoPosition = autoPlacePhoto( photo, matchItem, strongestSlotIndex, 0, true )
                        if ( autoPosition != null ) {
                            proposedPhotoIndex = it.index
                            break
                        }
                    }
                    // With a single slot, the anchor photo is the whole answer; if none fits, null
                    // is returned uncached.
                    if ( matchItem.slot_rects.size == 1 ) {
                        if ( proposedPhotoIndex != -1 ) {
                            usedPhotos[proposedPhotoIndex] = true
                            slotAllocations[0] = RectsAllocated(proposedPhotoIndex)
                        } else
                            return res
                    } else {
                       // If no top photo fits the biggest slot, the remaining slots are tried from
                       // largest to smallest with the same top photos. Photos with fewer faces are
                       // never anchors, so if none of the top photos fits anywhere the method
                       // returns null.
                       var allocatedSlotIndex = strongestSlotIndex
                       if ( proposedPhotoIndex == -1 ) {
                        // fall back to the first other slot that fits one of the strongest photos
                        for ( slot in strongestSlots ){
                            if ( slot.slotIndex != strongestSlotIndex  ){
                                for ( it in sortedPhotoList ){
                                    val photo = customPhotos[ it.index ]
                                    val autoPosition = autoPlacePhoto( photo, matchItem, slot.slotIndex, 0, true )
                                    if ( autoPosition != null ) {
                                        proposedPhotoIndex = it.index
                                        allocatedSlotIndex = slot.slotIndex
                                        break
                                    }
                                }
                            }
                            if ( proposedPhotoIndex != -1 ) break
                        }
                       }
                        if ( proposedPhotoIndex == -1 ) {
                            return res
                        }

                        // Marking the anchor as used stops step 1 from putting it in a second
                        // slot.
                        usedPhotos[ proposedPhotoIndex ] = true
                        slotAllocations[allocatedSlotIndex] = RectsAllocated(proposedPhotoIndex)

                    }
                    // Step 1:
                    // sort photos by strongest
                    // sort slots by biggest
                    // loop thru the slots and auto place the photo
                    for (slotTupleOrder in candidateSlots.sortedByDescending { it.size }) {
                        val currentRect = slotTupleOrder.slotRect
                        val currentSlotIndex = slotTupleOrder.slotIndex
                        if (!slotAllocations.containsKey(currentSlotIndex)) {
                            var nearestPhotoAspect = 999999.0f
                            var nearestPhotoIndex = -1
                            for (photoTuple in strongestPhotos) {
                                val currentPhotoIndex = photoTuple.index
                                val currentPhoto = customPhotos[ currentPhotoIndex ]
                                if ( usedPhotos[currentPhotoIndex] != true ) {
                                    if ( autoPlacePhoto(currentPhoto, matchItem, currentSlotIndex, 0, true ) != null) {
                                        val aspect = aspectMismatch( photoTuple, currentRect)
                                        if (aspect < nearestPhotoAspect) {
                                            nearestPhotoAspect = aspect
                                            nearestPhotoIndex = currentPhotoIndex
                                        }
                                    }
                                }
                            }
                            if ( nearestPhotoIndex != -1 ) {
                                slotAllocations[currentSlotIndex] = RectsAllocated(nearestPhotoIndex)
                                usedPhotos[nearestPhotoIndex] = true
                            }
                        }
                    }
                }

                // step 2 - check if all photos slot rects has been allocated
                val photoGuids = mutableListOf<String>()
                // Walking slots by index fixes the order of photoGuids and photos to match
                // slot_rects. Any slot left without a photo yields null, which is not cached.
                for (i in 0 until matchItem.slot_rects.size) {
                    val slotAllocated = slotAllocations[i]
                    if ( slotAllocated == null ) {
                        return null
                    } else {
                        if ( slotAllocated.index == -1 ) {
                            return null
                        } else {
                            // autoPlacePhoto is run again to get the actual position. If it
                            // returns null, the slot is skipped, photos ends up shorter than the
                            // slot count, and the size check below rejects the result.
                            val currentSelectedPhoto =
                                autoPlacePhoto(customPhotos[slotAllocated.index], matchItem, i, 0, true)
                            val currentGuid = customPhotos[slotAllocated.index].guid
                            currentSelectedPhoto?.let {
                                photoGuids.add( currentGuid )
                                photos.add(it)
                            }

                        }
                    }

                }

                if ( photos.isNotEmpty() ){
                    if ( photos.size == matchItem.slot_rects.size ){


                        // Headroom and visibility take the worst value across slots, capped at 1.0
                        // by their starting value, while the center score is averaged. Example:
                        // centers 0.8/0.6, headroom 0.9/0.7 and visibility 1.0/0.5 give 0.7 + 0.7
                        // + 0.5 = 1.9 total.
                        var scoreCenter = 0.0
                        var scoreHeadroom = 1.0
                        var scoreVisible = 1.0
                        var scoreTotal = 0.0

                        photos.forEach{ it->
                            scoreHeadroom = min(scoreHeadroom, it.score_headroom)
                            scoreVisible = min(scoreVisible, it.score_visible)
                            scoreCenter += it.score_center
                        }

                        scoreCenter /= photos.size
                        scoreTotal = scoreCenter + scoreHeadroom + scoreVisible

                        // The colors come from the matched overlay item, not from the photos.
                        res = CustomPhotoPlacement(
                            matchItem.background_color,
                            matchItem.custom_color,
                            photoGuids,
                            photos,
                            scoreCenter,
                            scoreHeadroom,
                            scoreVisible,
                            scoreTotal
                        )
                    }
                }


                // Cache the result if we found a valid placement
                res?.let { placementCache[cacheKey] = it }
                return res

            }
        }

        return null
    }

    /**
     * With no filters the default die cut is used. A folded item (shouldShowItem) gives 0, then the first
     * shared filter and design ID, then the default.
     */
    private fun getDieCutId( selectedFilters : List<CategoryFilterOption>, dObj : Map<String, Any?> ) : Any {
        // The cast throws if "DEFAULT_DC" is missing or not an Int; buildCustomPhotoUrl's
        // runCatching turns that into die cut 0.
        val defaultDieCut = dObj["DEFAULT_DC"] as Int
        if ( selectedFilters.isNotEmpty() ){
            if ( SwBusinessRepository.shouldShowItem( categoryModel, dObj, selectedFilters ) ) {
                return 0
            }
            // Candidates are the die cuts both listed by the filters and allowed by the design. If
            // pickRandomValue gives null, control falls through to the default.
            val filterDieCuts = with( ProductTemplate ) { selectedFilters.collectFilterValues( "DIE_CUTS" ) }
            val designDieCuts = with( ProductTemplate ) { dObj.getStringList( "DIE_CUTS" ) }
            val matchedDieCut = ProductTemplate.pickRandomValue( filterDieCuts.intersect( designDieCuts.toSet() ), dObj["ID"] )
            if ( matchedDieCut != null ) {
                return matchedDieCut
            }
        }
        // Returned as Any; only its toString() is used in the URL.
        return defaultDieCut
    }

}
