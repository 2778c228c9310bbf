/*
 * Awaits each queued suspend task in list order, then passes templateIdList to updateNewDesign,
 * which also runs when a task throws.
 */
package com.zalrolix.ucd.fragment.mduucd

private suspend fun mergeTemplateLoop(
    templateList: ArrayList<suspend () -> Unit>,
    templateIdList: MutableList<Any?>,
    updateNewDesign: (List<Any?>) -> Unit
) {
    try {
        templateList.forEach { template ->
            template.invoke()
        }
        updateNewDesign(templateIdList)
    } catch (exception: Exception) {
        updateNewDesign(templateIdList)
    }
}
