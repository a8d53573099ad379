package live.vego.me.Activites;

import listeners.RoomMarker;

/**
 * The match handler MeetActivity hands to SocketManager for "findPeer" and "matching_errors".
 */
public class MeetActivityHandler implements RoomMarker {
    /**
     * Held for as long as this handler is kept, so the match results reach this screen.
     */
    public final MeetActivity activity;

    public MeetActivityHandler(MeetActivity activity) {
        this.activity = activity;
    }
}
