/*
 * Holds four composable lambdas, each created once and calling one greeting card body with no
 * arguments, so callers reuse these instances.
 */
package unnamed

import androidx.compose.runtime.Composable

internal object ComposableSingletonsAICardsUIKt {
    val lambda1: @Composable () -> Unit = {
        CreateGreetingCardBody()
    }
    val lambda2: @Composable () -> Unit = {
        PhotoReactiveGreetingBody()
    }
    val lambda3: @Composable () -> Unit = {
        MultiItemsGreetingCardBody()
    }
    val lambda4: @Composable () -> Unit = {
        SingleItemGreetingCardBody()
    }
}
