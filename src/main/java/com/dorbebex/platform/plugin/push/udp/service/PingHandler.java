/*
 * Reads the reply to a ping: the status number, then, on OK, a string that is only logged.
 */
package com.dorbebex.platform.plugin.push.udp.service;

import android.util.Log;

import com.dorbebex.platform.plugin.push.udp.io.UDPByteBuffer;
import com.dorbebex.platform.plugin.push.udp.udp.IMessageHandler;
import com.dorbebex.platform.plugin.push.udp.udp.MessageState;
import com.dorbebex.platform.plugin.push.udp.udp.UDPConnect;

/**
 *ping的时候 查看自己是否还在线
 *
 *
 */
public class PingHandler implements IMessageHandler {

	@Override
	public void read(UDPConnect connect, UDPByteBuffer buff) {
		int state=buff.readUDPNumber();
		Log.d("udp","state:"+state);
		// Unlike LoginHandler, this never changes PushService.islogin, so a failed ping does not
		// stop later pings.
		if(state==MessageState.OK){
			Log.d("udp",buff.readUDPUTF());
		}
	}

}
