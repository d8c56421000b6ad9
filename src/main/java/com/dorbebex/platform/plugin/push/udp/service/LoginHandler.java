/*
 * Handles the login reply, whose status number follows the command number that UDPConnect.recive
 * has already consumed.
 */
package com.dorbebex.platform.plugin.push.udp.service;

import android.util.Log;

import com.dorbebex.platform.plugin.push.udp.android.service.PushService;
import com.dorbebex.platform.plugin.push.udp.io.UDPByteBuffer;
import com.dorbebex.platform.plugin.push.udp.udp.IMessageHandler;
import com.dorbebex.platform.plugin.push.udp.udp.MessageState;
import com.dorbebex.platform.plugin.push.udp.udp.UDPConnect;

/**
 * 登录时收到的消息
 *
 */
public class LoginHandler implements IMessageHandler {

	@Override
	public void read(UDPConnect connect, UDPByteBuffer buff) {
		int state = buff.readUDPNumber();
		Log.d("udp", "state:" + state);
		// Only an OK status reads the following string and sets PushService.islogin, which lets
		// the ping thread start its keep-alives. Any other status leaves the rest of the packet
		// unread and the login state unchanged.
		if (state == MessageState.OK) {
			// 登录成功,并获得用户编号
			Log.d("udp", buff.readUDPUTF());
			//登录成功把PushService.islogin设为true
			PushService.islogin=true;
		}
	}

}
