/*
 * A one-shot CountDownTimer started by DisplayTask: ticks do nothing, and when it finishes it
 * shows the task's campaign on the current activity, but only if that activity is still alive and
 * not hidden.
 */
package com.minevel.aiqua.sdk;

import android.app.Activity;
import android.os.CountDownTimer;

class DisplayCountDownTimer extends CountDownTimer {
    final DisplayTask task;

    DisplayCountDownTimer(DisplayTask task, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);

        this.task = task;
    }

    @Override
    public void onTick(long millisUntilFinished) {

    }

    @Override
    public void onFinish() {
        // only display if there is a current activity on which in-app messages may be shown
        if (task.manager.currentActivity != null) {
            final Activity activity = task.manager.currentActivity.get();
            if (activity != null) {
                if (task.manager.shouldShowInApp(activity)) {
                    // Passed as matched, so this display is recorded and tracked.
                    task.manager.showCampaign(activity, task.campaign, true);
                }
            }
        }
    }
}
