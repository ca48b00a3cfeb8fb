/*
 * A single shared gateway to the device record stores. Reads run on the caller's thread and open
 * and close the named store each time. Saves serialize the record at once, and saves and deletes
 * are then handed to a job queue to run later. Records are KeyedRecord objects that read and write
 * themselves through Data streams, and their key is the record id within the store. The display
 * field is what a queued write uses to alert the user when the store is full.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.lcdui.Display;
import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;

public final class RecordStoreManager {
    private static RecordStoreManager instance;
    private JobQueue writeQueue = new JobQueue();

	public Display display;//used for reporting errors such as disk full

	private RecordStoreManager() {
    }

    public static RecordStoreManager getInstance() {
        if (instance == null) {
            instance = new RecordStoreManager();
        }
        return instance;
    }

    public final boolean readRecord(String fileName, KeyedRecord storableObj) {
        boolean result = false;
		RecordStore rs = null;
        try {
            // The store is opened without create, so a missing store throws and the method returns
            // false. Only the first enumerated record is parsed.
            rs = RecordStore.openRecordStore(fileName, false);
            RecordEnumeration re = rs.enumerateRecords(null, null, false);
            if (re.hasNextElement()) {
                int recordId = re.nextRecordId();
                result = parseRecord(rs, recordId, storableObj);
            }
        }
        catch (Exception e) {
        }
        finally {
            if (rs != null) {
                try {
                    rs.closeRecordStore();
                }
                catch (Exception e) {
                }
            }
        }
        return result;
    }


	public final boolean readAllRecords(String fileName, DataHolder data) {
		boolean result = false;
		RecordStore rs = null;
		try {
			rs = RecordStore.openRecordStore(fileName, false);
			RecordEnumeration re = rs.enumerateRecords(null, null, false);

			while (re.hasNextElement()) {
				int recordId = re.nextRecordId();

				// Each record id gets an object from the holder, keyed by that id so a later save
				// overwrites the same record. Only records that parse are passed back.
				KeyedRecord storableObj = data.getData();
				storableObj.setKey(recordId);
				if (parseRecord(rs, recordId, storableObj)) {
					data.setData(storableObj);
				}
			}

			// True means the store was opened and enumerated, even if some records failed to
			// parse.
			result = true;

		} catch (Exception e) {
		} finally {
			if (rs != null) {
				try {
					rs.closeRecordStore();
				} catch (Exception e) {
				}
			}
		}
		return result;
	}

	/**
	 * Never throws. Null record data and any exception both return false.
	 */
	private static boolean parseRecord(RecordStore rs, int recordId, KeyedRecord storableObj) {
		boolean result = false;

		try {
			byte[] data = rs.getRecord(recordId);
			if (data != null) {

				ByteArrayInputStream bis = new ByteArrayInputStream(data);
				DataInputStream dais = new DataInputStream(bis);

				result = storableObj.read(dais);
			}
        }
        catch (Exception e) {
        }
		return result;
    }

    public final void save(String fileName, KeyedRecord record) {
        //store serialized data to a byte array
        try {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();

            DataOutputStream dos = new DataOutputStream(bos);
            // Serialization happens now, on the caller's thread, so the queued task writes a
            // snapshot of the record. If write returns false, nothing is queued.
            boolean ready = record.write(dos);
            if (ready) {
				writeQueue.addJob(new RecordWriteTask(this, record, bos.toByteArray(), fileName));
            }
        }
        catch (IOException e) {
            e.printStackTrace();
        }
    }

    public final void deleteRecord(final String fileName, final KeyedRecord record) {
        writeQueue.addJob(new Job() {
            public final void execute() {
                RecordStore rs = null;
                try {

                    // The store is created if it is absent; in that case deleting the key fails
                    // and the error is only logged.
                    rs = RecordStore.openRecordStore(fileName, true);
                    rs.deleteRecord(record.getKey());

                }
                catch (Exception e) {
                    e.printStackTrace();
                }
                finally {
                    if (rs != null) {
                        try {
                            rs.closeRecordStore();
                        }
                        catch (Exception e) {
                        }
                    }
                }
            }
        });
    }
}
