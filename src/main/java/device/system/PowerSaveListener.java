package device.system;

/**
 * listener which receive callback on power save mode changed
 */
public interface PowerSaveListener {
    /**
     * Called with the new power save mode state.
     */
    void onChanged(boolean power);
}
