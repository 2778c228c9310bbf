/*
 * Runnable whose run method always ends by throwing a NullPointerException.
 */
package com.zalrolix.instantbook;

class InstantPhotoBookActivity$20$1 implements Runnable {

    @Override
    public void run() {
        throw null;
    }

}
