/*
 * Round-trips mixed values through DataBuffer: twenty ints, which the test's name says go past the
 * first capacity, then a boolean, a byte, a short and a string, read back in the order written.
 */
package io;

import static org.junit.Assert.*;

import org.junit.Test;

public class DataBufferTest {
	@Test
	public void valuesComeBackInTheOrderWrittenPastTheFirstCapacity() {
		DataBuffer out = new DataBuffer();
		for (int i = 0; i < 20; i++) {
			out.writeInt(-123456789 + i);
		}
		out.writeBoolean(true);
		out.writeByte(-2);
		out.writeShort(-30000);
		out.writeString("读进度");
		DataBuffer in = new DataBuffer(out.toByteArray());
		for (int i = 0; i < 20; i++) {
			assertEquals(-123456789 + i, in.readInt());
		}
		assertTrue(in.readBoolean());
		assertEquals(-2, in.readByte());
		assertEquals(-30000, in.readShort());
		assertEquals("读进度", in.readString());
		// Reading past the end of the data must throw ArrayIndexOutOfBoundsException.
		try {
			in.readByte();
			fail();
		} catch (ArrayIndexOutOfBoundsException e) {
		}
	}
}
