/*
 * Holds one JSON message under construction: Init_CommMsg replaces clsMess_rcv with a fresh object
 * carrying the id, then Add_str_ and Add_int_ put pairs into it, overwriting an existing key.
 */
package org.cocos2dx.cpp;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Base of Net_CommMsg_oo: builds one JSON message in clsMess_rcv, its id under "msgid".
 */
public class Net_CommMsg_Base {
	public static final String idkey_Password_byRefrees = "password";
	public static final String idkey_TableID = "tableid";

	public JSONObject clsMess_rcv = null;

	/**
	 * Begins a new message holding iMsgID; fields added before are dropped.
	 */
	public void Init_CommMsg(int iMsgID) {
		clsMess_rcv = new JSONObject();
		try {
			clsMess_rcv.put("msgid", iMsgID);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Init_CommMsg must come first; while clsMess_rcv is null this throws NullPointerException,
	 * which the JSONException catch does not take.
	 */
	public void Add_str_(String strKey, String strValue) {
		try {
			clsMess_rcv.put(strKey, strValue);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public void Add_int_(String strKey, int iValue) {
		try {
			clsMess_rcv.put(strKey, iValue);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
