package com.zalrolix.fpa.common.view
