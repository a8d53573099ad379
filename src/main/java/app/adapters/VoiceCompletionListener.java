/*
 * When a voice message finishes playing, resets its row. The seek bar goes back to 0, the play
 * icon returns (white when isSender is true, black otherwise), and pending progress updates are
 * removed from the holder's handler.
 */
package app.adapters;

import android.media.MediaPlayer;

import live.vego.me.R;

public class VoiceCompletionListener  implements MediaPlayer.OnCompletionListener{
        public final ChatAdapter.VoiceViewHolder holder;

        public VoiceCompletionListener(final ChatAdapter.VoiceViewHolder holder) {
            this.holder = holder;
        }

        @Override
        public void onCompletion(MediaPlayer mp) {
            holder.seekBar.setProgress(0);
            holder.playBtn.setImageDrawable(holder.adapter.context.getResources().getDrawable(holder.voiceMessage.isSender ? R.drawable.ic_play_white : R.drawable.ic_play_black));
            holder.progressHandler.removeCallbacks(holder.progressUpdater);
        }
    }
