package unnamed;

/**
 * Receives change notifications
 *
 */
public interface Observer {
    /**
     * subject is the object that changed, and eventCode says what kind of change it was.
     */
    public void onChange(Object subject, int eventCode);
}
