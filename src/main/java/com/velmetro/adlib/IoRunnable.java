/*
 * Extends Commons IO's IORunnable with a no-op factory and with adapters that turn an
 * IOException-throwing action into a plain Runnable.
 */
package com.velmetro.adlib;

import java.io.IOException;

import org.apache.commons.io.function.IORunnable;
import org.apache.commons.io.function.Uncheck;

@FunctionalInterface
public interface IoRunnable extends IORunnable {

	static IoRunnable noop() {
		return () -> {};
	}

	void run() throws IOException;

	default Runnable asRunnable() {
		// The returned Runnable passes any IOException on unchecked instead of declaring it.
		return () -> runSilently();
	}

	/**
	 * Goes through Uncheck.run instead of declaring IOException.
	 */
	default void runSilently() {
		Uncheck.run(this);
	}

}
