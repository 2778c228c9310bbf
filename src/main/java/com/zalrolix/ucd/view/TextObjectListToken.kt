package com.zalrolix.ucd.view

import com.google.gson.reflect.TypeToken
import com.zalrolix.ucd.model.TextObject

// Carries the List<TextObject> type for Gson deserialization.
class TextObjectListToken : TypeToken<List<TextObject>>()
