/*
 * Timer task that makes its Reporter flush each time the timer fires.
 */
package com.cmcm.game.core.report;

import java.util.TimerTask;

class FlushTask extends TimerTask {
	final Reporter owner;

	FlushTask(Reporter owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		owner.flush();
	}
}
