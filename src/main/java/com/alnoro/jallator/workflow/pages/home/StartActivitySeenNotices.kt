/*
 * A named HashMap type holding IconNoticeData for each SeenKey, with no members of its own.
 */
package com.alnoro.jallator.workflow.pages.home

import com.zalrolix.fp.commonbusiness.springboard.IconNoticeData
import com.zalrolix.fp.commonbusiness.springboard.SeenKey

import java.util.HashMap

internal class StartActivitySeenNotices : HashMap<SeenKey, IconNoticeData>()
