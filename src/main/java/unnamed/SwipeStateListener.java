package unnamed;

/**
 * Told by SwipeButton when it is swiped to the end (active) or reset.
 */
public interface SwipeStateListener {

    void onStateChange(boolean active);
}
