/*
 * Declares a check of whether an AdMaterial is accepted and a start method that returns a boolean.
 */
package com.velmetro.adlib;

public interface Starter {

    boolean accepts(AdMaterial m);

    boolean start();

}
