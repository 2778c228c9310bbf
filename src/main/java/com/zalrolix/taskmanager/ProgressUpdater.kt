/*
 * Empty interface; it declares no members.
 */
package com.zalrolix.taskmanager

interface ProgressUpdater
{
}
