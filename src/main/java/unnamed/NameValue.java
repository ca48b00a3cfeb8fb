/*
 * A Message carrying one name string and one value string.
 */
package unnamed;

public final class NameValue extends Message {
    public String name;

    public String value;

    public NameValue(String name, String value) {
        this.name = name;
        this.value = value;
    }
}
