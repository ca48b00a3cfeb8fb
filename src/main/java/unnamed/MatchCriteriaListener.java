/*
 * Singleton attribute map stored under the record name MATCH_CRITERIA_DATA. The first getInstance
 * call reads the stored record into the new instance, and save writes the current contents back
 * under the same name.
 */
package unnamed;

public final class MatchCriteriaListener extends UserAttributeMap {

	private static MatchCriteriaListener instance;
	
	private MatchCriteriaListener() {
		RecordStoreManager.getInstance().readRecord("MATCH_CRITERIA_DATA", this);
	}
	
	public static MatchCriteriaListener getInstance() {
		if(instance == null) {
			instance = new MatchCriteriaListener();
		}
		return instance;
	}
	
	public final void save() {
		RecordStoreManager.getInstance().save("MATCH_CRITERIA_DATA", this);
	}
}
