/*
 * Defers a call to AdShower.show, passing the stored context, the untyped item list and true, to
 * whatever thread runs this task.
 */
package com.velmetro.adlib;

import android.content.Context;

import java.util.List;

public class ShowTask implements Runnable
{

    public final Context context;
    public final List items;

    public final AdShower shower;

    public ShowTask(AdShower shower, Context context, List items)
    {
        this.shower = shower;
        this.context = context;
        this.items = items;
    }

    @Override
    public void run()
    {
        this.shower.show(this.context, this.items, true);
    }
}
