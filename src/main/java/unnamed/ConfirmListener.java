package unnamed;

/**
 * Receives the answer of a ConfirmDialog.
 */
public interface ConfirmListener {
    public void onConfirm(boolean confirmed);
}
