package unnamed;

import java.io.IOException;
import java.util.Vector;

import javax.bluetooth.BluetoothStateException;
import javax.bluetooth.DiscoveryAgent;
import javax.bluetooth.LocalDevice;
import javax.microedition.io.Connector;
import javax.microedition.io.StreamConnection;
import javax.microedition.io.StreamConnectionNotifier;

/**
 * A bluetooth thread for accepting peer connections and initiating
 * match operations
 *
 */
public final class BluetoothServer extends Thread implements Runnable,
						      ServiceConstants {
    // Notifies when a connection has been established with a bluetooth
    // server process on another device
    private StreamConnectionNotifier notifier;

    // Set when the server is shutting down
    private boolean stopped = false;    

    // Set while the server is paused
    private boolean paused = false;

    // Flag indicates whether the server connection has been successfully
    // registered
    private boolean serverOpen = false;

    // The midlet that started this server process
    private BluetoothMidlet owner;

    // Schedules queued processing of received connection objects
    private ConnectionHandler connectionHandler;

    /**
     * Queue of accepted connections, drained on a worker thread of its own.
     */
    private interface ConnectionHandler extends Runnable {
	public void enqueue(StreamConnection con);
	public void close();
    }

    public BluetoothServer(BluetoothMidlet owner) {
	this.owner = owner;
	// The thread starts at once but only accepts connections after restart() notifies it.
	start();
    }

    /**
     * Opens the service only once, until pause() clears serverOpen. Returns false only when
     * Bluetooth setup throws.
     */
    private boolean ensureServerOpen() {
	boolean result = true;
	if (!serverOpen) {
	    try {
		LocalDevice local = owner.localDevice;
		if (local != null) {
		    // GIAC makes this device visible to peers running a general inquiry.
		    if (!local.setDiscoverable(
			     DiscoveryAgent.GIAC)) {
			throw new IOException(
			     "Can't set discoverable mode...");
		    }
		    StringBuffer url = new StringBuffer("btspp://");
		    url.append("localhost:");
		    url.append(SERVICE_UUID.toString());
		    url.append(";name=Match Server");
		    url.append(";authorize=false");
		    notifier = (StreamConnectionNotifier)
			       Connector.open(url.toString());
		    serverOpen = true;
		}
	    } catch (BluetoothStateException ex) {
		result = false;
		System.out.println("Can't initialize bluetooth: " +
				   ex.getMessage());
	    } catch (Exception e) {
		result = false;
		System.out.println("Can't initialize bluetooth: " +
				   e.getMessage());
	    }
	}
	return result;
    }

    // Thread run method. Observers receives bluetooth connections and
    // handles each transaction in the schedule thread
    public final void run() {
	while (!stopped) {
	    // Wait until we are notified that we can accept connections
	    synchronized (this) {
		try {
		    // Woken by restart() to resume or by shutdown() to exit.
		    wait();
		} catch (InterruptedException ie) {
		    System.out.println("Unexpected exception: " + ie);
		    shutdown();
		    break;
		}
	    }
	    if (!stopped) {
		// One handler serves every resume; shutdown() closes it.
		if (connectionHandler == null) connectionHandler = new ConnectionHandler() {
		    // The running schedulable thread
		    private Thread thread;

		    // Pending connections
		    private Vector pending;

		    {
			pending = new Vector();
			thread = new Thread(this);
			thread.start();
		    }

		    public final void run() {
			// The candidates we have matched. These match
			// results are not pushed to the owner until
			// the service process is idle
			Vector matched = new Vector();

			// Results are collected and handed to the owner in one batch, only once the queue is
			// empty, followed by onIdle.
			while (!stopped) {
			    synchronized (this) {
				// If there is no work to do
				// inform the owner that the service
				// process is idle
				if (pending.size() == 0) {
				    if (matched.size() > 0) {
					// Add our accumulated match results
					owner.addCandidates(matched);
					// Reset the accumulator
					matched.removeAllElements();
				    }
				    owner.onIdle();
				    try {
					wait();
				    } catch (InterruptedException ie) {
					System.out.println("Unexpected exception: " + ie);
					close();
					break;
				    }
				}
			    }
			    synchronized (this) {
				// Rechecked after the wait, because close() notifies the worker once stopped is
				// set.
				if (!stopped) {
				    // Dequeue ourconnection objects...
				    StreamConnection con =
					     (StreamConnection)pending.firstElement();
				    pending.removeElementAt(0);
				    // ...and process it
				    MatchCandidate result = handleConnection(con);
				    if (null != result) {
					// Save the result
					matched.addElement(result);
				    }
				} else {
				    break;
				}
			    }
			}
		    }

		    // Clears the owner's scanning state before queuing, then wakes the worker.
		    public final void enqueue(StreamConnection con) {
			synchronized (this) {
			    // We now have something to do
			    owner.setScanning(false);
			    // Add to the schedule
			    pending.addElement(con);
			    notify();
			}
		    }

		    // Wakes the worker, closes connections never processed and joins the worker. stopped
		    // must already be true, or the join may not return.
		    public final void close() {
			synchronized (this) {
			    notify();
			    while (pending.size() != 0) {
				StreamConnection con = 
				      (StreamConnection)pending.firstElement();
				pending.removeElementAt(0);
				try {
				    con.close();
				} catch (IOException e) {
				    ;
				}
			    }
			}
			try {
			    thread.join();
			} catch (InterruptedException ie) {
			    ;
			}
		    }
		};
		paused = false;
	    }
	    // pause() sets paused and closes the notifier, so acceptAndOpen throws. The loop then
	    // exits back to the wait.
	    while (!stopped && !paused) {
		if (ensureServerOpen()) {
		    // Wait for a connection
		    StreamConnection con;
		    try {
			con = notifier.acceptAndOpen();
		    } catch (Exception e) {
			System.out.println("Unexpected exception: " + e);
			continue;
		    }
		    connectionHandler.enqueue(con);
		}
	    }
	}
    }

    /**
     * Rebuilds the local candidate from the current profile and criteria before waking the thread.
     * The caller is then blocked for 5 seconds.
     */
    public final void restart() {
	// Wake the observer thread
	owner.userData =
	    new MatchCandidate(LocalUserProfile.getInstance(),
			       MatchCriteriaListener.getInstance());
	paused = false;
	synchronized (this) {
	    notify();
	}
	try {
	    Thread.sleep(5000);
	} catch (Exception e) {
	    ; // ignore
	}
    }

    // Pauses the server: stops being discoverable and closes the notifier
    public final void pause() {
	// Clearing serverOpen makes the next resume reopen discovery and the notifier.
	paused = true;
	serverOpen = false;
	try {
	    if (owner.localDevice != null) {
		owner.localDevice.setDiscoverable(DiscoveryAgent.NOT_DISCOVERABLE);
	    }
	} catch (BluetoothStateException ex) {
	    ;
	}
	if (notifier != null) {
	    try {
		notifier.close();
	    } catch (IOException e) {
		;
	    }
	}
    }

    // The midlet wants to shutdown. Notify the server thread and
    // wait for it to close before returning
    public final void shutdown() {
	// Set before notifying, so both threads leave their loops. Closing the notifier unblocks a
	// pending acceptAndOpen.
	stopped = true;

	synchronized (this) {
	    notify();
	}

	try {
	    if (owner.localDevice != null) {
		owner.localDevice.setDiscoverable(DiscoveryAgent.NOT_DISCOVERABLE);
	    }
	} catch (BluetoothStateException ex) {
	    ;
	}

	if (notifier != null) {
	    try {
		notifier.close();
	    } catch (IOException e) {
		;
	    }
	}
	if (connectionHandler != null) {
	    try {
		// This thread is joined before the handler is closed.
		join();
	    } catch (InterruptedException ie) {
		;
	    }
	    connectionHandler.close();
	}
	connectionHandler = null;
    }

    // Hands the connection to the owner, reads a match candidate
    // from it and closes the connection
    private MatchCandidate handleConnection(StreamConnection con) {
	owner.sendUserData(con);

	// Extract a match candidate from the stream
	MatchCandidate candidate = BluetoothMidlet.readUserData(con);

	try {
	    con.close();
	} catch (IOException ex) {
	    ;
	}
	return candidate;
    }

}
