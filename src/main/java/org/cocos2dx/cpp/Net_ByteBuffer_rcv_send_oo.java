/*
 * Frames and unframes messages for the socket protocol. Each frame holds a 4-byte little-endian
 * total length that counts the header itself, then 4 reserved bytes, then the UTF-8 text. Incoming
 * chunks are appended to m_byteaBuffer and complete frames are cut off the front. Outgoing text is
 * encoded into a single frame in the same field.
 */
package org.cocos2dx.cpp;

import java.io.UnsupportedEncodingException;

public class Net_ByteBuffer_rcv_send_oo {
	public byte[] m_byteaBuffer = null;

	public static int sc_iImagePackSize = 4;

	/**
	 * Grows the buffer by copying the old bytes and then the new chunk, so a partial frame
	 * survives across reads.
	 */
	public void Put_rcv(byte[] byteaRecv) {
		int total = byteaRecv.length;
		byte[] tmpbyte = null;
		if (m_byteaBuffer != null) {
			tmpbyte = m_byteaBuffer.clone();
			total = tmpbyte.length + byteaRecv.length;

			m_byteaBuffer = null;
		}

		m_byteaBuffer = new byte[total];
		int dstPos = 0;

		if (tmpbyte != null) {
			System.arraycopy(tmpbyte, 0, this.m_byteaBuffer, dstPos,
					tmpbyte.length);
			dstPos += tmpbyte.length;
		}
		System.arraycopy(byteaRecv, 0, this.m_byteaBuffer, dstPos,
				byteaRecv.length);

	}

	public String PopOne_msg() {
		if (m_byteaBuffer == null) {
			return "";
		}

		// Eight bytes or fewer cannot hold a header plus any text, so nothing is returned yet.
		if (this.m_byteaBuffer.length <= 4 + sc_iImagePackSize) {
			return "";
		}

		int ibegin = 0;
		int ic4 = (this.m_byteaBuffer[ibegin + 3] & 0xff) << 24;
		int ic3 = (this.m_byteaBuffer[ibegin + 2] & 0xff) << 16;
		int ic2 = (this.m_byteaBuffer[ibegin + 1] & 0xff) << 8;
		int ic1 = (this.m_byteaBuffer[ibegin] & 0xff);
		// Little-endian decode: the bytes 0B 00 00 00 give 11.
		int iAll = ic4 + ic3 + ic2 + ic1;

		// A length shorter than the header, or longer than the bytes held so far, returns "" and
		// leaves the buffer unchanged for a later read.
		if (iAll < 4 + sc_iImagePackSize || iAll > this.m_byteaBuffer.length)
			return "";

		int before_json_len = 4;
		int end_image_len = sc_iImagePackSize;
		int iMsgLen = iAll - before_json_len - end_image_len;
		byte[] byteaMsg = new byte[iMsgLen];
		// 消息体跟在长度和保留字段之后
		System.arraycopy(m_byteaBuffer, before_json_len + end_image_len, byteaMsg, 0, iMsgLen);
		// 判断新的包长是不是含有一个乃至更多的packet
		if (iAll == m_byteaBuffer.length) {
			m_byteaBuffer = null;
		} else {

			// 如果有多余的包体，就填充到tmp中
			int iSecPackageLen = m_byteaBuffer.length - iAll;
			byte[] tmpByte = new byte[iSecPackageLen];
			System.arraycopy(m_byteaBuffer, iAll, tmpByte, 0, iSecPackageLen);

			m_byteaBuffer = null;

			m_byteaBuffer = tmpByte.clone();
		}

		String strMsg = "";
		try {
			strMsg = new String(byteaMsg, "utf-8");
		} catch (UnsupportedEncodingException e) {
			System.out.println("不支持的字符集");
			strMsg = "";
		}
		return strMsg;
	}

	public void PutConnMessage(String strMsg) {
		try {
			byte[] byteaMsg = strMsg.getBytes("utf-8");

			// Header size: 4 length bytes plus 4 reserved bytes.
			int stringNetLen = 8;
			// For "abc" this gives 11, written as 0B 00 00 00 and then 00 00 00 00, followed by
			// the three text bytes.
			int iTotalSize = byteaMsg.length + stringNetLen;
			m_byteaBuffer = new byte[iTotalSize];

			m_byteaBuffer[3] = (byte) ((iTotalSize >> 24) & 0xff);
			m_byteaBuffer[2] = (byte) ((iTotalSize >> 16) & 0xff);
			m_byteaBuffer[1] = (byte) ((iTotalSize >> 8) & 0xff);
			m_byteaBuffer[0] = (byte) ((iTotalSize >> 0) & 0xff);

			m_byteaBuffer[7] = (byte) 0x00;
			m_byteaBuffer[6] = (byte) 0x00;
			m_byteaBuffer[5] = (byte) 0x00;
			m_byteaBuffer[4] = (byte) 0x00;

			for (int i = 0; i < byteaMsg.length; ++i) {
				m_byteaBuffer[stringNetLen + i] = byteaMsg[i];
			}

		} catch (UnsupportedEncodingException e) {

			System.out.println("不支持的字符集");
		}
	}

}
