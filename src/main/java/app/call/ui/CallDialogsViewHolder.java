package app.call.ui;

import app.dialog.GiftDemandDialog;

/**
 * Listener of the gift demand dialog of a call; the dialog's send button reaches the call through
 * owner.
 */
public class CallDialogsViewHolder implements GiftDemandDialog.GiftDemandListener {
    public final CallFragment.CallFragmentListener owner;

    public CallDialogsViewHolder(CallFragment.CallFragmentListener owner) {
        this.owner = owner;
    }
}
