/*
 * Defines what codes for system-level events and forwards them to BaseEvent.
 */
package com.dalvetor.project.model.event;

/**
 * 系统相关事件
 */
public class SystemEvent extends BaseEvent {

	public static final int LOAD_CONFIG = 1;  //加载配置完成
	public static final int LOAD_ANIM = 2;  //加载启动动画完成
	public static final int  CHECK_SIGN = 3;  //检查签名

	public SystemEvent(int what) {
		super(what);
	}

	/**
	 * arg1 carries an extra int alongside the code.
	 */
	public SystemEvent(int what, int arg1) {
		super(what,arg1);
	}

}
