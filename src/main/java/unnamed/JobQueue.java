package unnamed;

import java.util.Vector;

/**
 * A queue for sequentially processing background jobs.
 */
public final class JobQueue extends Thread
{
  private Vector jobs;
  private Job currentJob;

  /**
   * Constructor for class, also starts the thread.
   */
  public JobQueue()
  {
    jobs = new Vector();
    currentJob = null;

    start();
  }

  /**
   * Add a new job to the queue.
   *
   * @param j job to add
   */
  public final synchronized void addJob( Job j )
  {
    jobs.addElement( j );
    notify();
  }

  public final void run()
  {
    while ( true )
    {
      try
      {
        // get the next job, if there is one
        while ( !jobs.isEmpty() )
        {
          currentJob = takeJob();

          currentJob.execute();

          currentJob = null;
        }

        // no more jobs to perform, so wait until some are added
        synchronized ( this )
        {
          if ( jobs.isEmpty() )
          {
            wait();
          }
        }
      }
      catch ( Exception e )
      {
      }
    }
  }

  /**
   * Remove a job from the queue.
   *
   * @param j job to remove
   */
  public final synchronized void removeJob( Job j )
  {
    // if this job is currently being processed, then cancel it by interrupting
    // this thread, otherwise just remove it from the list of waiting jobs
    if ( j.equals( currentJob ) )
    {
      interrupt();
    }
    else
    {
      jobs.removeElement( j );
    }
  }

  //--------------------------------------------------------------------------------
  // Helper methods
  //--------------------------------------------------------------------------------

  private synchronized Job takeJob()
  {
    Job nextJob = (Job) jobs.firstElement();
    jobs.removeElementAt( 0 );
    return nextJob;
  }

}
