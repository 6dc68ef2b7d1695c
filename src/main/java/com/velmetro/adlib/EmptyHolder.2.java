package com.velmetro.adlib;

public final class EmptyHolder {
}
