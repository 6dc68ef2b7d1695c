/*
 * Checked exception with two constructors: one wraps a cause, the other carries only a message.
 */
package com.velmetro.adlib;

/** An intent that could not be started. */
public class IntentException extends Exception {
    public IntentException(Throwable cause) {
        super(cause);
    }

    public IntentException(String message) {
        super(message);
    }
}
