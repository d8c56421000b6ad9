/*
 * Wraps one datagram socket to a fixed server address. connect opens the socket and the receive
 * packet, and send queues datagrams on a shared single worker thread. recive blocks for one
 * datagram, reads its command number and runs the handler registered for it. close releases the
 * socket and packets, a later connect recreates them, and connect must run before send or recive.
 */
package com.dorbebex.platform.plugin.push.udp.udp;

import com.dorbebex.platform.plugin.push.udp.io.UDPByteBuffer;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;
import java.util.HashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * UDP链接
 *
 */
public class UDPConnect {
	/**
	 * Size of the reusable receive array; DatagramSocket.receive drops the bytes of a longer
	 * datagram beyond this size.
	 */
	public static int DEFAULT_RECIVE_LENGTH = 65500;
	public static int DEFAULT_RECIVE_TIMEOUT = 10 * 1000;
	/**
	 * Being static, its one thread serves every UDPConnect instance, so sends leave in the order
	 * they were queued.
	 */
	private static ExecutorService service = Executors.newSingleThreadExecutor();// one send at a time: they share sendDP
	private HashMap<Integer, IMessageHandler> handlerMap = new HashMap<Integer, IMessageHandler>();// 命令与处理器的映射
	private String ip;// IP
	private int port;// 端口
	private int reciveLength;
	/**
	 * A single array reused by every receive; handlers run inside recive, before the next datagram
	 * overwrites it.
	 */
	private byte[] reciveBuffer;// 接收字节数组缓存
	private DatagramSocket ds;// 客户端套接字
	private DatagramPacket sendDP;// 发送数据包
	private DatagramPacket reciveDP;// 接收数据包
	
	public  UDPConnect(String ip, int port) {
		this.ip = ip;
		this.port = port;
		this.reciveLength = DEFAULT_RECIVE_LENGTH;
		initReciveBuffer();
	}
	public UDPConnect(String ip, int port, int reciveLength) {
		this.ip = ip;
		this.port = port;
		this.reciveLength = reciveLength;
		initReciveBuffer();
	}

	/**
	 * 链接UDP服务器
	 * 
	 * @throws SocketException
	 */
	public void connect() throws SocketException {
		//获取客户端发送套接字
		if (ds == null) {
			ds = new DatagramSocket();
		}
		// 根据数组的大小创建数据包
		if (reciveDP == null) {
			reciveDP = new DatagramPacket(reciveBuffer, reciveBuffer.length);
		}
	}

	/**
	 * 发送数据
	 */
	public void send(final byte[] data, int timeout) throws IOException {
		// The array is sent later on the worker thread, so the caller must not change it after
		// this call. Failures are only printed there and never reach the caller.
		service.execute(new Runnable() {

			@Override
			public void run() {
				try {
					//创建数据包
					if (sendDP == null) {
						//根据发送数据，数据长，IP创建数据包
						sendDP = new DatagramPacket(data, data.length,
								InetAddress.getByName(ip), port);
					} else {
						// A reused packet keeps the address and port resolved on the first send;
						// setData swaps in the new bytes and resets the length to the array's
						// length.
						sendDP.setData(data);
					}
					ds.send(sendDP);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	public void send(byte[] data) throws IOException {
		send(data, DEFAULT_RECIVE_TIMEOUT);
	}

	/**
	 * 发送消息，缓存
	 * 
	 * @throws IOException
	 */
	public void send(UDPByteBuffer buffer) throws IOException {
		send(buffer.toArray(), DEFAULT_RECIVE_TIMEOUT);
	}

	/**
	 * 接收消息
	 */
	public void recive() {
		try {
			// Blocks until a datagram arrives; a close from another thread ends the wait with a
			// SocketException, which is printed below.
			ds.receive(reciveDP);
			UDPByteBuffer buffer = new UDPByteBuffer(reciveDP.getData(),
					reciveDP.getOffset(), reciveDP.getLength());
			int cmd = buffer.readUDPNumber();
			// Commands with no handler, or with a null one, are dropped without a reply.
			if (handlerMap.containsKey(cmd)) {
				IMessageHandler handler = handlerMap.get(cmd);
				if(handler!=null){
					handler.read(this, buffer);
				}
			}

		} catch (IOException e) {
			e.printStackTrace();
		}

	}

	/**
	 * 关闭连接UDP服务器
	 */
	public void close() {
		// Needs a prior connect, since ds is dereferenced. Nulling the packets makes the next
		// connect and send build fresh ones.
		ds.close();
		ds = null;
		sendDP = null;
		reciveDP = null;
	}

	public int getLocalPort() {
		// Returns 0 while no socket is open.
		return ds == null ? 0 : ds.getLocalPort();
	}

	public void setHandler(int cmd, IMessageHandler handler) {
		// The first handler registered for a command stays, and later ones for the same number are
		// ignored.
		if (!handlerMap.containsKey(cmd))
			handlerMap.put(cmd, handler);
	}

	private void initReciveBuffer() {
		reciveBuffer = new byte[reciveLength];
	}

}
