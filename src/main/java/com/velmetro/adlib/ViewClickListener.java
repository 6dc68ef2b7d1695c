package com.velmetro.adlib;

import android.view.View;

/** Click handler base for the SDK's views. */
public abstract class ViewClickListener implements View.OnClickListener {
}
