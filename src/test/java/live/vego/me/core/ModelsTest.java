/*
 * Checks that model and storage code keeps values in the fields the screens read. It covers a user
 * parsed from the server's JSON, a chat message saved to and reloaded from ChatDatabase, an age
 * computed from a birth date, a UserProfile passed through a Parcel, and a chat database upgraded
 * from schema version 9. Each round trip is compared field by field, so a value written under one
 * name and read under another fails here.
 */
package live.vego.me.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.database.sqlite.SQLiteDatabase;

import app.database.ChatDatabase;
import app.model.SendStatus;

import java.util.ArrayList;
import java.util.Calendar;

import live.vego.me.Activites.SplashActivity;
import live.vego.me.testing.TestServer;

import models.ChatItem;
import models.ChatMessage;
import models.Profile;
import models.UserProfile;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stub.server.StubServer;

/** Issue 4: values are read where they were written. */
@RunWith(RobolectricTestRunner.class)
public class ModelsTest {

    @Test
    public void aUserFromTheServersReplyKeepsCoinsAvatarAndLanguagesWhereTheScreensReadThem() throws Exception {
        StubServer server = TestServer.start();
        // reset() restores the seeded users, so userJson(1002) returns the known record.
        server.reset();
        JSONObject user = new JSONObject(server.userJson(1002));
        // loadUser fills the static SplashActivity.currentUser, which the assertions then read.
        SplashActivity.loadUser(RuntimeEnvironment.getApplication(), user);
        assertEquals(1002, SplashActivity.currentUser.userId);
        // JSON keys and fields differ by name: balance lands in charge and status lands in bio.
        assertEquals(user.getInt("balance"), SplashActivity.currentUser.charge);
        assertEquals(user.getString("profileImg"), SplashActivity.currentUser.profileImg);
        assertEquals(user.getString("status"), SplashActivity.currentUser.bio);
        // The user has two languages with "ar" first, so their order must be kept.
        assertEquals("ar", SplashActivity.currentUser.languageCodes.get(0));
        assertEquals(2, SplashActivity.currentUser.languageCodes.size());
    }

    @Test
    public void aStoredMessageComesBackWithTheSameFieldsAfterADayRow() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ChatDatabase db = ChatDatabase.getInstance(app);
        // A fixed epoch-millisecond time lets the reloaded time be compared exactly; the final
        // true is checked later as isSender.
        ChatMessage sent = ChatMessage.createTextMessage(1003, "uuid-1", 1700000000000L, "hello", true);
        sent.translation = "bonjour";
        db.saveMessage(sent, new ChatItem(1003, "Lina", "https://x/lina.png", "kr"));

        // Page 0 for chat 1003 holds two entries: a day row of type 8, followed by the message
        // itself.
        ArrayList<ChatMessage> page = db.getMessages(1003, 0);
        assertEquals(2, page.size());
        assertEquals(8, page.get(0).type);
        ChatMessage back = page.get(1);
        assertEquals("uuid-1", back.uuid);
        assertEquals(1700000000000L, back.time);
        assertEquals(1, back.type);
        assertEquals("hello", back.data.optString("msg"));
        assertEquals("bonjour", back.translation);
        assertTrue(back.isSender);
        assertEquals(SendStatus.ERROR, back.status);
    }

    @Test
    public void aBirthdayTenDaysAgoCountsAsPassed() {
        // Going back 20 years and then 10 more days puts the birthday ten days in the past, so the
        // age must be 20, not 19. The date string is passed as the assertion message so that a
        // failure shows it.
        Calendar born = Calendar.getInstance();
        born.add(Calendar.YEAR, -20);
        born.add(Calendar.DATE, -10);
        // Formatted as yyyy/MM/dd with Locale.US, the same shape as the profile dates used
        // elsewhere, such as "1998/04/12".
        String date = new java.text.SimpleDateFormat("yyyy/MM/dd", java.util.Locale.US).format(born.getTime());
        assertEquals(date, 20, Profile.calculateAge(date));
    }

    @Test
    public void aPremiumVerifiedProfileKeepsBothFlagsThroughAParcel() {
        UserProfile sent = new UserProfile(1003, "Lina", "1998/04/12", "https://x/lina.png", "female", "kr", 48,
                new org.json.JSONArray().put("ko"), new ArrayList<>());
        // Both flags are set after construction, so the test confirms that writeToParcel carries
        // them as well.
        sent.isOffline = true;
        sent.verified = true;
        android.os.Parcel parcel = android.os.Parcel.obtain();
        sent.writeToParcel(parcel, 0);
        // The read position must return to 0 before CREATOR reads back what was written.
        parcel.setDataPosition(0);
        UserProfile back = UserProfile.CREATOR.createFromParcel(parcel);
        parcel.recycle();
        assertTrue(back.isOffline && back.verified);
        assertEquals(48, back.callPrice);
    }

    @Test
    public void aVersion9DatabaseHasTheBlockListAndFriendsAfterTheUpgrade() {
        Application app = RuntimeEnvironment.getApplication();
        // the chat list of an install at version 9, before the block list and the friends
        app.getDatabasePath("VegoLive").getParentFile().mkdirs();
        // A database holding only CHAT_LIST and stamped version 9 gives ChatDatabase an old file
        // to upgrade when it opens.
        SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(app.getDatabasePath("VegoLive"), null);
        old.execSQL("CREATE TABLE CHAT_LIST (id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, userId INTEGER NOT NULL UNIQUE, "
                + "fullname text NOT NULL, profileImg text NOT NULL, country text)");
        old.setVersion(9);
        old.close();
        ChatDatabase db = new ChatDatabase(app);
        // If the upgrade had not added the block and friends tables, these lookups would hit
        // missing tables instead of returning false.
        assertFalse(db.isBlocked(1003));
        assertFalse(db.isFriend(1003));
        db.close();
    }
}
