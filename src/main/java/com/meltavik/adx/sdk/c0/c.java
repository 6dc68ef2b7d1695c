package com.meltavik.adx.sdk.c0;

/** The ad selection handed to AdSelectionListener.accept (the SDK keeps this type's short name). */
public class c {
}
