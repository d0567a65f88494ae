/*
 * Keeps one TCP connection to a fixed host and port. The constructor opens it on a background
 * thread. openInputListen starts a reader thread that waits for that connection, splits incoming
 * text on CRLF and hands each complete line to the listener. sendMsg2Server writes a frame made of
 * a 4-byte big-endian length followed by the body. closeSocket stops the reader loop, drops the
 * listener and closes the socket; localsocket and the flags are shared by the connect, reader and
 * caller threads.
 */
package com.belmelia.elite.utils.socket;

import android.util.Log;

import com.belmelia.elite.utils.tools.L;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.Socket;

public class SocketFactory {
	private final static String addressHost = "203.0.113.10";
	private final static int port = 28001;

	private Socket localsocket;

	private InputListen socketInputListen;

	// 连接服务器失败
	private volatile boolean connectFailed = false;

	public SocketFactory() {
		initSocket();
	}

	private boolean inputListenRunnableIsOpen = false;
	// 从服务器实时读取数据实体线程
	private Runnable inputListenRunnable = new Runnable() {
		@Override
		public void run() {
			try {
				// Polls every 500 ms until the connect thread either stores the socket or reports
				// failure.
				while (localsocket == null) {
					if (connectFailed) {
						return;
					}
					Log.e("PAL", "等待socket连接");
					Thread.sleep(500);
				}
				InputStream is = localsocket.getInputStream();
				Reader reader = new InputStreamReader(is);

				char[] chars = new char[1024];
				// Keeps a partial line between reads, since one read can end in the middle of a
				// message.
				StringBuffer sb = new StringBuffer();
				while (inputListenRunnableIsOpen) {
					int count = reader.read(chars);
					if (count != -1) {
						L.e("inputListenRunnableIsOpen:" + chars.toString());
						sb.append(chars, 0, count);
						// 按\r\n逐条取出消息,不完整的留待下次
						int end;
						// While no listener is set, complete lines stay buffered and are delivered
						// in order once a listener exists and more data arrives.
						while (socketInputListen != null
								&& (end = sb.indexOf("\r\n")) > -1) {
							socketInputListen.onInputStream(sb.substring(0, end));
							// For example, a buffer of "a\r\nb" delivers "a", drops the two
							// separator chars and keeps "b" for the next read.
							sb.delete(0, end + 2);
						}
					} else {
						// -1 means the stream has ended; clearing the flag ends the loop and the
						// thread.
						inputListenRunnableIsOpen = false; // 服务器已关闭连接
					}
				}

			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	};

	private Runnable initSocket = new Runnable() {

		@Override
		public void run() {
			try {
				localsocket = new Socket(addressHost, port);
			} catch (Exception e) {
				e.printStackTrace();
				connectFailed = true;
			}

		}
	};

	private void initSocket() {
		new Thread(initSocket).start();
	}

	public void openInputListen(InputListen in) {
		socketInputListen = in;
		// Only one reader thread is started; calling again while it runs just swaps the listener.
		if (!inputListenRunnableIsOpen) {
			inputListenRunnableIsOpen = true;
			new Thread(inputListenRunnable).start();
		}
	}

	public void closeSocket() {
		inputListenRunnableIsOpen = false;
		socketInputListen = null;
		if (localsocket != null) {
			try {
				localsocket.getOutputStream().close();
				localsocket.getInputStream().close();
				localsocket.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
			localsocket = null;
		}

	}

	public void sendMsg2Server(String packetBody) throws IOException {
		// Throws while the connect is still pending, after a failed connect, and after
		// closeSocket.
		if (localsocket == null) {
			throw new IOException("socket未连接");
		}
		OutputStream os = localsocket.getOutputStream();
		os.write(String2byte(packetBody));
		os.flush();
	}

	// 4字节长度头 + 消息体
	private byte[] String2byte(String packetBody) {
		L.e("String2byte:"+packetBody);
		// Uses the platform default charset, and the length header counts these bytes, not
		// characters.
		byte[] body = packetBody.getBytes();
		byte[] buf = new byte[body.length + 4];

		byte[] temp = intToByteArray(body.length);
		System.arraycopy(temp, 0, buf, 0, temp.length);
		System.arraycopy(body, 0, buf, 4, body.length);
		return buf;
	}
	 /**
	  * Big-endian order; for example, 300 (0x12C) becomes 00 00 01 2C.
	  */
	 private byte[] intToByteArray(int value) {
	        byte[] ret = new byte[4];
			ret[3] = (byte) (value & 0xFF);
			ret[2] = (byte) ((value >> 8) & 0xFF);
			ret[1] = (byte) ((value >> 16) & 0xFF);
			ret[0] = (byte) ((value >> 24) & 0xFF);
	        return ret;
	    }
}
