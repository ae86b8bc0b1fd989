/*
 * Carries six separate counts of new items for the user center, one int per category:
 * notifications, likes, comments, tip status, reads and favourites. Each count is independent, and
 * any count never set reads as 0. toString prints all six as name=value pairs.
 */
package com.dalvetor.project.model.entity;

public class UserCenterNewMsgCount {

	//消息通知 数量
	private int msgCount;
	//收到赞 数量
	private int prizeCount;
	//新评论 数量
	private int commentCount;
	//爆料状态 的新增数量
	private int brokenNewsCount;
	//我的阅读 数量
	private int readCount;
	//我的收藏,
	private int collectCount;


	public int getMsgCount() {
		return msgCount;
	}

	public void setMsgCount(int msgCount) {
		this.msgCount = msgCount;
	}

	public int getPrizeCount() {
		return prizeCount;
	}

	public void setPrizeCount(int prizeCount) {
		this.prizeCount = prizeCount;
	}

	public int getCommentCount() {
		return commentCount;
	}

	public void setCommentCount(int commentCount) {
		this.commentCount = commentCount;
	}

	public int getBrokenNewsCount() {
		return brokenNewsCount;
	}

	public void setBrokenNewsCount(int brokenNewsCount) {
		this.brokenNewsCount = brokenNewsCount;
	}

	public int getReadCount() {
		return readCount;
	}

	public void setReadCount(int readCount) {
		this.readCount = readCount;
	}

	public int getCollectCount() {
		return collectCount;
	}

	public void setCollectCount(int collectCount) {
		this.collectCount = collectCount;
	}

	@Override
	public String toString() {
		// With msgCount 3 and the rest unset this gives "UserCenterNewMsgCount{msgCount=3,
		// prizeCount=0, commentCount=0, brokenNewsCount=0, readCount=0, collectCount=0}".
		return "UserCenterNewMsgCount{" +
				"msgCount=" + msgCount +
				", prizeCount=" + prizeCount +
				", commentCount=" + commentCount +
				", brokenNewsCount=" + brokenNewsCount +
				", readCount=" + readCount +
				", collectCount=" + collectCount +
				'}';
	}


}
