package unnamed;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

/**
 * Base for records identified by an int key, which defaults to -1. Subclasses serialise their own
 * fields.
 */
public abstract class KeyedRecord {
    public int key;

    public KeyedRecord() {
        this(-1);
    }

    public KeyedRecord(int key) {
        this.key = key;
    }

    public final int getKey() {
        return key;
    }

    public final void setKey(int key) {
        this.key = key;
    }

    /**
     * Writes the data of the current Object to the given DataOutput.
     * This function should be overridden by subclasses of KeyedRecord
     * in order to access the object's fields
     */
    public abstract boolean write(DataOutput dout) throws IOException;

    /**
     * Initializes the current Object from the given DataInput. This
     * function should be overridden by subclasses of KeyedRecord in
     * order to access the object's fields
     *
     */
    public abstract boolean read(DataInput din) throws IOException;
}
