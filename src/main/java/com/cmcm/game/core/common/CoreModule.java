package com.cmcm.game.core.common;

import android.app.Application;

import com.cmcm.game.core.stats.DauReport;
import com.cmcm.game.core.stats.ReportDispatcher;

/**
 * Starts the statistics reports at install: the dispatcher gets the application context and one
 * DAU report is sent per start.
 */
public final class CoreModule {

    public static void init(Application application) {
        // The dispatcher is set up before the first report is sent.
        ReportDispatcher.init(application);
        new DauReport().report();
    }
}
