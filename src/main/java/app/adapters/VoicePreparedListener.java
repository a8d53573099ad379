/*
 * Once the player is prepared, moves it to the point the seek bar shows and starts the holder's
 * progress updates.
 */
package app.adapters;

import android.media.MediaPlayer;

public class VoicePreparedListener implements MediaPlayer.OnPreparedListener {
        public final ChatAdapter.VoiceViewHolder holder;

        public VoicePreparedListener(final ChatAdapter.VoiceViewHolder holder) {
            this.holder = holder;
        }

        @Override
        public void onPrepared(MediaPlayer mp) {
            int currentProgress = holder.seekBar.getProgress();
            // The seek bar is read as a percent: a 20000 ms clip at progress 25 seeks to 5000 ms.
            int newPosition = mp.getDuration() * currentProgress / 100;
            mp.seekTo(newPosition);
            holder.progressHandler.post(holder.progressUpdater);
        }
    }
