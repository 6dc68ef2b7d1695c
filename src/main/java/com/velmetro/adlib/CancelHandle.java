package com.velmetro.adlib;

/** Handle of a scheduled task. */
public interface CancelHandle {
}
