/*
 * Declares an empty class with no members or behavior.
 */
package com.zalrolix.calendar.workflow.pages.designphotobook

class CALAddMorePOEventManager {
}
