package com.zalrolix.ucd.view

import android.graphics.Rect
import com.zalrolix.ucd.model.TextObject
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred

/** Detects the default text colour of [view]'s sub template from its underlay. */
class AutoDetectDefaultTextColorJob(private val view: BaseUCDView) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        view.autoDetectDefaultTextColor()
    }
}

/** Samples the background behind one text of [view] and returns the text with its detected colour. */
class DetectBgColorItemJob(
    private val pair: Pair<TextObject, Rect>,
    private val view: BaseUCDView,
    private val productScale: Double,
) : suspend (CoroutineScope) -> TextObject {
    override suspend fun invoke(scope: CoroutineScope): TextObject = view.sampleBgColorText(pair, view, productScale)
}

/** Waits for the texts' samples and applies their colours to [view]'s sub template. */
class DetectBgColorJob(
    private val view: BaseUCDView,
    private val jobs: List<Deferred<TextObject>>?,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        view.detectBgColorTexts(jobs)
    }
}
