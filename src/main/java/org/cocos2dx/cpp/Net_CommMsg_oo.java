/*
 * Builds and reads the JSON messages exchanged with the server, each identified by an integer
 * message ID. The field helpers and the JSON object it fills come from the base class.
 */
package org.cocos2dx.cpp;

import org.json.JSONException;
import org.json.JSONObject;

public class Net_CommMsg_oo extends Net_CommMsg_Base{

	public static final int sc_iMsgID_Socket_Errir = -1;

	public static final int msg_VersionExpired_AutoDownload = 4;
	public static final int msg_iHeartbeat = 7;
	public static final int msg_PrivateChat = 12;
	public static final int msg_iCallPlayer = 15;

	public static final int msg_iPingPlayer = 31;

	public static final int msg_getView_BridgeTable = 691;

	public static final int msg_Bid = 811;
	public static final int msg_BidList = 812;
	public static final int msg_OutCard = 821;

	public class Key_ooMsg{
		public static final int sc_=1;
	}

	/**
	 * Replaces the held JSON object with one parsed from strMsg. If the text is not valid JSON,
	 * the object is left null.
	 */
	public void pushString(String strMsg) {
		clsMess_rcv=null;
		try {
			clsMess_rcv = new JSONObject(strMsg);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public void Build_GetHistoryList_byTable(String gamepassword, int tableId) {
		this.Init_CommMsg(msg_Bid);

		this.Add_str_(idkey_Password_byRefrees, gamepassword);
		this.Add_int_(idkey_TableID, tableId);
	}

	@Override
	public String toString() {
		// Throws NullPointerException when no JSON object is held, for example after pushString
		// has failed.
		return clsMess_rcv.toString();
	}

}
