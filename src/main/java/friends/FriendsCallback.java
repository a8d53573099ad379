/*
 * Receives the outcome of a friends-list load: a success flag and the parsed friends.
 */
package friends;

import models.Friend;

import java.util.ArrayList;

public interface FriendsCallback {
    void onResult(boolean status, ArrayList<Friend> friends);
}
