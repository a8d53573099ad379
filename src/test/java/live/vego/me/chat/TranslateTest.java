/*
 * Checks auto-translation of a text received in the chat with user 1002. With the preference left
 * unset, the message gains a translation that shows under the original and is saved in its
 * MESSAGES row. With the translate preference set to false, no translation appears anywhere. Each
 * test resets the server, signs in and connects the other user before opening the chat.
 */
package live.vego.me.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.view.View;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.adapters.ChatAdapter;
import app.util.AppUtils;
import live.vego.me.Activites.ChatActivity;
import live.vego.me.testing.OtherUser;
import live.vego.me.testing.TestServer;
import models.ChatMessage;

/** Auto-translate of received texts, through Translator and the stand-in's translate endpoint. */
@RunWith(RobolectricTestRunner.class)
public class TranslateTest {
    private OtherUser omar;

    @Before
    public void setUp() {
        Chats.fresh();
        Chats.signIn("tok-alex");
        omar = OtherUser.connect("tok-omar", true);
    }

    @After
    public void tearDown() {
        omar.close();
        Chats.close();
    }

    @Test
    public void aTextInAnotherLanguageShowsWithItsTranslation() {
        ChatActivity chat = Chats.open(1002);
        Chats.send(omar, 1001, "msgType", 1, "text", "hola amigo", "lang", "es");
        ChatMessage got = Chats.received(chat, 1);
        // The translation arrives after the message itself, so it is awaited on its own.
        TestServer.await(() -> got.translation != null, 10000);
        assertEquals("[en] hola amigo", got.translation);
        ChatAdapter.TextViewHolder row = Chats.row(chat.recyclerView, chat.messages.indexOf(got));
        assertEquals("hola amigo", row.msgText.getText().toString());
        assertEquals(View.VISIBLE, row.translateText.getVisibility());
        assertEquals("[en] hola amigo", row.translateText.getText().toString());
        assertEquals(1, Chats.rows("MESSAGES", "msg_uuid=? AND msg_translate=?", got.uuid, "[en] hola amigo"));
    }

    @Test
    public void withAutoTranslateOffTheTextStaysAsSent() throws Exception {
        // Saved before the chat opens and before the text arrives.
        AppUtils.savePreference(Chats.app(), "translate", "false");
        ChatActivity chat = Chats.open(1002);
        Chats.send(omar, 1001, "msgType", 1, "text", "hola amigo", "lang", "es");
        ChatMessage got = Chats.received(chat, 1);
        // The absence of a translation can't be awaited, so a late one gets 1.5 s of real time
        // plus pending main-thread work before the check.
        Thread.sleep(1500);
        Chats.idle(100);
        assertNull(got.translation);
        // No row of the table may hold a translation, not only this message's row.
        assertEquals(0, Chats.rows("MESSAGES", "msg_translate IS NOT NULL"));
    }
}
