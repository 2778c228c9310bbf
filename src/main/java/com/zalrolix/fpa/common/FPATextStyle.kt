/*
 * Shared Compose text styles, each built lazily on first access and then reused. All are bold
 * except the hint style; sizes run from 28sp for titles down to 12sp for hints and errors, and
 * caption and error use OpenSans40ptFontFamily while the rest use OpenSans26ptFontFamily.
 */
package com.zalrolix.fpa.common

import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp

object FPATextStyle {
    /**
     * Public styles are exposed as Lazy holders, so callers read .value to get the TextStyle.
     */
    val titleTextStyle = lazy {
        TextStyle(
            fontSize = 28.sp,
            fontWeight = FontWeight.Bold,
            fontFamily = OpenSans26ptFontFamily
        )
    }

    val bodyTextStyle = lazy {
        TextStyle(
            fontSize = 20.sp,
            fontWeight = FontWeight.Bold,
            fontFamily = OpenSans26ptFontFamily
        )
    }

    val captionTextStyle = lazy {
        TextStyle(
            fontSize = 18.sp,
            fontWeight = FontWeight.Bold,
            fontFamily = OpenSans40ptFontFamily
        )
    }

    private val buttonTextStyle = lazy {
        TextStyle(
            fontSize = 16.sp,
            fontWeight = FontWeight.Bold,
            fontFamily = OpenSans26ptFontFamily
        )
    }

    val labelTextStyle = lazy {
        TextStyle(
            fontSize = 14.sp,
            fontWeight = FontWeight.Bold,
            fontFamily = OpenSans26ptFontFamily
        )
    }

    private val hintTextStyle = lazy {
        TextStyle(
            fontSize = 12.sp,
            fontFamily = OpenSans26ptFontFamily
        )
    }


    private val errorTextStyle = lazy {
        TextStyle(
            fontSize = 12.sp,
            fontWeight = FontWeight.Bold,
            fontFamily = OpenSans40ptFontFamily
        )
    }


    /**
     * Getters that read the holders, giving access to the private button and hint styles.
     */
    val body: TextStyle
        get() = bodyTextStyle.value
    val button: TextStyle
        get() = buttonTextStyle.value

    /** A card's subtitle: the small hint style. */
    fun subTitleStyle(): TextStyle = hintTextStyle.value
}
