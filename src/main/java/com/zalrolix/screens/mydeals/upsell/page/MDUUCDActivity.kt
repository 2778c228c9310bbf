package com.zalrolix.screens.mydeals.upsell.page
