/*
 * Plain JUnit tests of the message helpers: framing and reassembly in Net_ByteBuffer_rcv_send_oo,
 * JSON building and parsing in Net_CommMsg_oo, and the order and reset rules of
 * Net_ReceivePacketList.
 */
package org.cocos2dx.cpp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.Arrays;

import org.json.JSONObject;
import org.junit.Test;

public class NetMessageTest {
	/**
	 * Frames a message with PutConnMessage and takes the buffer's whole array as the bytes to feed
	 * back in.
	 */
	private static byte[] frame(String strMsg) {
		Net_ByteBuffer_rcv_send_oo clsBuffer = new Net_ByteBuffer_rcv_send_oo();
		clsBuffer.PutConnMessage(strMsg);
		return clsBuffer.m_byteaBuffer;
	}

	@Test
	public void byteBufferReadsFramesWholeSplitAndJoined() {
		// Chinese text makes the round trip cover multi-byte characters.
		byte[] first = frame("{\"card\":\"红桃\"}");
		byte[] second = frame("second");
		Net_ByteBuffer_rcv_send_oo clsRecv = new Net_ByteBuffer_rcv_send_oo();

		clsRecv.Put_rcv(first);
		assertEquals("{\"card\":\"红桃\"}", clsRecv.PopOne_msg());
		assertEquals("", clsRecv.PopOne_msg());

		// Only the first 10 bytes arrive, so no full frame exists yet; the rest completes it on
		// the next Put_rcv.
		clsRecv.Put_rcv(Arrays.copyOfRange(first, 0, 10));
		assertEquals("", clsRecv.PopOne_msg());
		clsRecv.Put_rcv(Arrays.copyOfRange(first, 10, first.length));
		assertEquals("{\"card\":\"红桃\"}", clsRecv.PopOne_msg());

		// second followed by first in one array, as if two frames came in one read.
		byte[] both = Arrays.copyOf(second, second.length + first.length);
		System.arraycopy(first, 0, both, second.length, first.length);
		clsRecv.Put_rcv(both);
		assertEquals("second", clsRecv.PopOne_msg());
		assertEquals("{\"card\":\"红桃\"}", clsRecv.PopOne_msg());
		assertEquals("", clsRecv.PopOne_msg());
	}

	@Test
	public void commMsgBuildsAndParsesJson() throws Exception {
		Net_CommMsg_oo clsMsg = new Net_CommMsg_oo();
		clsMsg.Build_GetHistoryList_byTable("secret", 3);
		JSONObject json = new JSONObject(clsMsg.toString());
		// The history request is expected to carry msg_Bid as its id.
		assertEquals(Net_CommMsg_oo.msg_Bid, json.getInt("msgid"));
		assertEquals("secret", json.getString(Net_CommMsg_oo.idkey_Password_byRefrees));
		assertEquals(3, json.getInt(Net_CommMsg_oo.idkey_TableID));

		Net_CommMsg_oo clsRcv = new Net_CommMsg_oo();
		clsRcv.pushString(clsMsg.toString());
		assertEquals(clsMsg.toString(), clsRcv.toString());

		// Text that is not JSON leaves clsMess_rcv null rather than keeping the previous message.
		clsRcv.pushString("not json");
		assertNull(clsRcv.clsMess_rcv);
	}

	@Test
	public void receiveListIsFifoWithoutEmptiesAndClears() {
		Net_ReceivePacketList clsList = new Net_ReceivePacketList();
		clsList.AddOne_insideLock("a", false);
		// Empty strings are not queued, so the pops give a, b, then "" once the list is empty.
		clsList.AddOne_insideLock("", false);
		clsList.AddOne_insideLock("b", false);
		assertEquals("a", clsList.PopOne_insideLock());
		assertEquals("b", clsList.PopOne_insideLock());
		assertEquals("", clsList.PopOne_insideLock());

		clsList.AddOne_insideLock("c", false);
		// true drops what was queued before, so c is gone and only d comes out.
		clsList.AddOne_insideLock("d", true);
		assertEquals("d", clsList.PopOne_insideLock());
		assertEquals("", clsList.PopOne_insideLock());
	}
}
