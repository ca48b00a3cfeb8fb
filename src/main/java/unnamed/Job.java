package unnamed;

/**
 * A background job, run in turn by a JobQueue.
 */
public interface Job {
    public void execute();
}
