/*
 * Wraps ViewType; the Int constructor enables speechToText only when flag 4 is clear.
 */
package com.zalrolix.ucd.view

class InputType(head: Boolean, lastEdited: Boolean, speechToText: Boolean) :
    ViewType(false, head, true, lastEdited, true, speechToText) {

    constructor(flags: Int) : this(true, true, (flags and 4) == 0)

}
