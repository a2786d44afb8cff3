package org.cocos2dx.lib;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;

import org.cocos2dx.cpp.AppActivity;
import org.cocos2dx.cpp.BackGroundService;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Stand-in for the engine's C++ side, which calls BackGroundService through JNI and is not
 * rebuilt here; run under Robolectric by the README's start command, not by its test command.
 * It launches the launcher activity, starts the service that it asked for, prints the language
 * code and the app version, sends each line of the file named by -Dmessages to the server at
 * -Dserver (default 127.0.0.1), and prints every reply while it stays up for -Dseconds (default
 * 30), running the main looper in step with real time.
 */
@RunWith(RobolectricTestRunner.class)
public class Cocos2dxEngine {
	@Test
	public void run() throws Exception {
		Activity activity = Robolectric.buildActivity(AppActivity.class).setup().get();
		Intent intent = shadowOf(activity).getNextStartedService();
		Robolectric.buildService(BackGroundService.class, intent).create().startCommand(0, 1);

		System.out.println("language code: " + BackGroundService.Cocos2d_getLanguageCode());
		System.out.println("app version: " + BackGroundService.getAppVersion());
		String server = System.getProperty("server", "127.0.0.1");
		for (String line : Files.readAllLines(Paths.get(System.getProperty("messages")))) {
			System.out.println("send: " + line);
			BackGroundService.Cocos2d_Msg_send_to_ooServer(line, server);
		}

		long now = System.currentTimeMillis();
		long end = now + 1000L * Long.getLong("seconds", 30);
		while (now < end) {
			Thread.sleep(100);
			long last = now;
			now = System.currentTimeMillis();
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(now - last));
			for (String reply = BackGroundService.Cocos2d_ReadPacket_rcv(); reply.length() > 0; reply = BackGroundService.Cocos2d_ReadPacket_rcv()) {
				System.out.println("reply: " + reply);
			}
		}
	}
}
