/*
 * Handles one request per thread: it connects, sends a framed message and, unless it is a
 * heartbeat, waits briefly for one framed reply and posts it to the given handler. Callers must
 * set the public fields before calling start().
 */
package org.cocos2dx.cpp;

import android.os.Handler;
import android.os.Message;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;

public class Net_CommSocketThread extends Thread {
	private static final int m_iPort = 9975;

	public String m_strIP = "";
	public String m_strSendData = "";
	public boolean m_bHeartbeat = false;
	public Handler m_hHandler = null;

	@Override
	public void run() {
		Socket fSocket = null;
		DataOutputStream fOS = null;
		DataInputStream fIN = null;
		try {
			fSocket = new Socket();
			// Gives up if connecting takes longer than 3800 ms, which sends control to the error
			// path below.
			fSocket.connect(new InetSocketAddress(m_strIP, m_iPort), 3800);
			fOS = new DataOutputStream(fSocket.getOutputStream());
			fIN = new DataInputStream(fSocket.getInputStream());

			Thread.sleep(50, 0);

			Net_ByteBuffer_rcv_send_oo clsBufferSend = new Net_ByteBuffer_rcv_send_oo();
			clsBufferSend.PutConnMessage(this.m_strSendData);

			fOS.write(clsBufferSend.m_byteaBuffer);
			fOS.flush();

			Thread.sleep(50, 0);

			if (this.m_bHeartbeat == false) {
				Net_ByteBuffer_rcv_send_oo clsBufferRecv = new Net_ByteBuffer_rcv_send_oo();

				// Polls up to 20 times and sleeps 100 ms after each empty check, so a silent
				// server is waited on for roughly two seconds. A check that finds data does not
				// sleep.
				for (int iTry = 0; iTry < 20; ++iTry) {
					if (fIN.available() > 0) {
						byte[] tmpByte = new byte[fIN.available()];
						fIN.read(tmpByte);

						clsBufferRecv.Put_rcv(tmpByte);

						String str = clsBufferRecv.PopOne_msg();

						// Only the first complete frame is posted. Any bytes after it are dropped
						// when the thread ends.
						if (str.length() != 0) {
							Message msg = new Message();
							msg.obj = str;
							m_hHandler.sendMessage(msg);
							break;
						}
					} else {
						Thread.sleep(100, 0);
					}
				}
			}
		} catch (Exception e) {

			// Heartbeat failures post nothing. A failed user-sent message posts a message with ID
			// -1 instead of a reply.
			if (this.m_bHeartbeat == false) {
				Net_CommMsg_oo clsMsg = new Net_CommMsg_oo();
				clsMsg.Init_CommMsg(Net_CommMsg_oo.sc_iMsgID_Socket_Errir);

				String strMsg = clsMsg.toString();

				Message msg = new Message();
				msg.obj = strMsg;

				// 只在用户主动发出命令的时候才传错误msg
				m_hHandler.sendMessage(msg);
			}
			e.printStackTrace();
		} finally {
			// Closes the streams and the socket in turn. An error while closing is only printed.
			try {
				if (fOS != null) {
					fOS.close();
					fOS = null;
				}
				if (fIN != null) {
					fIN.close();
					fIN = null;
				}
				if (fSocket != null) {
					fSocket.close();
					fSocket = null;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
