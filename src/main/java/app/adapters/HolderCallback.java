/*
 * Wraps a chat media row's holder as the host object PayForMediaDialog expects.
 */
package app.adapters;

import app.dialog.PayForMediaDialog;

public class HolderCallback implements PayForMediaDialog.PayForMediaHost {
    public final ChatAdapter.MediaViewHolder holder;

    public HolderCallback(ChatAdapter.MediaViewHolder holder) {
        this.holder = holder;
    }
}
