package com.alnoro.wrenda.commonlibrary.tools
