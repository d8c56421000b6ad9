/*
 * Status codes that login and ping replies carry first; the shown handlers only test OK.
 */
package com.dorbebex.platform.plugin.push.udp.udp;

/**
 * 服务器发来的响应状态码
 *
 */
public class MessageState {
	public static final int OK=0x01;
	public static final int ERROR=0x02;
	public static final int SYSTEM_ERROR=0x03;
}
