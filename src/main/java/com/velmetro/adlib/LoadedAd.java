package com.velmetro.adlib;

/** An ad handed over by an AdLoadResultCallback. */
public class LoadedAd {
}
