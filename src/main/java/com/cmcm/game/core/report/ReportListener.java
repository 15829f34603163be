package com.cmcm.game.core.report;

/**
 * 接收事件记录的回调接口。
 */
public interface ReportListener {
	/**
	 * 接收一条事件记录。
	 * @param json json格式事件记录。
	 */
	void log(String json);
}
