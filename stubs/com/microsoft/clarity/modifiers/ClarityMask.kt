// Stand-in for Microsoft Clarity's Compose support (session-recording analytics, not served here): the
// modifier that keeps a composable out of recordings. Nothing is recorded here, so it adds nothing.
package com.microsoft.clarity.modifiers

import androidx.compose.ui.Modifier

fun Modifier.clarityMask(): Modifier = this
