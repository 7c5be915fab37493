package unnamed;

/**
 * Told when a waiting-list entry changed on the server, so the list can be loaded again.
 */
public interface WaitingListChangeListener {

    void onWaitingListChanged(String waitingListId);
}
