/*
 * Declares the three server calls, each taking a Continuation for its result type, returning
 * Object and allowed to throw any Exception.
 */
package app.network;

import app.model.Page;

import kotlin.coroutines.Continuation;

public interface RemoteApi {
    Object fetchPage(String last, String limit, Continuation<? super Page> continuation) throws Exception;

    Object openSession(Continuation<? super String> continuation) throws Exception;

    Object sendEvent(String key, String value, Continuation<? super String> continuation) throws Exception;
}
