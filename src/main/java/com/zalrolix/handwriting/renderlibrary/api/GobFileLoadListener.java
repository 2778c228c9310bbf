package com.zalrolix.handwriting.renderlibrary.api;

/****************
 *
 * Interface to Gob file load listener
 *
 ****************/
public interface GobFileLoadListener {

    /**
     * Call this method as soon as the download finishes successfully
     */
    void onComplete();

    /**
     * Call this method to notify the download error
     */
    void onError();

    /**
     * Call this method immediately after a chunk of data is downloaded from the server. Be sure to pass in the latest value
     * @param value
     */
    void onProgress(int value);
}
