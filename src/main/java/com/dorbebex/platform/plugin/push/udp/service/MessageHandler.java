/*
 * Turns a pushed packet into an Android Message. It reads userid, id and message in that order,
 * copies them into a Bundle under the same keys, and posts the result with what 0 to
 * PushService.onlineService.handler.
 */
package com.dorbebex.platform.plugin.push.udp.service;

import android.os.Bundle;
import android.os.Message;
import android.util.Log;

import com.dorbebex.platform.plugin.push.udp.android.service.PushService;
import com.dorbebex.platform.plugin.push.udp.io.UDPByteBuffer;
import com.dorbebex.platform.plugin.push.udp.udp.IMessageHandler;
import com.dorbebex.platform.plugin.push.udp.udp.UDPConnect;

/**
 * 系统发来的消息
 *
 */
public class MessageHandler implements IMessageHandler {
	@Override
	public void read(UDPConnect connect, UDPByteBuffer buff) {
		// These reads must follow the server's field order, starting just after the command number
		// that UDPConnect.recive has consumed.
		long userid = buff.readUDPLong();
		String id = buff.readUDPUTF();
		String message = buff.readUDPUTF();

		Log.d("udp", "messageHandler userid" + userid);
		Log.d("udp", "messageHandler id" + id);
		Log.d("udp", "messageHandler message:" + message);
		Bundle bundle = new Bundle();
		bundle.putString("message", message);
		bundle.putString("id", id);
		bundle.putLong("userid", userid);
		//发message消息给PUSHSERVER
		Message msg = new Message();
		// Posting hands the data from the receive thread to the handler's queue, so the receive
		// loop does not wait for it to be processed.
		msg.what = 0;
		msg.setData(bundle);
		//完成消息的接受和处理，就向其服务出发Message
		PushService.onlineService.handler.sendMessage(msg);
	}

}
