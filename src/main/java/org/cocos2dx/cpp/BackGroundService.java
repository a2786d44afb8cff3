/*
 * Runs a background service that relays text messages between the game side and a server over
 * short-lived sockets. Static entry points pass the outgoing text and a server IP to a handler.
 * That handler records the IP and starts one socket thread per message. Replies come back through
 * a second handler into a shared, locked packet list, which the game side drains one string at a
 * time. Once an IP is known, a heartbeat goes out every ten seconds through the same socket path.
 */
package org.cocos2dx.cpp;

import android.annotation.TargetApi;
import android.app.Service;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.StrictMode;
import android.util.Pair;

import java.util.Locale;

import org.cocos2dx.lib.Cocos2dxActivity;

public class BackGroundService extends Service {
	/**
	 * Set to false in onDestroy, so the polling loop exits after its current sleep.
	 */
	private boolean m_isrun = true;
	private static Thread m_uploadGpsThread;

	private static Handler m_hHandler_cocos2dx_send_new;// 从c++接收到的socket msg 消息

	private static Net_ReceivePacketList m_clsReceivePackList = new Net_ReceivePacketList();// 消息列表

	public BackGroundService() {
	}

	@Override
	public IBinder onBind(Intent intent) {
		throw new UnsupportedOperationException("Not yet implemented");
	}

	private MediaPlayer m_bgmediaPlay;

	@Override
	public void onDestroy() {
		m_isrun = false;
		mHeartHandler.removeMessages(0);
		this.stopForeground(true);
		if (m_bgmediaPlay != null) {
			m_bgmediaPlay.release();
		}
		stopSelf();
		super.onDestroy();
	}

	@Override
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	public int onStartCommand(Intent intent, int flags, int startId) {

		/* switch off strict mode */
		if (android.os.Build.VERSION.SDK_INT > 9) {
			StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
					.permitAll().build();
			StrictMode.setThreadPolicy(policy);
		}

		// This handler is created here, not at construction. Until the service has been started,
		// the field is null and the static send method cannot post to it. Each start command
		// replaces it.
		m_hHandler_cocos2dx_send_new = new Handler() {
			// 把c++传来的消息发给服务器
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				Pair<String, String> pairMsgIP = (Pair<String, String>) msg.obj;

				// The latest caller's IP also becomes the target for every later heartbeat.
				m_strIP_server = pairMsgIP.second;

				Send_ooMsg_to_ooServer(pairMsgIP.first, false);
			}

		};

		// The first call sends nothing while the IP is still empty, but it arms the timer that
		// keeps checking every ten seconds.
		update_Heart();
		if (m_uploadGpsThread == null) {
			m_uploadGpsThread = new Thread(new Runnable() {

				@Override
				public void run() {
					while (m_isrun) {
						uploadGps();
						try {
							Thread.sleep(10000L);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
				}

				private void uploadGps() {
				}
			});
		}

		// START_STICKY asks the system to recreate the service if its process is killed.
		return START_STICKY;
	}

	/**
	 * Returns the oldest queued reply, or an empty string when none is waiting.
	 */
	public static String Cocos2d_ReadPacket_rcv() {
		return m_clsReceivePackList.PopOne_insideLock();
	}

	static public boolean Cocos2d_Msg_send_to_ooServer(String strMsg,
			String strIP) {
		// 交给service的handler去发送

		Message msg = new Message();
		msg.obj = new Pair<String, String>(strMsg, strIP);
		m_hHandler_cocos2dx_send_new.sendMessage(msg);

		// Always reports true. A failed send can show up later as an error message in the receive
		// list.
		return true;
	}

	static public String Cocos2d_getLanguageCode() {
		Locale locale = Locale.getDefault();
		return locale.getLanguage();
	}

	public static String getAppVersion() {

		try {
			String pkName = Cocos2dxActivity.getContext().getPackageName();
			return Cocos2dxActivity.getContext().getPackageManager()
					.getPackageInfo(pkName, 0).versionName;
		} catch (Exception e) {
			// Any lookup failure yields an empty version string.
			return "";
		}
	}

	private String m_strIP_server = "";
	private int m_iMillisecond = 10000;
	private HeartHandler mHeartHandler = new HeartHandler();

	/**
	 * Bound to the thread that constructs the service. Socket threads post their replies here, so
	 * replies are appended to the list on that thread.
	 */
	private Handler m_hHandler_sockRcv = new Handler() {
		// 接收socket线程收到的消息
		@Override
		public void handleMessage(Message msg) {
			String strmsg = (String) msg.obj;

			m_clsReceivePackList.AddOne_insideLock(strmsg, false);
		}

	};

	private void Send_ooMsg_to_ooServer(String strSendMsg, boolean bHeartbeat) {
		Net_CommSocketThread clsThread = new Net_CommSocketThread();

		clsThread.m_hHandler = m_hHandler_sockRcv;
		clsThread.m_strIP = m_strIP_server;
		clsThread.m_strSendData = strSendMsg;
		clsThread.m_bHeartbeat = bHeartbeat;

		clsThread.start();
	}

	public void update_Heart() {
		if (m_strIP_server.length() > 0) {
			Net_CommMsg_oo clsSendMsg = new Net_CommMsg_oo();

			clsSendMsg.Init_CommMsg(Net_CommMsg_oo.msg_iHeartbeat);

			Send_ooMsg_to_ooServer(clsSendMsg.toString(), true);
		}

		// Rescheduling happens whether or not a heartbeat went out, so the cycle repeats every
		// m_iMillisecond ms.
		mHeartHandler.scheduleNext(m_iMillisecond);
	}

	class HeartHandler extends Handler {
		public void scheduleNext(long aDelayMillis) {
			// Removing any pending message first keeps at most one heartbeat queued, even if
			// update_Heart is called early.
			this.removeMessages(0);
			this.sendMessageDelayed(obtainMessage(0), aDelayMillis);
		}

		@Override
		public void handleMessage(Message msg) {
			update_Heart();
		}
	}
}
