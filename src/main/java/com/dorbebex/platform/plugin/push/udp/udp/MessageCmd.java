/*
 * Command numbers written first in every outgoing packet and used to pick the handler for incoming
 * ones.
 */
package com.dorbebex.platform.plugin.push.udp.udp;

public class MessageCmd {
	//打卡
	public static final int PING = 0x00;
	//登录
	public static final int LOGIN = 0x01;
	//回复消息
	public static final int BACKMESSAGE = 0x02;

	public static final int MESSAGE=0x04;

}
