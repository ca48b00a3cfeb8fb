/*
 * Runs a Bluetooth extension that finds the local device, keeps an advertising server and a device
 * inquiry going, and swaps user data with peers over stream connections. initialize looks up the
 * LocalDevice with retries and only then restarts the server and resumes discovery. open pauses
 * both services and close shuts them down and drops them. A synchronized counter limits how many
 * connections run at once. Candidates read from peers go to the MatchList singleton, which also
 * answers whether an address is unknown and records ignored ones.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Vector;

import javax.bluetooth.BluetoothStateException;
import javax.bluetooth.LocalDevice;
import javax.bluetooth.RemoteDevice;
import javax.microedition.io.InputConnection;
import javax.microedition.io.OutputConnection;
import javax.microedition.io.StreamConnection;

public class BluetoothMidlet extends Extension
{
    /**
     * Connections granted by tryAcquire and not yet released; read and changed only inside the
     * synchronized methods.
     */
    private int activeCount = 0;
    private DeviceDiscoverer inquiry = null;
    private BluetoothServer advertiser = null;
    public LocalDevice localDevice;
    public MatchCandidate userData;

    public BluetoothMidlet()
    {
        inquiry = new DeviceDiscoverer(this);
        advertiser = new BluetoothServer(this);
    }

    public final boolean initialize()
    {
        boolean success = false;
        // Up to six attempts (i = 0 to 5). Once localDevice is set, the lookup is skipped, so an
        // earlier success counts at once.
        for (int i = 0; !success && i <= 5; i++)
        {
            try
            {
                if (null == localDevice)
                {
                    localDevice = LocalDevice.getLocalDevice();
                }
                success = true;
            }
            catch (BluetoothStateException e)
            {
            }

            if (!success)
            {
                try
                {
                    // The pause also follows the sixth failure, so a total failure costs about 1.8
                    // s of sleeping before false is returned.
                    Thread.sleep(300);
                }
                catch (Exception e)
                {

                }
            }
        }

        if (success)
        {
            // The server and inquiry are started only when a local device was obtained.
            advertiser.restart();
            inquiry.resumeDiscovery();
        }

        return success;
    }

    public final void open()
    {
        // Both services are paused, not shut down, so they can be resumed later through initialize
        // or setScanning.
        advertiser.pause();
        inquiry.pause();
    }

    public final void close()
    {
        // The null checks let close run twice without harm. Afterwards the fields are null, so
        // open, initialize and setScanning must not be called on this instance again.
        if (null != advertiser)
        {
            advertiser.shutdown();
            advertiser = null;
        }

        if (null != inquiry)
        {
            inquiry.shutdown();
            inquiry = null;
        }
    }

    /**
     * Scanning is the device inquiry: off while the server has connections to handle.
     */
    public final void setScanning(boolean scanning)
    {
        if (scanning)
        {
            inquiry.resumeDiscovery();
        }
        else
        {
            inquiry.pause();
        }
    }

    /**
     * The server has no more connections queued, so scanning goes on.
     */
    public final void onIdle()
    {
        setScanning(true);
    }

    public final synchronized boolean tryAcquire(boolean limitConnections)
    {
        // if limit is not set, or it is set but no connection is currently active
        boolean result = false;

        // With limitConnections true, only a caller arriving at activeCount 0 gets true (0 to 1);
        // the next gets false and the count stays 1. With the limit off, the count always grows.
        if (!limitConnections || 0 >= activeCount)
        {
            activeCount++;
            result = true;
        }

        return result;
    }

    public final synchronized void release()
    {
        // An unmatched release cannot push the count below zero.
        if (activeCount > 0)
        {
            activeCount--;
        }
    }

    /*
	 *  opens up connection and sends user data over to the other device
	 */
    public final void sendUserData(StreamConnection connection)
    {
        DataOutputStream out = null;
        try
        {
            // StreamConnection extends OutputConnection, so this cast holds for any connection
            // passed in.
            out = ((OutputConnection) connection).openDataOutputStream();

            // userData must be assigned first; a NullPointerException here is not among the caught
            // exceptions.
            userData.writeToStream(out);

            out.flush();
            Thread.sleep(250);
        }
        catch (IOException e)
        {
        }
        catch (InterruptedException f)
        {
        }
        finally
        {
            // Write, sleep and close failures are all swallowed, so the caller never learns
            // whether the data went out.
            if (null != out)
            {
                try
                {
                    out.close();
                }
                catch (IOException f)
                {
                }
            }
        }
    }

    /*
	 * open up a stream connection. read user information from it and return a
	 * match candidate
	 */
    public static MatchCandidate readUserData(StreamConnection connection)
    {
        boolean read = false;
        // The candidate is returned only if readFromStream reports success; a false result or any
        // exception yields null.
        MatchCandidate candidate = new MatchCandidate();

        DataInputStream in = null;
        try
        {
            in = ((InputConnection) connection).openDataInputStream();
            WaitingDataInput input = new WaitingDataInput(in);

            if (candidate.readFromStream(input))
            {
                // once user data is read, the address can be retrieved directly
                RemoteDevice remoteDevice = RemoteDevice.getRemoteDevice(connection);
                if (null != remoteDevice)
                {
                    // The peer's Bluetooth address is stored in the profile's email field,
                    // replacing whatever was read.
                    candidate.profile.setEmail(remoteDevice.getBluetoothAddress());
                }
                read = true;
            }

        }
        catch (Exception e)
        {
        }
        finally
        {
            if (null != in)
            {
                try
                {
                    in.close();
                }
                catch (IOException e)
                {
                }
            }
        }

        if (!read)
        {
            candidate = null;
        }

        return candidate;
    }

    /**
     * True when MatchList neither holds nor ignores the address. Nothing is added.
     */
    public static boolean isUnknownAddress(String address)
    {
        return MatchList.getInstance().isUnknown(address);
    }

    public final void addCandidates(Vector candidates)
    {
        // Help is shown only when addMatches returns true.
        if (MatchList.getInstance().addMatches(candidates))
        {
            super.manager.showHelp();
        }
    }

    public static void ignoreAddress(String address)
    {
        MatchList.getInstance().rejectDevice(address);
    }
}
