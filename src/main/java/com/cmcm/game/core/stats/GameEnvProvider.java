package com.cmcm.game.core.stats;

import android.content.Context;

import com.cmcm.game.core.report.ReportConfig;
import com.cmcm.game.core.report.ReportLog;
import com.cmcm.game.core.report.SessionInfo;

/**
 * Supplies the reporting library's configuration from the owning dispatcher's context.
 */
class GameEnvProvider implements ReportConfig {
	
	final ReportDispatcher owner;
	
	GameEnvProvider(ReportDispatcher owner) {
		this.owner = owner;
	}

	@Override
	public String getAppKey() {
		// The app key is the device query string that NetworkParams builds, and it is rebuilt on
		// every call rather than cached.
		return NetworkParams.buildNetworkParams(owner.context);
	}

	@Override
	public Context getContext() {
		return owner.context;
	}

	@Override
	public Boolean isDebug() {
		// Returns a boxed false, never null.
		return false;
	}

	@Override
	public ReportLog.Logger getLogger() {
		return NetworkParams.getLogger();
	}

	@Override
	public SessionInfo getSessionInfo() {
		// The batch files of these reports are kept under this storage name.
		return new SessionInfo("cm_game_sdk");
	}
}
