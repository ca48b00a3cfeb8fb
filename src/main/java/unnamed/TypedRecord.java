/*
 * Base record whose write emits two bytes: the class's index from AttributeRegistry, then
 * typeCode. read reads back only the typeCode byte, not the class index.
 */
package unnamed;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

public abstract class TypedRecord {

    public byte typeCode;

    public TypedRecord(byte typeCode) {
        this.typeCode = typeCode;
    }

    public TypedRecord() {
        this((byte) 0);
    }

    public boolean write(DataOutput dout) throws IOException {
        String className = this.getClass().getName();
        dout.writeByte(AttributeRegistry.indexOf(className));
        dout.writeByte(typeCode);
        return true;
    }

    public boolean read(DataInput din) throws IOException {
        typeCode = din.readByte();
        return true;
    }

}
