package listeners;

/**
 * Marker interface with no members: the "privateCallState" handler (PrivateCallFragment.CallHandler).
 */
public interface CallStateListener {
}
