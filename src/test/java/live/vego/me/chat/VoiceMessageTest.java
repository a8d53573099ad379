/*
 * Follows a voice message through recording, upload, sending, playback and download. The record
 * dialog first fails to upload an empty file and offers a retry, then sends once bytes are
 * written. The other user gets a url but no local path. Rows play through Robolectric's
 * MediaPlayer shadow once media info is registered for their path. The other user's replies are
 * fetched over HTTPS on the first tap and play on a later tap, which stops the earlier row's
 * player.
 */
package live.vego.me.chat;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.media.MediaPlayer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.nio.file.Files;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSocketFactory;

import app.adapters.ChatAdapter;
import app.dialog.RecordAudioDialog;
import app.net.request.RequestQueueProvider;
import live.vego.me.Activites.ChatActivity;
import live.vego.me.R;
import live.vego.me.testing.OtherUser;
import live.vego.me.testing.TestServer;
import models.ChatMessage;

@RunWith(RobolectricTestRunner.class)
public class VoiceMessageTest {
    private OtherUser omar;

    @After
    public void tearDown() {
        omar.close();
        Chats.close();
    }

    @Test
    public void aRecordedVoiceMessageIsUploadedSentAndPlays() throws Exception {
        Chats.fresh();
        Chats.signIn("tok-alex");
        omar = OtherUser.connect("tok-omar", true);
        ChatActivity chat = Chats.open(1002);
        chat.chatBoxView.audioButton.performClick();
        RecordAudioDialog record = (RecordAudioDialog) Chats.dialog();
        Chats.idle(10);
        // The send button becomes enabled only after time passes on the main looper, so each poll
        // advances its clock by 300 ms.
        TestServer.await(() -> {
            Chats.idle(300);
            return record.sendBtn.isEnabled();
        }, 10000);
        // nothing recorded: the server refuses the empty file, and the dialog keeps it and offers a retry
        record.sendBtn.performClick();
        // The uploading flag clears once the refused upload has ended.
        TestServer.await(() -> !record.uploading, 10000);
        assertTrue(record.isShowing());
        assertEquals(Chats.app().getString(R.string.retry), record.sendBtn.getText().toString());
        // what the microphone would have written
        Files.write(record.outputFile.toPath(), new byte[4096]);
        record.sendBtn.performClick();
        TestServer.await(() -> Chats.last(chat, 5) != null, 15000);
        ChatMessage voice = Chats.last(chat, 5);
        assertFalse(record.isShowing());
        JSONObject got = omar.next("chat", 5000);
        assertEquals(5, got.getInt("msgType"));
        assertTrue(got.getString("url").endsWith(".3gp"));
        // Only the url travels to the other user, not the local path.
        assertFalse(got.has("path"));

        String path = voice.data.getString("path");
        // Registering a 3000 ms duration for this path lets the shadow player prepare and start
        // it.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo(3000, 0));
        ChatAdapter.VoiceViewHolder row = Chats.row(chat.recyclerView, chat.messages.indexOf(voice));
        row.playBtn.performClick();
        assertTrue(row.mediaPlayer.isPlaying());
        // paused and played again: the paused player is released, not left behind
        MediaPlayer first = row.mediaPlayer;
        row.playBtn.performClick();
        row.playBtn.performClick();
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(first).getState());
        assertTrue(row.mediaPlayer.isPlaying());

        // Omar answers twice with that recording: the first taps download them, the next one plays.
        Chats.send(omar, 1001, "msgType", 5, "url", got.getString("url"), "duration", 3000);
        ChatMessage reply = Chats.received(chat, 5);
        Chats.send(omar, 1001, "msgType", 5, "url", got.getString("url"), "duration", 3000);
        // Both replies have type 5, so the second one is recognised by being a different object
        // from the first.
        TestServer.await(() -> Chats.last(chat, 5) != reply, 10000);
        ChatMessage again = Chats.last(chat, 5);
        ChatAdapter.VoiceViewHolder replyRow = Chats.row(chat.recyclerView, chat.messages.indexOf(reply));
        ChatAdapter.VoiceViewHolder againRow = Chats.row(chat.recyclerView, chat.messages.indexOf(again));
        // These are process-wide defaults, so they are saved here and restored in finally for
        // later tests.
        SSLSocketFactory factory = HttpsURLConnection.getDefaultSSLSocketFactory();
        HostnameVerifier verifier = HttpsURLConnection.getDefaultHostnameVerifier();
        try {
            // the device trusts the stand-in's certificate, as the app's own requests pin it
            HttpsURLConnection.setDefaultSSLSocketFactory(RequestQueueProvider.createSocketFactory());
            // Each host name is checked as if it were the name the server's certificate is issued
            // for.
            HttpsURLConnection.setDefaultHostnameVerifier((host, session) -> verifier.verify("service.example", session));
            replyRow.playBtn.performClick();
            againRow.playBtn.performClick();
            // Both taps start a download, and each download fills in its message's path.
            TestServer.await(() -> !reply.data.optString("path").isEmpty() && !again.data.optString("path").isEmpty(), 10000);
        } finally {
            HttpsURLConnection.setDefaultSSLSocketFactory(factory);
            HttpsURLConnection.setDefaultHostnameVerifier(verifier);
        }
        // The downloaded file is as long as the 4096 bytes uploaded.
        assertEquals(4096, new File(reply.data.getString("path")).length());
        // each download has a file of its own, also when both finish within the same second
        assertNotEquals(reply.data.getString("path"), again.data.getString("path"));
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(reply.data.getString("path")), new ShadowMediaPlayer.MediaInfo(3000, 0));
        replyRow.playBtn.performClick();
        assertTrue(replyRow.mediaPlayer.isPlaying());
        // Starting the reply's player leaves the first row's player stopped.
        assertFalse(row.mediaPlayer.isPlaying());
    }
}
