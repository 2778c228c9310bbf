/*
 * Draws the bottom of the shopping cart: a subtotal row, a full-width checkout button, and up to
 * two optional outlined buttons below it. The class stores its callbacks, flags and cart response
 * as constructor values and exposes a composable invoke, so an instance can be passed around and
 * called like a composable lambda. Each click handler forwards to one of the constructor
 * callbacks.
 */
package com.zalrolix.fpa.pages.fragment

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.fromHtml
import androidx.compose.ui.unit.dp

import com.zalrolix.fpa.common.theme.FPAThemeConst
import com.zalrolix.fpa.composeview.CommonButton
import com.zalrolix.fpa.model.ShoppingCartResponse
import com.zalrolix.fpie.R

class CartBottomButtonsLambda(
    private val onCheckoutClick: (Any?) -> Unit,
    private val showUpsellButton: Boolean,
    private val onUpsellClick: (Any?) -> Unit,
    private val showDismissButton: Boolean,
    private val onDismissClick: () -> Unit,
    private val cartResponse: ShoppingCartResponse,
) {
    @Composable
    operator fun invoke() {
        // The same size sets both the side inset and the top spacer height, so the two stay equal
        // if the theme value changes.
        val paddingLarge = FPAThemeConst.sizeTheme.paddingLarge
        Column(
            modifier = Modifier.padding(horizontal = paddingLarge),
        ) {
            Spacer(modifier = Modifier
                .height(paddingLarge)
                .fillMaxWidth())
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.SpaceBetween,
            ) {
                Text(text = stringResource(R.string.subtotal), fontWeight = FontWeight.Bold)
                // The subtotal description is parsed as HTML, so markup inside it becomes styling
                // instead of showing as literal tags.
                Text(
                    text = AnnotatedString.fromHtml(cartResponse.subtotalDesc),
                    color = Color.Red,
                    fontWeight = FontWeight.Bold,
                )
            }
            Spacer(modifier = Modifier
                .height(10.dp)
                .fillMaxWidth())

            CommonButton(text = stringResource(R.string.shopping_cart_checkout),
                modifier = Modifier.fillMaxWidth(),
                onClick = { onCheckoutClick.invoke(null) }
            )

            // The two flags are independent, so both buttons can appear at once with upsell above
            // dismiss; neither flag affects the checkout button.
            if (showUpsellButton) {
                OutlinedButton(
                    onClick = { onUpsellClick.invoke(null) },
                    modifier = Modifier.fillMaxWidth(),
                    shape = RoundedCornerShape(5.dp),
                    colors = ButtonDefaults.h(Color.Transparent, FPAThemeConst.colorTheme.mainColor),
                    border = null,
                    content = cartLambda10
                )
            }
            if (showDismissButton) {
                // Apart from its click handler and content, this button is configured exactly like
                // the upsell button above.
                OutlinedButton(
                    onClick = { onDismissClick.invoke() },
                    modifier = Modifier.fillMaxWidth(),
                    shape = RoundedCornerShape(5.dp),
                    colors = ButtonDefaults.h(Color.Transparent, FPAThemeConst.colorTheme.mainColor),
                    border = null,
                    content = cartLambda11
                )
            }
        }
    }
}
