/*
 * Callback that receives an error code and message, usable as a lambda.
 */
package com.velmetro.adlib;

@FunctionalInterface
public interface ErrorListener {

  void onError(String errorCode, String errorMessage);
}
