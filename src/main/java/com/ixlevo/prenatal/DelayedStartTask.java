/*
 * Holds the splash screen for two seconds on a background thread, then sends message 0 to the
 * splash activity's versionHandler.
 */
package com.ixlevo.prenatal;

final class DelayedStartTask implements Runnable
{
    final SplashActivity activity;
    DelayedStartTask(SplashActivity activity)
    {
        this.activity = activity;
    }

    public final void run()
    {
        try
        {
            Thread.sleep(2000L);
        }
        catch (InterruptedException e)
        {
            e.printStackTrace();
        }
        // Sent even when the sleep is interrupted, so the splash still moves on.
        activity.versionHandler.sendEmptyMessage(0);
    }
}
