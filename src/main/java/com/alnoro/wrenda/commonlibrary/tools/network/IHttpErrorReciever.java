/*
 * Callback receiving an HTTP status code and error message.
 */
package com.alnoro.wrenda.commonlibrary.tools.network;

public interface IHttpErrorReciever {
    public void OnHttpError(int nError, String message);
}
