/*
 * Runs a background thread that repeatedly starts Bluetooth inquiries. For each found device it
 * searches for SERVICE_UUID and connects to matching services to swap user data with the host
 * midlet. The thread is started in the constructor but waits until resumeDiscovery; pause and
 * shutdown cancel a running inquiry. The discovery callbacks fill discoveredDevices and
 * serviceRecordsByTransaction, and processDiscoveredDevices then runs one service search at a
 * time, driven by serviceSearchCompleted. inquiryState is shared between the thread and the
 * callbacks.
 */
package unnamed;

import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Random;
import java.util.Vector;

import javax.bluetooth.BluetoothStateException;
import javax.bluetooth.DeviceClass;
import javax.bluetooth.DiscoveryAgent;
import javax.bluetooth.DiscoveryListener;
import javax.bluetooth.LocalDevice;
import javax.bluetooth.RemoteDevice;
import javax.bluetooth.ServiceRecord;
import javax.bluetooth.UUID;
import javax.microedition.io.Connector;
import javax.microedition.io.StreamConnection;

public final class DeviceDiscoverer extends Thread implements DiscoveryListener, ServiceConstants {

    private DiscoveryAgent agent;
    private Vector discoveredDevices;
    /**
     * Maps Integer transaction IDs to Vectors of ServiceRecords gathered by servicesDiscovered
     * until retrieveServices consumes and removes them.
     */
    private Hashtable serviceRecordsByTransaction;
    /**
     * 0 means idle, 1 means an inquiry or service search is running, and 2 means startInquiry
     * found one still running on its previous call, so the next call cancels it.
     */
    private int inquiryState = 0;
    private boolean stopped = false, paused = true, agentReady = false;
    private Random random;
	private BluetoothMidlet bluetoothHost;
	private String currentDeviceAddress;
	
    
    
    
    public DeviceDiscoverer(BluetoothMidlet host) {
        discoveredDevices = new Vector();
        serviceRecordsByTransaction = new Hashtable();
        random = new Random();
        bluetoothHost = host;
        
        this.start();
        
    }

    


    /**
     * Returns true once an agent is cached; while the host has no LocalDevice or getDiscoveryAgent
     * throws, it returns false and the next cycle tries again.
     */
    private boolean initAgent() {
        boolean result = false;

        if (!agentReady) {
            try {
                LocalDevice localDevice = bluetoothHost.localDevice;

                if (null != localDevice) {
                    agent = localDevice.getDiscoveryAgent();
                    result = true;
                    agentReady = true;
                }
            } catch (Exception e) {
            }
        } else {
            result = true;
        }

        return result;
    }

    /**
     * The outer loop parks on wait() while paused, checked again under the lock that
     * resumeDiscovery() takes to notify. shutdown() notifies so the thread can leave the loop.
     * pause() does not notify: the inner loop ends after its current sleep.
     */
    public final void run() {
        while (!stopped) {
            if (paused) {
                try {
                    synchronized (this) {
                        if (paused) {
                            this.wait();
                        }
                    }
                } catch (Exception e) {
				}
            }

            while (!paused && !stopped) {
                if (initAgent()) {
                    startInquiry();
                }

                if (!paused && !stopped) {
                    try {
                        // Waits 60000 ms plus 0 to 179999 ms, so each cycle lasts between one
                        // minute and just under four; a pause during the sleep ends the inner loop
                        // afterwards.
                        int checkTime = 60000 + (random.nextInt(180000));
						Thread.sleep(checkTime);
                    } catch (Exception e) {
					}
                }
            }
        }
    }

    public final synchronized void resumeDiscovery() {
        paused = false;
        this.notify();
    }

    public final void shutdown() {
        stopped = true;
        paused = true;

        if (null != agent) {
            try {
                agent.cancelInquiry(this);
            } catch (Exception e) {
            }
        }

        synchronized (this) {
            this.notify();
        }
    }

    public final void pause() {
        paused = true;

        if (null != agent) {
            try {
                agent.cancelInquiry(this);
            } catch (Exception e) {
            }
        }
    }

    /**
     * A state of 1 is not disturbed on the first call but becomes 2; on the following call that
     * inquiry is cancelled, given 100 ms, and a new GIAC inquiry starts. Returns true only when
     * the agent accepts the inquiry.
     */
    private boolean startInquiry() {
        boolean result = false;

        if (2 == inquiryState) {
            agent.cancelInquiry(this);
            inquiryState = 0;

            try {
                Thread.sleep(100);
            } catch (Exception e) {
            }
        }

        if (0 == inquiryState) {
            try {
                agent.startInquiry(DiscoveryAgent.GIAC, this);
                result = true;
                inquiryState = 1;
            } catch (Exception e) {
            }
        } else {
            inquiryState = 2;
        }

        return result;
    }

    /**
     * Takes devices from the front, dropping each once tried, and stops at the first whose service
     * search starts, leaving inquiryState at 1 until serviceSearchCompleted calls back here for
     * the next device. If the list runs out without a search, the state returns to 0 so the thread
     * can start a new inquiry.
     */
    private void processDiscoveredDevices() {
        boolean searchStarted = false;

        // as long service search started skip devices and wait fo 
        // search completed event
        while ((!discoveredDevices.isEmpty()) && (!searchStarted)) {
            Object device = discoveredDevices.firstElement();

            if (device instanceof RemoteDevice) {
                // Set for each device tried, so after the loop it names the device being searched,
                // which the no-records case then passes to ignoreAddress.
                this.currentDeviceAddress = ((RemoteDevice) device)
                        .getBluetoothAddress();

                if (searchServices((RemoteDevice) device)) {
                    searchStarted = true;
                    inquiryState = 1;
                }
            }

            discoveredDevices.removeElement(device);
        }

        if ((discoveredDevices.isEmpty()) && (!searchStarted)) {
            inquiryState = 0;
        }
    }

    private boolean searchServices(RemoteDevice device) {
        boolean result = false;

        // Only addresses the host reports as unknown are searched; others return false and the
        // caller moves on.
        if (BluetoothMidlet.isUnknownAddress(device.getBluetoothAddress())) {
            UUID[] uuidSet = new UUID[1];
            uuidSet[0] = SERVICE_UUID;

            try {
                // The null attribute set requests only the default attributes. The search matches
                // the single SERVICE_UUID.
                agent.searchServices(null, uuidSet, device, this);
                result = true;
            } catch (BluetoothStateException bse) {
            }
        }

        return result;
    }

    /**
     * Connects to each record of the finished transaction in turn, stopping early once stopped is
     * set, then drops the stored records and hands any candidates to the host in a single call.
     */
    private synchronized void retrieveServices(int transactionId) {
        Integer transactionIdInteger = new Integer(transactionId);
        Vector candidates = new Vector();
        Vector serviceRecords = (Vector) serviceRecordsByTransaction
                .get(transactionIdInteger);
        Enumeration items = serviceRecords.elements();

        while (items.hasMoreElements() && !stopped) {
            ServiceRecord record = (ServiceRecord) items.nextElement();
            MatchCandidate candidate = connectToService(record);

            if (candidate != null) {
                candidates.addElement(candidate);
            }
        }

        serviceRecordsByTransaction.remove(transactionIdInteger);

        if (candidates.size() > 0) {
            bluetoothHost.addCandidates(candidates);
            candidates.removeAllElements();
        }
    }

    /**
     * Connects without authentication or encryption only when bluetoothHost.tryAcquire(true)
     * succeeds; it reads the peer's data before sending the local user's. Any exception gives
     * null. The finally block releases the host only if acquired and closes any opened connection.
     */
    private MatchCandidate connectToService(ServiceRecord record) {
        MatchCandidate result = null;
        boolean acquired = false;
        StreamConnection streamConn = null;

        try {
            String connectionURL = record.getConnectionURL(
					ServiceRecord.NOAUTHENTICATE_NOENCRYPT, false);

            // Connect to the service.
            if (acquired = bluetoothHost
					.tryAcquire(true)) {
                streamConn = (StreamConnection) Connector.open(connectionURL);
                result = BluetoothMidlet.readUserData(streamConn);
                bluetoothHost.sendUserData(streamConn);
            }
        } catch (Exception e) {
            result = null;
        } finally {
            if (acquired) {
                bluetoothHost.release();
            }

            if (null != streamConn) {
                try {
					streamConn.close();
                } catch (IOException ioe) {
                }
            }
        }

        return result;
    }

    public final void deviceDiscovered(RemoteDevice device, DeviceClass arg1) {
        // A device reported twice in one inquiry is queued once; contains relies on
        // RemoteDevice.equals.
        if (!discoveredDevices.contains(device)) {
            discoveredDevices.addElement(device);
        }
    }

    public final void inquiryCompleted(int discType) {
        switch (discType) {
            case DiscoveryListener.INQUIRY_COMPLETED:
                // Normal completion starts the service searches; INQUIRY_ERROR leaves queue and
                // state as they are, while a cancelled inquiry clears both.
                processDiscoveredDevices();

                break;

            case DiscoveryListener.INQUIRY_ERROR:
                break;

            case DiscoveryListener.INQUIRY_TERMINATED:
                discoveredDevices.removeAllElements();
                inquiryState = 0;

                break;
        }
    }

    /**
     * May be called several times per transaction. Each call adds to the records stored for that
     * transaction ID.
     */
    public final void servicesDiscovered(int transId, ServiceRecord[] servRecord) {
        Vector transactionItems = (Vector) serviceRecordsByTransaction.get(new Integer(transId));
        if (transactionItems == null) {
            transactionItems = new Vector();
        }

        for (int i = 0; i < servRecord.length; i++) {
            transactionItems.addElement(servRecord[i]);
        }

        serviceRecordsByTransaction.put(new Integer(transId),
				transactionItems);
    }

    public final void serviceSearchCompleted(int transId, int respCode) {
        switch (respCode) {
            case DiscoveryListener.SERVICE_SEARCH_COMPLETED:
                // Outcomes other than termination and error fall through to
                // processDiscoveredDevices so the next queued device is searched; those two clear
                // the queue and reset the state instead.
                retrieveServices(transId);

                break;

            case DiscoveryListener.SERVICE_SEARCH_TERMINATED:
                discoveredDevices.removeAllElements();
                inquiryState = 0;

                return;

            case DiscoveryListener.SERVICE_SEARCH_ERROR:
                discoveredDevices.removeAllElements();
                inquiryState = 0;

                return;

            case DiscoveryListener.SERVICE_SEARCH_DEVICE_NOT_REACHABLE:
                break;

            case DiscoveryListener.SERVICE_SEARCH_NO_RECORDS:
                BluetoothMidlet.ignoreAddress(currentDeviceAddress);

                break;

        }

        processDiscoveredDevices();
    }

}
