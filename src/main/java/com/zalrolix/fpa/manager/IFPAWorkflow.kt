/*
 * Declares an empty interface with no members.
 */
package com.zalrolix.fpa.manager

interface IFPAWorkflow
