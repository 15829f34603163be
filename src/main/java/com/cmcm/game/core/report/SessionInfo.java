/*
 * Holds the name under which one reporter's batch files are stored; immutable.
 */
package com.cmcm.game.core.report;

/**
 * 一个上报方的会话信息。
 */
public class SessionInfo {
	private final String storageName;

	public SessionInfo(String storageName) {
		this.storageName = storageName;
	}

	/**
	 * 批次文件所在目录的名字。
	 */
	public String getStorageName() {
		return storageName;
	}
}
