/*
 * Contract for objects that accept and return a KeyedRecord.
 */
package unnamed;

public interface DataHolder
{
  abstract public void setData( KeyedRecord data);

  abstract public KeyedRecord getData();
}
