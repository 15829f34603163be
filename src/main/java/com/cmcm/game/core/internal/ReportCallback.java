/*
 * Gate in front of ReportHandler: returning true consumes a message, so with passThrough false the
 * handler ignores everything, while with true its own handleMessage runs.
 */
package com.cmcm.game.core.internal;

import android.os.Handler;
import android.os.Message;

class ReportCallback implements Handler.Callback {
    final ReportManager reportManager;
    final boolean passThrough;

    ReportCallback(ReportManager reportManager, boolean isPassThrough){
        this.reportManager = reportManager;
        this.passThrough = isPassThrough;
    }

    @Override
    public boolean handleMessage(Message msg) {
        return !this.passThrough;
    }
}
