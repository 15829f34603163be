/*
 * Runnable that sets the owning ForegroundMonitor's foregroundPending flag to true when run.
 */
package com.cmcm.game.core.internal;

class OwnerFlagRunnable implements Runnable {
    final ForegroundMonitor owner;

    OwnerFlagRunnable(ForegroundMonitor owner) {
        this.owner = owner;
    }

    @Override // java.lang.Runnable
    public void run() {
        this.owner.foregroundPending.set(true);
    }
}
