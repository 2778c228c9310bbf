/*
 * Declares a stateless Event subclass distinguished purely by type.
 */
package com.zalrolix.tracklib

class UCDSelectYourLogoDoneClicked : Event()
