/*
 * A closed set of three singleton edit modes, so an exhaustive when needs no else branch.
 */
package com.zalrolix.ucd.model

sealed class ObjectEditMode{
    data object Add: ObjectEditMode()
    data object Update: ObjectEditMode()
    data object Delete: ObjectEditMode()
}
