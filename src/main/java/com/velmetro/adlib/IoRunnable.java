package com.velmetro.adlib;

import java.io.IOException;

@FunctionalInterface
public interface IoRunnable {

	static IoRunnable noop() {
		return NoopIoRunnable.INSTANCE;
	}

	void run() throws IOException;

	default Runnable asRunnable() {
		return () -> runSilently();
	}

	/**
	 * Goes through Unchecked.run instead of declaring IOException.
	 */
	default void runSilently() {
		Unchecked.run(this);
	}

}
