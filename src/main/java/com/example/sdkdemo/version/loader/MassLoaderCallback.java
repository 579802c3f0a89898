/*
 * Receives a finished download through onLoaded, with types chosen by the implementer.
 */
package com.example.sdkdemo.version.loader;

public interface MassLoaderCallback<T, P> {
    void onProgressUpdate(P data);
    void onLoaded(T data);
}
