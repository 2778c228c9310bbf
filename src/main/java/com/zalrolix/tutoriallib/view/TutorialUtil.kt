/*
 * Declares an empty class with no members, state or behavior.
 */
package com.zalrolix.tutoriallib.view

class TutorialUtil
