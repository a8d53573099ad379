/*
 * Stores chats, messages, call history, blocked users and friends in a local SQLite database. When
 * a chat list fragment is attached, it also updates that fragment's list to match new chats and
 * messages. getInstance returns one shared helper that opens the database. onCreate builds all
 * five tables and posts two system messages, and onUpgrade adds or rebuilds tables for specific
 * older versions. saveMessage makes sure a CHAT_LIST row exists, through insertChat, before it
 * stores the message, then refreshes the list entry's preview, time, unread counts and position.
 * getMessages loads messages in pages by id and inserts day separator entries computed with
 * daysBetween and formatDayLabel.
 */
package app.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.view.View;

import app.util.AppUtils;

import app.discover.ChatListFragment;
import models.CallHistoryModel;
import models.ChatItem;
import models.Friend;
import models.ChatMessage;
import app.model.SendStatus;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import live.vego.me.R;

import org.json.JSONException;
import org.json.JSONObject;

public class ChatDatabase extends SQLiteOpenHelper {
    public final Context context;
    /**
     * Shared helper created lazily by getInstance; every caller that goes through getInstance uses
     * this one object.
     */
    public static ChatDatabase instance;
    /**
     * Set from outside the class. While it is null, inserts still reach the database but no list,
     * counter or adapter is touched.
     */
    public ChatListFragment chatFragment;

    public ChatDatabase(Context context) {
        // Uses the name from AppUtils when it is non-empty and a fixed default otherwise; schema
        // version 17 decides whether onCreate or onUpgrade runs.
        super(context, (!AppUtils.getDatabaseName(context).isEmpty()) ? AppUtils.getDatabaseName(context) : "VegoLive", null, 17);
        this.context = context;
    }

    public static ChatDatabase getInstance(Context context) {
        if (instance == null)
            instance = new ChatDatabase(context.getApplicationContext());
        return instance;
    }


    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        // CHAT_LIST has one row per partner userId. The UNIQUE column and the unique index both
        // reject a second row for the same user.
        sqLiteDatabase.execSQL("CREATE TABLE CHAT_LIST ( " +
                "id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, " +
                "userId INTEGER NOT NULL UNIQUE, " +
                "fullname text NOT NULL, " +
                "profileImg text NOT NULL," +
                "country text" +
                ")");
        sqLiteDatabase.execSQL("CREATE UNIQUE INDEX user_idx ON CHAT_LIST (userId);");

        // chat_id holds the partner's userId, which matches CHAT_LIST.userId. msg_uuid is UNIQUE,
        // so inserting the same message twice fails instead of creating a copy.
        sqLiteDatabase.execSQL("CREATE TABLE MESSAGES ( " +
                "id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, " +
                "chat_id INTEGER NOT NULL, " +
                "msg_uuid TEXT NOT NULL UNIQUE, " +
                "msg_date INTEGER DEFAULT NULL," +
                "msg_type TINYINT(1) NOT NULL," +
                "msg_data TEXT NOT NULL," +
                "msg_translate TEXT DEFAULT NULL," +
                "msg_is_sender TINYINT(1) DEFAULT 0," +
                "msg_is_delevered TINYINT(1) DEFAULT 0," +
                "msg_is_readed TINYINT(1) DEFAULT 0" +
                ");");
        sqLiteDatabase.execSQL("CREATE INDEX chat_idx ON MESSAGES (chat_id);");
        sqLiteDatabase.execSQL("CREATE INDEX msg_uuidx ON MESSAGES (msg_uuid);");

        // Call history rows are grouped by type, which getHistory filters on; start and end times
        // are kept apart from the entry date.
        sqLiteDatabase.execSQL("CREATE TABLE HISTORY ( " +
                "id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, " +
                "type TINYINT(1) DEFAULT 0," +
                "userId INTEGER NOT NULL, " +
                "name TEXT NOT NULL," +
                "profile TEXT DEFAULT NULL," +
                "date INTEGER DEFAULT NULL," +
                "start_time INTEGER DEFAULT NULL," +
                "end_time INTEGER DEFAULT NULL " +
                ");");
        sqLiteDatabase.execSQL("CREATE INDEX history_type ON HISTORY (type);");

        sqLiteDatabase.execSQL("CREATE TABLE BLOCK_LIST ( " +
                "id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, " +
                "userId INTEGER NOT NULL UNIQUE, " +
                "fullname text NOT NULL, " +
                "profile text NOT NULL," +
                "date INTEGER DEFAULT NULL" +
                ")");
        sqLiteDatabase.execSQL("CREATE UNIQUE INDEX block_user_idx ON BLOCK_LIST (userId);");

        // friendId is the primary key and userId is also unique, so replaceFriends drops any
        // incoming friend that repeats either value.
        sqLiteDatabase.execSQL("CREATE TABLE FRIENDS( " +
                "friendId INTEGER PRIMARY KEY NOT NULL, " +
                "userId INTEGER NOT NULL UNIQUE, " +
                "fullname TEXT NOT NULL, " +
                "profile TEXT NOT NULL, " +
                "country TEXT DEFAULT NULL, " +
                "date INTEGER DEFAULT NULL, " +
                "isAgent TINYINT(1) DEFAULT 0" +
                ")");
        sqLiteDatabase.execSQL("CREATE UNIQUE INDEX friends_idx ON FRIENDS (friendId);");
        sqLiteDatabase.execSQL("CREATE UNIQUE INDEX friends_user_idx ON FRIENDS (userId);");

        // Runs only when the database is first created, so a fresh install starts with these two
        // system texts and an upgrade does not repeat them.
        ChatListFragment.postSystemText(context, String.format(context.getString(R.string.welcome_system_msg), context.getString(R.string.app_name)));
        ChatListFragment.postSystemText(context, context.getString(R.string.attention_system_msg));
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {
        // Each branch matches specific old and new version pairs. Any pair not listed runs no
        // statements here; the last one (FRIENDS for 17) also runs after the others.
        if (oldVersion == 9 && newVersion >= 12) {
            // Version 9 stores had no user index or BLOCK_LIST. For 9 to 17, this branch runs and
            // then the version-17 check below adds FRIENDS.
            sqLiteDatabase.execSQL("CREATE UNIQUE INDEX user_idx ON CHAT_LIST (userId);");
            sqLiteDatabase.execSQL("CREATE TABLE BLOCK_LIST ( " +
                    "id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, " +
                    "userId INTEGER NOT NULL UNIQUE, " +
                    "fullname text NOT NULL, " +
                    "profile text NOT NULL," +
                    "date INTEGER DEFAULT NULL" +
                    ")");
            sqLiteDatabase.execSQL("CREATE UNIQUE INDEX block_user_idx ON BLOCK_LIST (userId);");
        } else if (oldVersion == 12 && newVersion == 13) {
            sqLiteDatabase.execSQL("CREATE TABLE FRIENDS( " +
                    "friendId INTEGER PRIMARY KEY NOT NULL, " +
                    "userId INTEGER NOT NULL UNIQUE, " +
                    "fullname TEXT NOT NULL, " +
                    "profile TEXT NOT NULL, " +
                    "country TEXT DEFAULT NULL, " +
                    "date INTEGER DEFAULT NULL, " +
                    "isAgent TINYINT(1) DEFAULT 0" +
                    ")");
            sqLiteDatabase.execSQL("CREATE UNIQUE INDEX friends_idx ON FRIENDS (friendId);");
            sqLiteDatabase.execSQL("CREATE UNIQUE INDEX friends_user_idx ON FRIENDS (userId);");
        } else if (oldVersion == 13 && newVersion == 14) {
            // Rebuilds FRIENDS from scratch and clears the cached friends copy, so nothing from
            // the old table survives on this path.
            sqLiteDatabase.execSQL("DROP TABLE FRIENDS");
            sqLiteDatabase.execSQL("CREATE TABLE FRIENDS( " +
                    "friendId INTEGER PRIMARY KEY NOT NULL, " +
                    "userId INTEGER NOT NULL UNIQUE, " +
                    "fullname TEXT NOT NULL, " +
                    "profile TEXT NOT NULL, " +
                    "country TEXT DEFAULT NULL, " +
                    "date INTEGER DEFAULT NULL, " +
                    "isAgent TINYINT(1) DEFAULT 0" +
                    ")");
            sqLiteDatabase.execSQL("CREATE UNIQUE INDEX friends_idx ON FRIENDS (friendId);");
            sqLiteDatabase.execSQL("CREATE UNIQUE INDEX friends_user_idx ON FRIENDS (userId);");
            AppUtils.setFriendsCache(context, null);
        }
        if (newVersion == 17 && oldVersion <= 16) {
            // create the FRIENDS table only if it does not exist yet
            String table = "FRIENDS";
            boolean exist;
            // Asks sqlite_master whether a table with this name exists. Any returned row means
            // FRIENDS is already there, and creating it again would fail.
            String query = "select DISTINCT tbl_name from sqlite_master where tbl_name = '" + table + "'";
            Cursor cursor = sqLiteDatabase.rawQuery(query, null);
            if (cursor != null) {
                if (cursor.getCount() > 0) {
                    cursor.close();
                    exist = true;
                } else {
                    cursor.close();
                    exist = false;
                }
            } else {
                exist = false;
            }
            if (!exist) {
                sqLiteDatabase.execSQL("CREATE TABLE FRIENDS( " +
                        "friendId INTEGER PRIMARY KEY NOT NULL, " +
                        "userId INTEGER NOT NULL UNIQUE, " +
                        "fullname TEXT NOT NULL, " +
                        "profile TEXT NOT NULL, " +
                        "country TEXT DEFAULT NULL, " +
                        "date INTEGER DEFAULT NULL, " +
                        "isAgent TINYINT(1) DEFAULT 0" +
                        ")");
                sqLiteDatabase.execSQL("CREATE UNIQUE INDEX friends_idx ON FRIENDS (friendId);");
                sqLiteDatabase.execSQL("CREATE UNIQUE INDEX friends_user_idx ON FRIENDS (userId);");
            }
        }
    }


    public long insertChat(ChatItem chat) {
        SQLiteDatabase db = getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put("userId", chat.userId);
        values.put("fullname", chat.fullname);
        values.put("profileImg", chat.profileImg);
        values.put("country", chat.country);

        // With CONFLICT_IGNORE, an existing row for the same userId is left unchanged; the list
        // update below happens only when result is positive.
        long result = db.insertWithOnConflict("CHAT_LIST", null, values, SQLiteDatabase.CONFLICT_IGNORE);
        if (result > 0) {
            if (chatFragment != null && chatFragment.chatList != null) {
                // The first chat added to an empty list swaps the empty-state layout for the
                // RecyclerView.
                if (chatFragment.chatList.size() == 0) {
                    if (chatFragment.emptyChatLayout != null) {
                        chatFragment.emptyChatLayout.setVisibility(View.GONE);
                        chatFragment.recyclerView.setVisibility(View.VISIBLE);
                    }
                }
                // New chats go to position 0 because the list shows the most recent chat first.
                chatFragment.chatList.add(0, chat);
                if (chatFragment.adapter != null)
                    chatFragment.adapter.notifyItemInserted(0);
            }
        }
        return result;
    }

    public long saveMessage(ChatMessage msg, ChatItem newChat) {
        SQLiteDatabase db = getWritableDatabase();
        boolean exist = true;
        // The existence check uses newChat.userId, while the message row and the list search below
        // use msg.chatId; both are assumed to name the same partner.
        int chatId = newChat.userId;
        // A CHAT_LIST row keyed by newChat.id is created first if missing, so a message never
        // arrives for a chat that is absent from the list.
        Cursor cursor = getReadableDatabase().rawQuery("SELECT * FROM CHAT_LIST WHERE userId=? LIMIT 1", new String[]{String.valueOf(chatId)});
        if (cursor.getCount() <= 0) {
            exist = false;
        }
        cursor.close();
        if (!exist){
            insertChat(newChat);
        }

        ContentValues values = new ContentValues();
        values.put("chat_id", msg.chatId);
        values.put("msg_uuid", msg.uuid);
        values.put("msg_date", msg.time);
        values.put("msg_type", msg.type);
        values.put("msg_data", msg.data.toString());
        values.put("msg_translate", msg.translation);
        values.put("msg_is_sender", msg.isSender);
        // Outgoing messages are stored with the ERROR status code and incoming ones with
        // DELEVERED; getMessages later reduces this column to -1 or 1.
        values.put("msg_is_delevered", msg.isSender ? SendStatus.ERROR.code : SendStatus.DELEVERED.code);
        values.put("msg_is_readed", msg.read);

        // Plain insert returns -1 when msg_uuid repeats an existing row, and then the in-memory
        // list is left unchanged.
        long result = db.insert("MESSAGES", null, values);
        if (result > 0) {
            if (chatFragment != null && chatFragment.chatList != null) {
                for (int i = 0; i < chatFragment.chatList.size(); i++) {
                    ChatItem chat = chatFragment.chatList.get(i);
                    if (chat.userId == msg.chatId) {
                        chat.lastMessage = getMessagePreview(chatFragment.context, msg.type, msg.data.toString());
                        chat.lastTime = formatTimestamp(chatFragment.context, msg.time);
                        // Only unread messages raise the chat's own counter and the fragment total
                        // shown on the navigation bar badge.
                        if (!msg.read) {
                            chat.unreadCount++;
                            chatFragment.unreadTotal++;
                            chatFragment.mainActivity.navigationBar.setChatNotification(chatFragment.unreadTotal);
                        }

                        // Moves the chat to the top. Rows 0 through i all shift, so the range
                        // covers i + 1 items; for example, i = 3 redraws positions 0 to 3.
                        if (i > 0) {
                            chatFragment.chatList.remove(i);
                            chatFragment.chatList.add(0, chat);
                            if (chatFragment.adapter != null)
                                chatFragment.adapter.notifyItemRangeChanged(0, i + 1);
                        } else {
                            if (chatFragment.adapter != null)
                                chatFragment.adapter.notifyItemChanged(i);
                        }
                        break;
                    }
                }
            }
        }

        return result;
    }


    public long insertBlockedUser(int userId, String username, String profile, long date) {
        SQLiteDatabase db = getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put("userId", userId);
        values.put("fullname", username);
        values.put("profile", profile);
        // A date of 0 means none was given, and the current time is stored instead.
        values.put("date", date != 0 ? date : System.currentTimeMillis());

        // A second block of the same userId is ignored, so the first row and its date remain.
        return db.insertWithOnConflict("BLOCK_LIST", null, values, SQLiteDatabase.CONFLICT_IGNORE);
    }

    public void removeBlockedUser(int userId) {
        SQLiteDatabase db = getWritableDatabase();
        db.delete("BLOCK_LIST", "userId=? ", new String[]{String.valueOf(userId)});
    }

    public boolean isBlocked(int userId) {
        boolean res = true;
        // LIMIT 1 is enough because only whether a row exists matters.
        Cursor cursor = getReadableDatabase().rawQuery("SELECT * FROM BLOCK_LIST WHERE userId=? LIMIT 1", new String[]{String.valueOf(userId)});
        if (cursor.getCount() <= 0) {
            res = false;
        }
        cursor.close();
        return res;
    }

    public boolean isFriend(int userId) {
        boolean res = true;
        // Reads FRIENDS as last written by replaceFriends or the schema steps; it never contacts
        // the server.
        Cursor cursor = getReadableDatabase().rawQuery("SELECT * FROM FRIENDS WHERE userId=? LIMIT 1", new String[]{String.valueOf(userId)});
        if (cursor.getCount() <= 0) {
            res = false;
        }
        cursor.close();
        return res;
    }


    /**
     * id works as a paging cursor. With 0 the newest 25 messages load; otherwise the 25 just below
     * that id load, which gives older pages when the caller passes the smallest id it already has.
     */
    public ArrayList<ChatMessage> getMessages(int chatId, int id) {
        Cursor cursor;
        SQLiteDatabase db = getReadableDatabase();
        if (id == 0)
            cursor = db.rawQuery("SELECT * FROM MESSAGES WHERE chat_id =? ORDER BY id DESC LIMIT 25", new String[]{String.valueOf(chatId)});
        else
            cursor = db.rawQuery("SELECT * FROM MESSAGES WHERE chat_id =? AND id < ? ORDER BY id DESC LIMIT 25", new String[]{String.valueOf(chatId), String.valueOf(id)});

        long lastDate = 0;
        ArrayList<ChatMessage> list = new ArrayList<>();
        // Rows come back newest first. Walking from the last row to the first produces a list that
        // runs from oldest to newest.
        for (cursor.moveToLast(); !cursor.isBeforeFirst(); cursor.moveToPrevious()) {
            long date = cursor.getLong(cursor.getColumnIndex("msg_date"));
            // lastDate starts at 0, so the first message normally gets a separator. A separator
            // follows wherever two neighbours fall on different UTC days, for example day 19000
            // then day 19001.
            int days = daysBetween(date, lastDate);
            lastDate = date;

            if (days != 0) {
                String daysStr = formatDayLabel(date);

                // day separator entry
                ChatMessage msg = new ChatMessage();
                msg.chatId = chatId;
                // Type 8 marks a separator. Its only content is dayLabel, and it is marked read so
                // it never adds to unread counts.
                msg.type = 8;
                msg.read = true;
                msg.dayLabel = daysStr;
                list.add(msg);
            }

            int isDelivered = cursor.getInt(cursor.getColumnIndex("msg_is_delevered"));
            ChatMessage message = new ChatMessage(cursor.getInt(cursor.getColumnIndex("id")),
                    chatId,
                    cursor.getString(cursor.getColumnIndex("msg_uuid")),
                    date,
                    cursor.getInt(cursor.getColumnIndex("msg_type")),
                    cursor.getString(cursor.getColumnIndex("msg_data")),
                    cursor.getString(cursor.getColumnIndex("msg_translate")),
                    cursor.getInt(cursor.getColumnIndex("msg_is_sender")) > 0,
                    isDelivered == 0 || isDelivered == -1 ? -1 : 1,
                    cursor.getInt(cursor.getColumnIndex("msg_is_readed")) > 0);
            list.add(message);
        }
        cursor.close();
        return list;
    }

    /**
     * Returns the parsed msg_data of one message, or null when no row matches or the stored text
     * is not valid JSON.
     */
    public JSONObject getMessageData(String msg_uuid, int id) {
        Cursor cursor = getReadableDatabase().rawQuery("SELECT * FROM MESSAGES WHERE chat_id=? AND msg_uuid=? LIMIT 1", new String[]{String.valueOf(id), msg_uuid});
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            try {
                JSONObject data = new JSONObject(cursor.getString(cursor.getColumnIndex("msg_data")));
                cursor.close();
                return data;
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Reached only after a JSON parse failure, so the cursor is still closed on that path
            // too.
            cursor.close();
        }
        return null;
    }

    public void updateMessageData(int chatId, String msg_uuid, JSONObject msg) {
        SQLiteDatabase db = getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put("msg_data", msg.toString());

        // Replaces the whole msg_data text; other columns, such as the translation and the flags,
        // keep their values.
        db.update("MESSAGES", values, "chat_id=? AND msg_uuid=?", new String[]{String.valueOf(chatId), msg_uuid});
    }

    public void deleteChat(int chatId) {
        SQLiteDatabase db = getWritableDatabase();
        // Removes the chat row and all its messages, but not HISTORY rows and not the fragment's
        // in-memory list.
        db.delete("CHAT_LIST", "userId=?", new String[]{String.valueOf(chatId)});
        db.delete("MESSAGES", "chat_id=?", new String[]{String.valueOf(chatId)});
    }


    public ArrayList<CallHistoryModel> getHistory(int type) {
        SQLiteDatabase db = getReadableDatabase();
        // Returns at most the 50 newest entries of the given type. On an empty result, moveToFirst
        // leaves the cursor past the end and the list stays empty.
        Cursor cursor = db.rawQuery("SELECT * FROM HISTORY WHERE type =? ORDER BY id DESC LIMIT 50", new String[]{String.valueOf(type)});
        cursor.moveToFirst();
        ArrayList<CallHistoryModel> list = new ArrayList<>();
        while (!cursor.isAfterLast()) {
            CallHistoryModel item = new CallHistoryModel(type,
                    cursor.getInt(cursor.getColumnIndex("userId")),
                    cursor.getString(cursor.getColumnIndex("name")),
                    cursor.getString(cursor.getColumnIndex("profile")),
                    cursor.getLong(cursor.getColumnIndex("date")),
                    cursor.getLong(cursor.getColumnIndex("start_time")),
                    cursor.getLong(cursor.getColumnIndex("end_time")));
            list.add(item);
            cursor.moveToNext();
        }
        cursor.close();
        return list;
    }


    /**
     * Builds the one-line preview shown in the chat list. Text messages use the JSON "msg" field.
     * The other listed types use a fixed string, and any type not listed, including the separator
     * type 8, gives "".
     */
    public static String getMessagePreview(Context context, int type, String text) {
        String res = "";
        switch (type) {
            case 1:
                try {
                    JSONObject json = new JSONObject(text);
                    // optString returns "" instead of throwing when the field is missing, and a
                    // parse failure also leaves res as "".
                    res = json.optString("msg");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case 2:
                res = context.getString(R.string.imageMsg);
                break;
            case 3:
                res = context.getString(R.string.emojiMsg);
                break;
            case 4:
                res = context.getString(R.string.gift);
                break;
            case 5:
                res = context.getString(R.string.voiceMsg);
                break;
            case 6:
                res = context.getString(R.string.media_msg);
                break;
            case 7:
                res = context.getString(R.string.callMsg);
                break;
            case 12:
                res = context.getString(R.string.welcome_friends_msg);
                break;
            case 10:
                res = context.getString(R.string.demand_gift);
                break;
        }
        return res;
    }

    public static String formatTimestamp(Context context, long time) {
        if (time > 0) {
            String pattern;
            Date date = new Date(time);
            // Compares UTC day numbers: the same day shows the clock time, one day earlier shows
            // the "yesterday" string, and anything else, including future times, shows the full
            // date.
            int days = daysBetween(System.currentTimeMillis(), time);
            if (days == 0) {
                pattern = "h:mm a";
            } else if (daysBetween(System.currentTimeMillis(), time) == 1) {
                return context.getResources().getString(R.string.yesterday);
            } else {
                pattern = "yyyy-MM-dd";
            }

            SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.US);
            format.setTimeZone(TimeZone.getDefault());
            return format.format(date);
        }
        // A time of 0 or less means no timestamp is available, and an empty string is shown.
        return "";
    }

    /**
     * Matches formatTimestamp, except that the same day gives the "this day" string instead of a
     * clock time. It is an instance method because it reads the context field.
     */
    public String formatDayLabel(long time) {
        if (time > 0) {
            Date date = new Date(time);
            int days = daysBetween(System.currentTimeMillis(), time);
            if (days == 0)
                return context.getResources().getString(R.string.thisDay);
            else if (daysBetween(System.currentTimeMillis(), time) == 1) {
                return context.getResources().getString(R.string.yesterday);
            } else {
                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
                format.setTimeZone(TimeZone.getDefault());
                return format.format(date);
            }
        }
        return "";
    }

    public static int daysBetween(long day1, long day2) {
        // Divides epoch milliseconds by 86,400,000 to get whole UTC day numbers and subtracts
        // them. For example, 172,800,000 minus 86,400,001 gives 2 minus 1, which is 1. Day
        // boundaries therefore fall at UTC midnight, not local midnight.
        return (int) ((day1 / (1000 * 60 * 60 * 24)) - (day2 / (1000 * 60 * 60 * 24)));
    }


    /// friends

    public void replaceFriends(ArrayList<Friend> list) {
        SQLiteDatabase db = getReadableDatabase();
        // Clears every row first, so the table ends up holding only the given list; an empty list
        // leaves FRIENDS empty.
        String deleteSql = "delete from " + "FRIENDS";
        db.execSQL(deleteSql);

        SQLiteDatabase writeDb = getWritableDatabase();
        for (Friend item : list) {
            ContentValues values = new ContentValues();
            values.put("friendId", item.friendId);
            values.put("userId", item.userId);
            values.put("fullname", item.fullname);
            values.put("date", item.timestamp);
            values.put("profile", item.profileImg);
            values.put("country", item.countryCode);
            values.put("isAgent", item.isAgent);
            // Each friend is inserted on its own. An entry whose friendId or userId repeats an
            // earlier one in the list is skipped without error.
            writeDb.insertWithOnConflict("FRIENDS", null, values, SQLiteDatabase.CONFLICT_IGNORE);
        }
    }
}
