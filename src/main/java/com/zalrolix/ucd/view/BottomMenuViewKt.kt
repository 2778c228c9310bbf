package com.zalrolix.ucd.view
