package unnamed;

/**
 * A special purpose match for sending administrator messages
 *
 */
public final class AdminMatch extends Match {
    /**
     * setActive(true) notifies listeners and calls save(), which is empty here, so this match is
     * never stored.
     */
    public AdminMatch() {
	profile.setNickname(
	    "VicinityMatchAdmin");
	profile.setPhone("VicinityMatchAdmin");
	profile.setIntro("Vicinity Match administrator");
	status = 0;
	setActive(true);
    }

    /**
     * Not persisted. ProfileScreen refuses to delete a match whose isPersistent is false.
     */
    public final void save() { }
    public final boolean isPersistent() { return false; }
}
