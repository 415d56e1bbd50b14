/*
 * Timer task that clears MainActivity's isExit, so a later back press warns again instead of
 * exiting.
 */
package com.ixlevo.prenatal;

import java.util.TimerTask;

final class ExitResetTask extends TimerTask
{
    final MainActivity activity;
    ExitResetTask(MainActivity activity)
    {
        this.activity = activity;
    }

    public final void run()
    {
        activity.isExit = false;
    }
}
