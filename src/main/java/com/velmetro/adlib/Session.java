package com.velmetro.adlib;

/** The host's session object that an AdSession may wrap. */
public interface Session {
}
