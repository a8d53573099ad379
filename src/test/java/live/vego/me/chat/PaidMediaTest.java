/*
 * Covers paid media in the chat with user 1002: sending a priced photo, unlocking one with coins,
 * and being refused when the balance is short. Each test starts from a reset server through
 * Chats.fresh, signs in as the owner of tok-alex, connects a second socket client with tok-omar
 * and opens the chat. From there it works the dialogs ChatActivity shows and reads the outcome
 * from the activity's message list, the laid-out rows, the server's coin ledger, the cached user
 * and the local MESSAGES table.
 */
package live.vego.me.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import app.adapters.ChatAdapter;
import app.dialog.PayForMediaDialog;
import app.dialog.PickMediaDialog;
import app.dialog.SendMediaPriceDialog;
import live.vego.me.Activites.ChargeActivity;
import live.vego.me.Activites.ChatActivity;
import live.vego.me.Activites.MediaViewActivity;
import live.vego.me.Activites.SplashActivity;
import live.vego.me.R;
import live.vego.me.testing.OtherUser;
import live.vego.me.testing.TestServer;
import models.ChatMessage;

@RunWith(RobolectricTestRunner.class)
public class PaidMediaTest {
    /**
     * The second user's socket client. It stays null when a test fails before connecting, which is
     * why tearDown checks it.
     */
    private OtherUser omar;

    @Before
    public void setUp() {
        Chats.fresh();
    }

    @After
    public void tearDown() {
        if (omar != null) omar.close();
        Chats.close();
    }

    /**
     * Delivers the tap as an ACTION_DOWN then an ACTION_UP touch at 0,0 with one shared timestamp.
     * This reaches listeners that watch touch events, which performClick alone never calls.
     */
    private static void press(View button) {
        long now = SystemClock.uptimeMillis();
        button.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 0, 0, 0));
        button.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 0, 0, 0));
    }

    /**
     * Each read waits up to 5 s for the next chat payload and skips any whose msgType differs. A
     * null read means the wanted type never came, so the test fails.
     */
    private static JSONObject nextOfType(OtherUser user, int type) throws Exception {
        for (JSONObject got; (got = user.next("chat", 5000)) != null; ) if (got.getInt("msgType") == type) return got;
        throw new AssertionError("no chat of type " + type);
    }

    @Test
    public void aPhotoIsSentAsPaidMediaAndShowsWhenItIsSeen() throws Exception {
        Chats.signIn("tok-alex");
        omar = OtherUser.connect("tok-omar", true);
        ChatActivity chat = Chats.open(1002);
        chat.chatBoxView.sendMediaButton.performClick();
        ((PickMediaDialog) Chats.dialog()).selectImgBtn.performClick();
        // The picker is started for a result, so the shadow holds it in its result queue rather
        // than in the plain started-activity queue.
        ShadowActivity.IntentForResult pick = shadowOf(chat).getNextStartedActivityForResult();
        assertEquals(250, pick.requestCode);
        // A real 120 by 80 JPEG in the cache dir gives the app a decodable file behind the uri it
        // gets back.
        File photo = new File(chat.getCacheDir(), "photo.jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(120, 80, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        shadowOf(chat).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));

        // Handing the picked uri back makes the activity show the price dialog.
        SendMediaPriceDialog price = (SendMediaPriceDialog) Chats.dialog();
        // Three touches from the dialog's start give a price of 3. The counter shows it here, and
        // the payload and the row repeat it below.
        for (int i = 0; i < 3; i++) press(price.findViewById(R.id.SendMediaPrice_increaseBtn));
        assertEquals("3", price.counterText.getText().toString());
        // The bitmap loads asynchronously, so the test waits for it before tapping send.
        TestServer.await(() -> price.bitmap != null, 10000);
        price.sendBtn.performClick();
        TestServer.await(() -> Chats.last(chat, 6) != null, 15000);
        ChatMessage media = Chats.last(chat, 6);
        // The payload carries the price, a thumbnail and a positive mediaId, but an empty url, so
        // the photo itself is not in it.
        JSONObject got = nextOfType(omar, 6);
        assertEquals(3, got.getInt("price"));
        assertEquals("", got.getString("url"));
        assertTrue(got.getInt("mediaId") > 0);
        assertFalse(got.getString("thumb").isEmpty());
        ChatAdapter.MediaViewHolder row = Chats.row(chat.recyclerView, chat.messages.indexOf(media));
        assertEquals("3", row.priceText.getText().toString());

        // A type 11 payload that echoes the media's uuid marks the media seen. The flag lands in
        // the message's JSON in memory and in its stored row.
        Chats.send(omar, 1001, "msgType", 11, "uuid", media.uuid);
        TestServer.await(() -> media.data.optBoolean("isUserSee"), 5000);
        assertEquals(1, Chats.rows("MESSAGES", "msg_uuid=? AND msg_data LIKE '%isUserSee%'", media.uuid));
    }

    /**
     * The other user sends a type 6 photo priced 20 with the given url. It must arrive with an
     * empty url, and its laid-out row is returned for tapping.
     */
    private ChatAdapter.MediaViewHolder lockedPhotoFromOmar(ChatActivity chat, String url) {
        Chats.send(omar, 1001, "msgType", 6, "url", url, "price", 20, "thumb", "");
        ChatMessage media = Chats.received(chat, 6);
        assertEquals("", media.data.optString("url"));
        return Chats.row(chat.recyclerView, chat.messages.indexOf(media));
    }

    @Test
    public void aPaidPhotoIsUnlockedWithCoinsAndOpensInTheViewer() throws Exception {
        Chats.signIn("tok-alex");
        omar = OtherUser.connect("tok-omar", true);
        ChatActivity chat = Chats.open(1002);
        String url = Chats.server.apiBase() + "media/4242.jpg";
        lockedPhotoFromOmar(chat, url).itemView.performClick();
        PayForMediaDialog pay = (PayForMediaDialog) Chats.dialog();
        pay.findViewById(R.id.PayForMediaDialog_okeyBtn).performClick();
        TestServer.await(() -> !pay.isShowing(), 10000);
        ChatMessage media = Chats.last(chat, 6);
        assertEquals(url, media.data.optString("url"));
        // Paying 20 out of the seeded 500 leaves 480, both on the server and in the cached user.
        assertEquals(480, Chats.server.coins(1001));
        assertEquals(480, SplashActivity.currentUser.charge);
        // Unlocking also sends the sender a type 11 receipt carrying that message's uuid.
        assertEquals(media.uuid, nextOfType(omar, 11).getString("uuid"));

        while (Chats.next() != null) ;
        // Because started activities were drained just above, the next one read is the viewer this
        // tap opens.
        ChatAdapter.MediaViewHolder row = Chats.row(chat.recyclerView, chat.messages.indexOf(media));
        row.itemView.performClick();
        Intent view = Chats.next();
        assertEquals(MediaViewActivity.class.getName(), view.getComponent().getClassName());
        // The viewer receives the unlocked url as the first entry of its data list.
        assertEquals(url, view.getStringArrayListExtra("data").get(0));
    }

    @Test
    public void withTooFewCoinsNothingIsUnlockedOrDeducted() {
        // Set before sign-in, so the loaded user starts with 5 coins, below the price of 20.
        Chats.server.setCoins(1001, 5);
        Chats.signIn("tok-alex");
        omar = OtherUser.connect("tok-omar", true);
        ChatActivity chat = Chats.open(1002);
        lockedPhotoFromOmar(chat, Chats.server.apiBase() + "media/4243.jpg").itemView.performClick();
        PayForMediaDialog pay = (PayForMediaDialog) Chats.dialog();
        while (Chats.next() != null) ;
        // The queue was drained just before this tap, so the only start left afterwards is the
        // charge screen.
        pay.findViewById(R.id.PayForMediaDialog_okeyBtn).performClick();
        TestServer.await(() -> !pay.isShowing(), 10000);
        assertEquals(chat.getString(R.string.no_coins_enough_for_pay), ShadowToast.getTextOfLatestToast());
        assertEquals(ChargeActivity.class.getName(), Chats.next().getComponent().getClassName());
        // The message keeps its empty url, and both balances stay at 5.
        assertEquals("", Chats.last(chat, 6).data.optString("url"));
        assertEquals(5, Chats.server.coins(1001));
        assertEquals(5, SplashActivity.currentUser.charge);
    }
}
