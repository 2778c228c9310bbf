/*
 * Passes its six flags unchanged and in the same order to the ViewType constructor.
 */
package com.zalrolix.ucd.view

class SelectType(boardSelector: Boolean, textDesigner: Boolean, designDesigner: Boolean, addonsDesigner: Boolean, welcome: Boolean, welcomeUI: Boolean) :
    ViewType(
        boardSelector,
        textDesigner,
        designDesigner,
        addonsDesigner,
        welcome,
        welcomeUI,
    )
