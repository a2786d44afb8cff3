/*
 * Holds received message strings in first-in, first-out order. Writers append and readers remove
 * from the front, both while holding this object's lock.
 */
package org.cocos2dx.cpp;

import java.util.ArrayList;

public class Net_ReceivePacketList {
	private ArrayList<String> m_arrayPacketList;

	public Net_ReceivePacketList() {
		m_arrayPacketList = new ArrayList<String>();
	}

	/**
	 * Empty strings are never queued. When bClearExist is true, all waiting messages are dropped
	 * first.
	 */
	public void AddOne_insideLock(String strAdd, boolean bClearExist) {
		synchronized (this) {
			if (bClearExist == true)
				m_arrayPacketList.clear();

			if (strAdd.length() > 0)
				m_arrayPacketList.add(strAdd);
		}
	}

	public String PopOne_insideLock() {
		String str = "";
		synchronized (this) {
			// Because empty strings are never added, an empty result means nothing was waiting.
			if (m_arrayPacketList.size() > 0) {
				str = m_arrayPacketList.get(0);
				m_arrayPacketList.remove(0);
			}
		}
		return str;
	}

}
