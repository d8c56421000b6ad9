/*
 * Called by UDPConnect.recive with the buffer already past the command number.
 */
package com.dorbebex.platform.plugin.push.udp.udp;

import com.dorbebex.platform.plugin.push.udp.io.UDPByteBuffer;

/**
 * 各类消息处理
 *
 */
public interface IMessageHandler {
	public void read(UDPConnect connect,UDPByteBuffer buffer);
}
