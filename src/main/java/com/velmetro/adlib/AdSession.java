package com.velmetro.adlib;

public interface AdSession {
    /**
     * The session can be null. isActive is a separate check.
     */
    @Nullable
    Session getSession();

    boolean isActive();
}
