/*
 * Reports an operation's outcome; a failure carries an integer status code.
 */
package com.cyvotia.app471836;

public interface IOperationCallback {
    void onOperationSucceeded();
    void onOperationFailed(int statusCode);
}
