package com.zalrolix.ucd.view.collage
