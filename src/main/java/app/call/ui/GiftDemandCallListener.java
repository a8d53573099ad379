package app.call.ui;

import app.dialog.GiftDemandDialog;

/**
 * Listener of the gift demand dialog of a call; the dialog's send button reaches the call through
 * owner.
 */
public class GiftDemandCallListener implements GiftDemandDialog.GiftDemandListener {
    /**
     * Final; the listener keeps the same owner for its whole life.
     */
    public final CallFragment.CallFragmentListener owner;

    public GiftDemandCallListener(CallFragment.CallFragmentListener owner) {
        this.owner = owner;
    }
}
