package com.zalrolix.ucd.fragment.aisticker

/** The AI sticker service refused a generation because no uses are left; errorCode is the server's. */
class ErrorServicePlusOut(val errorCode: Int) : Exception("AI sticker uses are used up ($errorCode)")
