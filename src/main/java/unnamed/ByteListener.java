/*
 * Callback that receives a single byte event code through onByte.
 */
package unnamed;

public interface ByteListener {
    public void onByte(byte eventCode);
}
