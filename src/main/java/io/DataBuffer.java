/*
 * The writer and the reader share one cursor, position. Writing appends and doubles the array when
 * it is full, and toByteArray returns only the bytes written so far. Reading walks the same cursor
 * from 0 over an array passed to the constructor.
 */
package io;

/**
 * Writes values big-endian to a growing byte array, or reads them back from one in the same
 * order. A string is its length as a short, then its chars as shorts. Reading past the end
 * throws ArrayIndexOutOfBoundsException.
 */
public final class DataBuffer {
	private byte[] data;
	private int position = 0;

	public DataBuffer() {
		// Starts at 64 bytes; writeByte doubles the array on demand.
		data = new byte[64];
	}

	public DataBuffer(byte[] data) {
		this.data = data;
	}

	public final byte[] toByteArray() {
		byte[] result = new byte[position];
		// Copies only the first position bytes, leaving out the unused capacity.
		System.arraycopy(data, 0, result, 0, position);
		return result;
	}

	public final byte readByte() {
		return data[position++];
	}

	public final boolean readBoolean() {
		return readByte() != 0;
	}

	public final short readShort() {
		// The first byte keeps its sign as the high byte and the second is masked to 0..255; the
		// bytes 0x01 0x2C give 300.
		return (short) ((readByte() << 8) | (readByte() & 0xFF));
	}

	public final int readInt() {
		// The low half is masked so its sign bit cannot spread into the high half.
		return (readShort() << 16) | (readShort() & 0xFFFF);
	}

	public final String readString() {
		char[] chars = new char[readShort()];
		for (int i = 0; i < chars.length; i++) {
			chars[i] = (char) readShort();
		}
		return new String(chars);
	}

	public final void writeByte(int value) {
		if (position == data.length) {
			byte[] larger = new byte[data.length * 2];
			System.arraycopy(data, 0, larger, 0, position);
			data = larger;
		}
		data[position++] = (byte) value;
	}

	public final void writeBoolean(boolean value) {
		writeByte(value ? 1 : 0);
	}

	public final void writeShort(int value) {
		// writeByte keeps the low 8 bits, so 300 is written as 0x01 then 0x2C.
		writeByte(value >> 8);
		writeByte(value);
	}

	public final void writeInt(int value) {
		writeShort(value >> 16);
		writeShort(value);
	}

	public final void writeString(String value) {
		writeShort(value.length());
		for (int i = 0; i < value.length(); i++) {
			// Each char goes out as one 16-bit value, matching readString.
			writeShort(value.charAt(i));
		}
	}
}
