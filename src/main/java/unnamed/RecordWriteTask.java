/*
 * A queued job that writes one serialized record into a named record store. When the key is -1 it
 * adds a new record and stores the returned id as the key; otherwise it overwrites the record with
 * that key. A full store is reported with an alert that stays until dismissed, and other failures
 * are ignored.
 */
package unnamed;

import ui.AlertDisplay;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Display;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreFullException;

public final class RecordWriteTask implements Job {
	private byte[] data;
	private String storeName;
	private KeyedRecord record;

	public RecordWriteTask(RecordStoreManager mgr, KeyedRecord record, byte[] data, String storeName) {
		this.data = data;
		this.storeName = storeName;
		this.record = record;
	}

	public final void execute() {
		RecordStore rs = null;
		try {
			rs = RecordStore.openRecordStore(storeName, true);
			if (record.getKey() == -1) {
				record.setKey(rs.addRecord(data, 0, data.length));
			} else {
				rs.setRecord(record.getKey(), data, 0, data.length);
			}
		}
		catch (RecordStoreFullException e) {
			//report error
			final Display display = RecordStoreManager.getInstance().display;
			// The alert is shown through callSerially, so it is built on the display's event
			// thread rather than in this job.
			display.callSerially(new Runnable() {
				public void run() {
					Alert alert = new Alert(
						"Error",
						"Disk space is full. Application may not function properly - please delete data to free space.",
						null,
						AlertType.ERROR);
					alert.setTimeout(Alert.FOREVER);
					AlertDisplay.show(display, alert);
				}
			});

		}
		catch (Exception e) {
		}
		finally {
			if (rs != null) {
				try {
					rs.closeRecordStore();
				}
				catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}
}
