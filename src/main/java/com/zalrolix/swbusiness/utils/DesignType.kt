package com.zalrolix.swbusiness.utils

/**
 * The designer products, each opened from its shop section (sectionKey). typeName is the name
 * reported to tracking; AI posters have none. The order is relied on by tracking.
 */
enum class DesignType(val sectionKey: String, val typeName: String?) {
    CollageBuilder("collage_builder", "Collage Builder"),
    DesignerPoster("designer_posters", "Designer Poster"),
    PetPortraits("pet_portraits", "Pet Portraits"),
    ArtPrints("art_prints", "Art Prints"),
    AIPoster("ai_designer_posters", null),
    Unknown("", null);

    companion object {
        /** The type of a section key; a key of no designer product gives [Unknown]. */
        @JvmStatic
        fun fromKey(key: String?): DesignType = entries.firstOrNull { it != Unknown && it.sectionKey == key } ?: Unknown
    }
}
