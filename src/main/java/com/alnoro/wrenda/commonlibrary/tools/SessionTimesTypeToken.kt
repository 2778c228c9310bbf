/*
 * Carries the Map<String, Int> type Gson needs to parse the session limits.
 */
package com.alnoro.wrenda.commonlibrary.tools

import com.google.gson.reflect.TypeToken

class SessionTimesTypeToken : TypeToken<MutableMap<String, Int>>() {}
