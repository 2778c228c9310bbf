package com.zalrolix.ucd.model

import com.zalrolix.ucd.view.ColorItem

/**
 * Builds one color list per sub template, keyed by its position in template.subTemplates, then
 * returns the list stored under subTemplate.id. A null template, null id or unmatched id gives an
 * empty list.
 */
fun UCDConfigurations.getColorsList(template: UCDTemplate?, subTemplate: UCDSubTemplate?, selectColor:String?): List<ColorItem> {
    // Convert default template color
    val defaultColorList = defaultColors?.filterNotNull()?.map { it.uppercase() }
    val allColorList = mutableMapOf<Int, MutableList<ColorItem>>()
    template?.subTemplates?.let {
        var previousColorList:List<String> = listOf()
        it.forEachIndexed { index, subTemplateItem ->
            val subTemplateColorList = mutableListOf<String>()
            subTemplateItem.colors?.let { colorString ->
                if(colorString.isNotEmpty()){
                    // check if format is [xxx,xxx]
                    if(colorString.startsWith("[") && colorString.endsWith("]")){
                        // Split on "," only, with no trimming, so spaces inside the brackets stay
                        // part of the color value.
                        subTemplateColorList.addAll(colorString.removePrefix("[").removeSuffix("]").split(","))
                    }else if(colorString.contains("|")){
                        subTemplateColorList.addAll(colorString.split("|"))
                    }else{
                        subTemplateColorList.add(colorString)
                    }
                }
            }

            // Sub templates after the first also receive the first one's colors. The first one
            // never receives colors from later ones.
            if(index == 0){
                previousColorList = subTemplateColorList
            }else{
                subTemplateColorList.addAll(previousColorList)
            }

            // Everything is uppercased here so that distinct() also merges colors that differ only
            // in case.
            var finalList = (subTemplateColorList + (defaultColorList?: emptyList()))
                .map{it.uppercase()}
                .toMutableList()

            // Additional colors, kept at the end of the list
            val extraColorList = cardAdditionalColors?.filterNotNull()?.filter { color -> color.isNotEmpty() }?.map { it.uppercase() }
            // Remove additional colors from the final list
            for (i in finalList.size-1 downTo 0) {
                finalList[i]?.let { color ->
                    val index: Int? = extraColorList?.indexOf(color)
                    if ((index ?: -1) >=0) {
                        finalList.removeAt(i)
                    }
                }
            }
            // Remove any duplicates
            finalList = finalList.distinct().toMutableList()

            // Truncation keeps the first 21 colors in input order (sub template colors, then
            // defaults) before sorting. The additional colors are appended later and are not
            // counted toward the cap.
            if (finalList.size > 21) {
                finalList = finalList.subList(0, 21)
            }
            if (finalList.size > 1) {
                finalList.sortBy { it.lowercase() }
            }

            // add the additional colors back in
            extraColorList?.let {
                // Additional colors keep their configured order and are not deduplicated among
                // themselves.
                finalList.addAll(it) }

            // With color wheel or mini color, drop the brown color and place white right after black
            // by inserting white after black and removing its original entry
            if (features?.colorWheel == true || features?.miniColor == true) {
                finalList.removeIf { item -> item == "624D37" }
                val white = "FFFFFF"
                val black = "000000"
                val blackIndex = finalList.indexOf(black)
                val whiteIndex = finalList.indexOf(white)
                if (blackIndex >=0 && whiteIndex >= 0){ // If both are present in the list
                    if (whiteIndex != blackIndex +1) { // if white is not the next index after black
                        // Example with white after black: [000000, A, FFFFFF] becomes [000000,
                        // FFFFFF, A, FFFFFF], so the old white is now at whiteIndex + 1. With
                        // white before black, [FFFFFF, A, 000000] becomes [FFFFFF, A, 000000,
                        // FFFFFF], and the old white stays at whiteIndex.
                        finalList.add(blackIndex + 1, white)
                        // Remove the original entry
                        if (whiteIndex > blackIndex) { // white is after black so we have altered the index chain by adding one extra
                            finalList.removeAt(whiteIndex + 1)
                        } else {
                            finalList.removeAt(whiteIndex)
                        }
                    }
                }
            }

            // map to instance of ColorItem
            val colorItems = mutableListOf<ColorItem>()
            finalList.forEach { itemColor ->
                colorItems.add(
                    ColorItem(
                        color = itemColor,
                        isChecked = (selectColor?.isNotEmpty()== true) and (itemColor == selectColor),
                        isCustom = false
                    )
                )
            }
            allColorList[index] = colorItems
        }
    }

    return allColorList[subTemplate?.id] ?: listOf();
}
