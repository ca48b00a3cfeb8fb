/*
 * Lifecycle contract for extensions: initialize, open, close, plus host reference.
 */
package unnamed;

public abstract class Extension
{
	public ExtensionHost manager = null;

	public abstract boolean initialize ();

	public abstract void open ();

	public abstract void close ();
}
