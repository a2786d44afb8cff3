/*
 * Robolectric tests that drive BackGroundService the way the app starts it: startApp builds
 * AppActivity, takes the service intent it issued, creates that service and checks it asks to be
 * sticky. listen answers on loopback port 9975 through GameServer.answer on a daemon thread and
 * queues every body it gets in m_got, while waitReply polls Cocos2d_ReadPacket_rcv and idles the
 * main looper between tries. stopServer closes the socket after each test so the next test can
 * bind the port again.
 */
package org.cocos2dx.cpp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Service;
import android.content.Intent;
import android.os.Looper;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.time.Duration;
import java.util.Locale;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;

import server.GameServer;

@RunWith(RobolectricTestRunner.class)
public class BackGroundServiceTest {
	private ServerSocket m_server;
	private final BlockingQueue<String> m_got = new LinkedBlockingQueue<String>();

	/** Launches the app as Android does and starts the service that its activity asked for. */
	private ServiceController<BackGroundService> startApp() {
		AppActivity activity = Robolectric.buildActivity(AppActivity.class).setup().get();
		Intent intent = shadowOf(activity).getNextStartedService();
		assertEquals(BackGroundService.class.getName(), intent.getComponent().getClassName());
		ServiceController<BackGroundService> controller = Robolectric.buildService(BackGroundService.class, intent).create();
		assertEquals(Service.START_STICKY, controller.get().onStartCommand(intent, 0, 1));
		return controller;
	}

	/** Runs the stand-in game server on 127.0.0.1:9975, keeping each message it got. */
	private void listen() throws IOException {
		// Throws BindException, failing the test, if anything else already holds port 9975.
		m_server = new ServerSocket(9975, 50, InetAddress.getLoopbackAddress());
		Thread thread = new Thread(() -> {
			// Closing m_server in stopServer makes accept throw; the empty catch swallows that and
			// isClosed then ends the loop.
			while (!m_server.isClosed()) {
				try (Socket socket = m_server.accept()) {
					m_got.add(GameServer.answer(socket));
				} catch (IOException e) {
				}
			}
		});
		// Daemon, so a thread still blocked in accept does not keep the JVM running.
		thread.setDaemon(true);
		thread.start();
	}

	private static String waitReply() throws InterruptedException {
		String reply = "";
		// Up to 100 tries 50 ms apart, about five seconds, before giving up with the empty string.
		for (int i = 0; i < 100 && reply.isEmpty(); ++i) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
			reply = BackGroundService.Cocos2d_ReadPacket_rcv();
		}
		return reply;
	}

	@After
	public void stopServer() throws IOException {
		if (m_server != null)
			m_server.close();
	}

	@Test
	public void startAnswersVersionAndLanguageAndStops() {
		ServiceController<BackGroundService> controller = startApp();
		assertEquals("1.0", BackGroundService.getAppVersion());
		// Set after the service started, so the expected "fr" requires the code to follow the
		// default locale at call time.
		Locale.setDefault(Locale.FRANCE);
		assertEquals("fr", BackGroundService.Cocos2d_getLanguageCode());

		controller.destroy();
		assertTrue(shadowOf(controller.get()).isStoppedBySelf());
	}

	@Test
	public void sendGetsServerReply() throws Exception {
		listen();
		startApp();
		assertEquals("", BackGroundService.Cocos2d_ReadPacket_rcv());

		BackGroundService.Cocos2d_Msg_send_to_ooServer("{\"msgid\":811}", "127.0.0.1");
		assertEquals("{\"msgid\":811}", waitReply());
		// The server returns the frame unchanged, so the reply and the body it queued both equal
		// the sent text.
		assertEquals("{\"msgid\":811}", m_got.poll());
	}

	@Test
	public void sendWithoutServerGetsSocketError() throws Exception {
		startApp();
		BackGroundService.Cocos2d_Msg_send_to_ooServer("{\"msgid\":811}", "127.0.0.1");
		// With nothing on the port the reply is still JSON, carrying sc_iMsgID_Socket_Errir as its
		// msgid.
		assertEquals(Net_CommMsg_oo.sc_iMsgID_Socket_Errir, new JSONObject(waitReply()).getInt("msgid"));
	}

	@Test
	public void heartbeatFollowsFirstMessageAndStopsAtDestroy() throws Exception {
		listen();
		ServiceController<BackGroundService> controller = startApp();
		// Ten seconds of looper time before any send must bring no heartbeat; it starts only after
		// a first message.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
		assertNull(m_got.poll(500, TimeUnit.MILLISECONDS));

		BackGroundService.Cocos2d_Msg_send_to_ooServer("{\"msgid\":12}", "127.0.0.1");
		assertEquals("{\"msgid\":12}", waitReply());
		assertEquals("{\"msgid\":12}", m_got.poll());

		// Once a message has gone out, ten more seconds of looper time must bring a heartbeat to
		// the server.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
		String heartbeat = m_got.poll(3, TimeUnit.SECONDS);
		assertEquals(Net_CommMsg_oo.msg_iHeartbeat, new JSONObject(heartbeat).getInt("msgid"));

		controller.destroy();
		// After destroy the same ten seconds must send nothing, so the heartbeat ends with the
		// service.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
		assertNull(m_got.poll(500, TimeUnit.MILLISECONDS));
	}
}
