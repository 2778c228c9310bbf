package com.zalrolix.composable
