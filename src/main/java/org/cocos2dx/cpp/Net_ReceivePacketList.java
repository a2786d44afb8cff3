package org.cocos2dx.cpp;

import java.util.ArrayList;

/**
 * FIFO queue of reply strings shared between threads, with every access guarded by this.
 */
public class Net_ReceivePacketList {
	private ArrayList<String> m_arrayBoardList;

	public Net_ReceivePacketList() {
		m_arrayBoardList = new ArrayList<String>();
	}

	public void AddOne_insideLock(String strAdd, boolean bClearExist) {
		synchronized (this) {
			if (bClearExist == true)
				m_arrayBoardList.clear();

			// Empty strings are never stored, so an empty pop always means the queue was empty.
			if (strAdd.length() > 0)
				m_arrayBoardList.add(strAdd);
		}
	}

	public String PopOne_insideLock() {
		String str = "";
		synchronized (this) {
			if (m_arrayBoardList.size() > 0) {
				str = m_arrayBoardList.get(0);
				m_arrayBoardList.remove(0);
			}
		}
		return str;
	}

}
