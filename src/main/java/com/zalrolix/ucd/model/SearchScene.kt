/*
 * Three search scenes with lowercase constant names, so name() returns them as written.
 */
package com.zalrolix.ucd.model

enum class SearchScene {
    home,
    category,
    add_a_gift
}
