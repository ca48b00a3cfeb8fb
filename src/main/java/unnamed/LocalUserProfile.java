package unnamed;

/**
 * Record containing the user's profile attributes. This class is
 * a singleton
 *
 */
public final class LocalUserProfile extends AttributeStore {
    private static LocalUserProfile instance;

    /**
     * Fields are loaded from the store on first use. Changes persist only when save() is
     * called.
     */
    private LocalUserProfile() {
	RecordStoreManager.getInstance().readRecord(
	    "MATCH_USER_DATA", this);
    }

    public static LocalUserProfile getInstance() {
	if (instance == null) {
	    instance = new LocalUserProfile();
	}
	return instance;
    }

    /**
     * Writes back to the same record store the constructor read from.
     */
    public final void save() {
	RecordStoreManager.getInstance().save(
	    "MATCH_USER_DATA", this);
    }
}
