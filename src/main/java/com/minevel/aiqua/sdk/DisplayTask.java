/*
 * A Runnable that InAppManager posts to the main looper; running it starts the campaign's delay
 * timer and stores it on the manager so that a later match can cancel it.
 */
package com.minevel.aiqua.sdk;

import com.minevel.aiqua.sdk.inapp.model.CampaignContent2;

class DisplayTask implements Runnable {

    private final int delayMillis;
    final CampaignContent2 campaign;

    final InAppManager manager;


    DisplayTask(InAppManager manager, int delayMillis, CampaignContent2 campaign) {
        this.manager = manager;
        this.delayMillis = delayMillis;
        this.campaign = campaign;
    }

    @Override
    public void run() {
        manager.countDownTimer = new DisplayCountDownTimer(this, delayMillis, 1000);
        manager.countDownTimer.start();
    }
}
