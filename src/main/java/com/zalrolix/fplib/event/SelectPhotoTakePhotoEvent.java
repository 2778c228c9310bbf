/*
 * Empty class: instances carry no state, so only their type tells them apart.
 */
package com.zalrolix.fplib.event;

public class SelectPhotoTakePhotoEvent {
}
