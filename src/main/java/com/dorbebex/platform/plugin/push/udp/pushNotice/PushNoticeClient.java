/*
 * Keeps one process-wide UDP push client. init creates it with its socket and stores the user
 * name, and getIntence hands it out. login starts a receive thread and a ping thread, then sends
 * the signed LOGIN packet. The receive thread passes incoming datagrams to the handlers registered
 * through setHandler; one of them sets PushService.islogin, which lets the ping thread begin its
 * 20-second keep-alives. close releases the socket, and reLogin closes and then logs in again,
 * with connect recreating what close released.
 */
package com.dorbebex.platform.plugin.push.udp.pushNotice;

import android.util.Log;

import com.dorbebex.platform.plugin.push.udp.android.service.PushService;
import com.dorbebex.platform.plugin.push.udp.android.utl.Util;
import com.dorbebex.platform.plugin.push.udp.io.UDPByteBuffer;
import com.dorbebex.platform.plugin.push.udp.udp.IMessageHandler;
import com.dorbebex.platform.plugin.push.udp.udp.MessageCmd;
import com.dorbebex.platform.plugin.push.udp.udp.UDPConnect;

import java.net.SocketException;

/**
 * 这个类负责与服务器创建连接与发送消息
 *
 */
public class PushNoticeClient {
	/**
	 * Static and replaced on every init call, so login always signs the most recently given name.
	 */
	private static String username;

	private UDPConnect connect;

	private Thread thread;
	private Thread pingThread;

	private static PushNoticeClient pushNoticeClient;
	private static boolean isInit=false;
	
	/**
	 * Both worker loops test this flag before each pass, so setting it false makes them stop after
	 * the pass they are in.
	 */
	public boolean isRun=true;
	
	private PushNoticeClient(String ip, int port) throws SocketException {
		connect = new UDPConnect(ip, port);
		connect.connect();
	}

	/**
	 * Only the first successful call creates the client, so later ip and port values are ignored
	 * while the username is still replaced. If the socket cannot be opened, the SocketException
	 * leaves the instance null and isInit false.
	 */
	public synchronized static void init(String ip, int port,String username) throws SocketException {
		if (pushNoticeClient == null) {
			pushNoticeClient = new PushNoticeClient (ip,port);
		}
		PushNoticeClient.username = username;
		isInit=true;
	}
	
	public void setRun(boolean isRun) {
		this.isRun = isRun;
	}

	/**
	 * Returns null, after printing to standard error, until init has succeeded at least once.
	 */
	public static PushNoticeClient getIntence() {
		if(!isInit) {
			System.err.println("PushNoticeClient not init");
			return null;
		}
		return pushNoticeClient;
	}
	/**
	 * 登录服务器
	 * 
	 * @throws Exception
	 */
	public synchronized void login() throws Exception {

		if (connect != null) {
			//如果套接字为null则重新创建
			connect.connect();

			// The thread fields are never cleared, so each worker is started at most once per
			// client, even across reLogin.
			if (thread == null) {
				//创建接收消息线程
				thread = new Thread(new UdpreciverRunnable(), "udpreciver");
				thread.start();
			}

			if (pingThread == null) {
				//创建ping线程
				pingThread = new Thread(new UdpPingRunnable(), "udpping");
				pingThread.start();
			}

			//用于生成校验码
			long time = System.currentTimeMillis();

			//把消息写入缓存
			String sign = Util.md5(time + username);
			// After the command byte the fields go as sign, time, then username, and the server
			// must read them in that order. For time 1000 and username bob, the signed text is
			// 1000bob.
			UDPByteBuffer buffer = new UDPByteBuffer();
			buffer.writeUDPByte(MessageCmd.LOGIN);
			buffer.writeUDPUTF(sign);
			buffer.writeUDPLong(time);
			//写入用户id
			buffer.writeUDPUTF(username);
			Log.d("udp", "1");
			Log.d("udp", sign);
			Log.d("udp", time + "");
			Log.d("udp", username);
			// send only queues the packet on UDPConnect's executor, so login returns before the
			// packet is transmitted.
			connect.send(buffer);
		}
	}

	/**
	 * 关闭连接
	 */
	public void close() {
		if (connect != null) {
			connect.close();
		}
		// Interrupting only cuts a worker's current sleep short, because both loops catch the
		// exception and keep going while isRun is true.
		if (thread != null) {
			thread.interrupt();
		}

		if (pingThread != null) {
			pingThread.interrupt();
		}
	}

	/**
	 * 重新连接
	 */
	public void reLogin() throws Exception {
		// close nulls the socket and packets, and the connect call inside login then opens a new
		// socket, so the local port can change.
		close();
		login();
	}

	/**
	 * 设置回调处理
	 *
	 * @param cmd
	 * @param handler
	 */
	public void setHandler(int cmd, IMessageHandler handler) {
		// UDPConnect keeps the first handler for a command, so a second call with the same cmd has
		// no effect.
		connect.setHandler(cmd, handler);
	}

	/**
	 * 返回消息给服务器
	 *
	 * @param message
	 * @param userid
	 * @throws Exception
	 */
	public void backMessage(String message, long userid) throws Exception {
		// A null or empty message or a zero userid sends nothing; those values are only logged.
		if (message != null && !"".equals(message) && userid != 0) {
			long time = System.currentTimeMillis();
			Log.d("udp", "md5str:" + time + userid + message);
			// The leading empty string forces text joining. For time 1000, userid 7 and message
			// hi, the signed text is 10007hi, whereas time + userid alone would first add up to
			// 1007.
			String sign = Util.md5("" + time + userid + message);
			Log.d("udp", "sign:" + sign);
			UDPByteBuffer buffer = new UDPByteBuffer();
			buffer.writeUDPByte(MessageCmd.BACKMESSAGE);
			buffer.writeUDPUTF(sign);
			buffer.writeUDPLong(time);
			buffer.writeUDPLong(userid);
			buffer.writeUDPUTF(message);
			connect.send(buffer);
			Log.d("udp", "backmessage:" + message);
			Log.d("udp", "backuserid:" + userid);
		} else {
			Log.d("udp", "backmessage:" + message);
			Log.d("udp", "backuserid:" + userid);
		}

	}

	/**
	 * 发送ping，保持连接
	 *
	 */
	class UdpPingRunnable implements Runnable {

		@Override
		public void run() {
			while (isRun) {
				try {
					// The sleep comes first, so the first ping goes out 20 seconds after the
					// thread starts, and nothing is sent until PushService.islogin becomes true.
					Thread.sleep(20 * 1000);
					if (connect != null && PushService.islogin) {
						UDPByteBuffer buffer = new UDPByteBuffer();
						buffer.writeUDPByte(MessageCmd.PING);
						connect.send(buffer);
						Log.d("udp", "ping");
					}
				} catch (Exception e) {
					// Any failure, including an interrupt, is printed, and the loop continues with
					// the next sleep.
					e.printStackTrace();
				}

			}
		}
	}

	/**
	 * 接收服务器来的消息
	 *
	 */
	class UdpreciverRunnable implements Runnable {

		@Override
		public void run() {
			while (isRun) {
				try {
					// After the one-second pause, recive blocks until a datagram arrives and runs
					// its handler on this thread.
					Thread.sleep(1000);
					if (connect != null) {
						connect.recive();
					}
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
	}


}
