package com.cmcm.game.core.stats;

import android.content.Context;

import com.cmcm.game.core.report.AppInfo;
import com.cmcm.game.core.report.ReportConfig;
import com.cmcm.game.core.report.SdkInfo;

class GameEnvProvider implements ReportConfig {
	
	final ReportDispatcher owner;
	
	GameEnvProvider(ReportDispatcher owner) {
		this.owner = owner;
	}

	@Override
	public String getAppKey() {
		// The app key returned here is the full network parameter query string, not a simple key.
		return NetworkParams.buildNetworkParams(owner.context);
	}

	@Override
	public Context getContext() {
		return owner.context;
	}

	@Override
	public Boolean isDebug() {
		return false;
	}

	@Override
	public SdkInfo.SdkInfoSource getLogger() {
		return NetworkParams.getDeviceInfoSource();
	}

	@Override
	public AppInfo getSessionInfo() {
		// No session info is supplied to the report config.
		return null;
	}
}
