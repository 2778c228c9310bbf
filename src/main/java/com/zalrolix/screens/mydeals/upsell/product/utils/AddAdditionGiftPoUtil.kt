package com.zalrolix.screens.mydeals.upsell.product.utils
