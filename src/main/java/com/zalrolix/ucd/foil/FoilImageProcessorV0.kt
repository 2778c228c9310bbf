/*
 * Declares an empty class whose companion object has no members.
 */
package com.zalrolix.ucd.foil

class FoilImageProcessorV0 {
    companion object
}
