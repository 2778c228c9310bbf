/*
 * Renders a network view model's result, loading and error flows inside one full-size Box,
 * collecting each with lifecycle awareness. Box stacks its children in order, so the progress
 * overlay draws over the content and the error draws over both.
 */
package com.zalrolix.fpa.common.view

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.input.pointer.pointerInput
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.zalrolix.swbusiness.utils.NetworkViewModel

@Composable
fun <T : Any> LoadingStateContainer(
    viewModel: NetworkViewModel<T>,
    modifier: Modifier = Modifier,
    shouldShowError: (Throwable) -> Boolean = { false },
    errorContent: @Composable (Throwable) -> Unit = {},
    content: @Composable (T) -> Unit,
) {
    Box(
        modifier = modifier
            .fillMaxSize(),
    ) {
        val result by viewModel.result.collectAsStateWithLifecycle()
        // Content appears only once a non-null result exists and stays composed beneath the
        // overlay while a new load runs.
        result?.also { content.invoke(it) }

        val isLoading by viewModel.loading.collectAsStateWithLifecycle()
        if (isLoading) {
            // Swallows touches so the content below can't be used while loading
            Box(
                modifier = Modifier
                    .fillMaxSize()
                    .pointerInput(Unit) { },
            ) {
                CircularProgressIndicator(
                    modifier = Modifier.align(Alignment.Center),
                )
            }
        }

        val validError by viewModel.error.collectAsStateWithLifecycle()
        // A true from shouldShowError picks the caller's errorContent; the default false shows
        // ApiErrorDialog, whose dismissal passes the error to handleError.
        validError?.also { error ->
            if (shouldShowError.invoke(error)) {
                errorContent(error)
            } else {
                ApiErrorDialog(
                    e = error,
                    onDismiss = {
                        viewModel.handleError(error)
                    },
                )
            }
        }
    }
}
