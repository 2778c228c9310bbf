package com.alnoro.wrenda.commonlibrary.autologin
