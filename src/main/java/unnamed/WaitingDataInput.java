/*
 * DataInput wrapper that briefly polls the stream's available count before each read and then
 * delegates to the DataInputStream. awaitData sleeps 50 ms per try until enough bytes are
 * buffered. The try counter is never reset, so over the object's whole life it waits at most five
 * times, about 250 ms, after which reads go straight to the stream and block there as usual.
 * readFully(byte[]) and readLine always throw IOException.
 */
package unnamed;

import java.io.DataInput;
import java.io.DataInputStream;
import java.io.IOException;

public final class WaitingDataInput implements DataInput {

	private DataInputStream stream;

	/**
	 * Total number of 50 ms waits made so far across all reads; once it reaches 5, awaitData
	 * returns at once.
	 */
	private int waitCount;

	public WaitingDataInput(DataInputStream stream) {
		this.stream = stream;
		this.waitCount = 0;
	}

	public final void readFully(byte[] buf) throws IOException {
		throw new IOException("Not yet implemented");
	}

	public final void readFully(byte[] buf, int offset, int len)
			throws IOException {
		awaitData(len);
		this.stream.readFully(buf, offset, len);
	}

	public final int skipBytes(int n) throws IOException {
		awaitData(n);
		return this.stream.skipBytes(n);
	}

	public final boolean readBoolean() throws IOException {
		awaitData(1);
		return this.stream.readBoolean();
	}

	public final byte readByte() throws IOException {
		awaitData(1);
		return this.stream.readByte();
	}

	public final int readUnsignedByte() throws IOException {
		awaitData(1);
		return this.stream.readUnsignedByte();
	}

	public final short readShort() throws IOException {
		awaitData(2);
		return this.stream.readShort();
	}

	public final int readUnsignedShort() throws IOException {
		awaitData(2);
		return this.stream.readUnsignedShort();
	}

	public final char readChar() throws IOException {
		awaitData(2);
		return this.stream.readChar();
	}

	public final int readInt() throws IOException {
		awaitData(4);
		return this.stream.readInt();
	}

	public final long readLong() throws IOException {
		awaitData(8);
		return this.stream.readLong();
	}

	public final float readFloat() throws IOException {
		awaitData(4);
		return this.stream.readFloat();
	}

	public final double readDouble() throws IOException {
		awaitData(8);
		return this.stream.readDouble();
	}

	public final String readLine() throws IOException {
		throw new IOException("Not yet implemented");
	}

	public final String readUTF() throws IOException {
		// Waits only for the 2-byte length prefix plus one byte, and readUTF blocks for the rest.
		// An empty string is only two bytes, so the wait can run until the limit is reached.
		awaitData(3); //size + one byte
		return this.stream.readUTF();
	}

	private void awaitData(int n) throws IOException {
		// available may report fewer bytes than will arrive, so the loop ends either when enough
		// bytes are buffered or when five waits have been used in total.
		while(this.stream.available() < n && this.waitCount < 5) {
			try {
				Thread.sleep(50L);
			} catch(InterruptedException e) {
				// An interrupt ends the wait for this read only; it is not counted and the
				// interrupt status is not restored.
				break;
			}
			this.waitCount++;
		}
	}
}
