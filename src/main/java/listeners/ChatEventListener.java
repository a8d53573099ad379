/*
 * Callbacks for chat events: a received gift, plus start and stop notifications.
 */
package listeners;

import models.GiftItem;

public interface ChatEventListener {
    void onGiftReceived(GiftItem giftItem);
    void onStart();
    void onStop();
}
