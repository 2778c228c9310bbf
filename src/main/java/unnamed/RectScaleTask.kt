/*
 * Sets the web view's rect by multiplying x, y and the far edges by its scale, then truncating
 * each value to an integer.
 */
package unnamed

import android.graphics.Rect

internal class RectScaleTask(
    val webView: PassThroughWebView,
    val x: Float,
    val y: Float,
    val width: Float,
    val height: Float
): Runnable {


    override fun run() {
        webView.rect.set((webView.scale*x).toInt(),
            (webView.scale*y).toInt(),
            ((x+width)*webView.scale).toInt(),
            ((y+height)*webView.scale).toInt())
    }
}
