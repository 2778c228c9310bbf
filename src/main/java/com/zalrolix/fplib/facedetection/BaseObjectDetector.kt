/*
 * Marker interface with no members, implemented by object detectors such as MLKitObjectDetector.
 */
package com.zalrolix.fplib.facedetection

interface BaseObjectDetector
