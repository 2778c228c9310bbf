package com.zalrolix.ucd.view.mduucd
