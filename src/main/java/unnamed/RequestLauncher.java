package unnamed;

/**
 * Service interface for launching a server send operation.
 */
public interface RequestLauncher
{
  public abstract void launch( Message msg, SendScreen s );

  public abstract void cancel();
}
