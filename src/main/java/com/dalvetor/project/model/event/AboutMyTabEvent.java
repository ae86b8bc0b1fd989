/*
 * Defines what codes 1 to 4 for events on the "about me" tab, and passes what, arg1 and obj
 * straight to BaseEvent.
 */
package com.dalvetor.project.model.event;

/**
 * 关于我的页面的事件类
 */
public class AboutMyTabEvent extends BaseEvent {
	
	/**
	 * These codes are unique only within this class; SystemEvent reuses 1 to 3 with other
	 * meanings.
	 */
	public static final int WHAT_ADD_TEXT_COMMENT = 1;
	public static final int WHAT_ADD_Follow = 2;
	public static final int WHAT_ADD_Follow_False = 3;
	public static final int LoginSucce = 4;


	public AboutMyTabEvent(int what, String obj) {
		super(what, obj);
	}

	public AboutMyTabEvent(int what) {
		super(what);
	}

	public AboutMyTabEvent(int what, int arg1, Object obj) {
		super(what, arg1, obj);
	}

}
