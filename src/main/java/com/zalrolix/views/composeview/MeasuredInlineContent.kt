package com.zalrolix.views.composeview
