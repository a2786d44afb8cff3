package org.cocos2dx.lib;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

/**
 * Stand-in for the cocos2d-x engine's Cocos2dxActivity, which is not rebuilt here: a plain
 * Activity whose static getContext() gives the running activity.
 */
public class Cocos2dxActivity extends Activity {
	private static Context sContext = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Only records the context, unlike the engine's onCreate, which also loads native code and
		// builds its GL view.
		sContext = this;
	}

	public static Context getContext() {
		return sContext;
	}
}
