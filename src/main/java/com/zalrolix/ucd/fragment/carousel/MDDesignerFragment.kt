package com.zalrolix.ucd.fragment.carousel

import androidx.fragment.app.Fragment

/**
 * The designer of an upsell item in the deals flow.
 */
class MDDesignerFragment : Fragment() {
}
