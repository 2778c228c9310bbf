/*
 * An empty interface; implementing it adds no required methods.
 */
package com.zalrolix.calendar.workflow.pages.designphotobook

interface ICALGlossyPOEventListener {
}
