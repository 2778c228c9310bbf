/*
 * Declares an empty singleton object that currently holds no members.
 */
package com.zalrolix.tracklib

object TrackConstants
