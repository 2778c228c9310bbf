package com.zalrolix.fpa.composeview
