/*
 * Models one chat message: a numeric type, the owning chat, a uuid, a timestamp and a JSON payload
 * whose keys depend on the type. Messages rebuilt from stored values go through the full
 * constructor, which parses the payload from a string and maps an integer status code to
 * SendStatus. New messages come from the static factories, which fill the payload with
 * type-specific keys. Received messages are marked DELEVERED at once, while sent ones keep the
 * default SENDING until setStatus maps a later code with the same rules as the constructor.
 */
package models;

import app.model.SendStatus;

import org.json.JSONException;
import org.json.JSONObject;

public class ChatMessage {

    public int id;
    public int type; // 1 - text, 2 - video, 3 - photo, 4 - sticker, 5 - audio, 6 - paid photo/video, 7 - call log,
                     // 10 - gift
    public long time;
    public int chatId;
    public String uuid;
    public String translation;
    /**
     * Starts as an empty object so the factories can put keys straight away, and stays empty if
     * parsing in the constructor fails.
     */
    public JSONObject data = new JSONObject();
    public String dayLabel;
    public boolean isSender;
    /**
     * Defaults to SENDING, which outgoing messages built by the factories keep until setStatus
     * changes it.
     */
    public SendStatus status = SendStatus.SENDING;
    public boolean read;

    public ChatMessage(int id, int chatId, String uuid, long time, int type, String src, String translation,  boolean isSender, int status, boolean read) {
        this.id = id;
        this.chatId = chatId;
        this.uuid = uuid;
        this.time = time;
        this.type = type;
        try {
            // If src is not valid JSON, the exception is logged and data keeps its empty initial
            // object, so readers see missing keys instead of a failed construction.
            this.data = new JSONObject(src);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // dayLabel is left unset.
        this.translation = translation;
        this.isSender = isSender;
        // Codes are compared with the SendStatus codes, and any value that is neither the SENDING
        // nor the DELEVERED code becomes ERROR, so an unknown code reads as ERROR.
        if (status==SendStatus.SENDING.code) {
            this.status = SendStatus.SENDING;
        } else if (status==SendStatus.DELEVERED.code) {
            this.status = SendStatus.DELEVERED;
        } else {
            this.status = SendStatus.ERROR;
        }
        this.read = read;
    }

    /**
     * Applies a status code reported after creation using the constructor's mapping: the SENDING
     * and DELEVERED codes map directly, and anything else becomes ERROR.
     */
    public void setStatus(int status) {
        if (status==SendStatus.SENDING.code) {
            this.status = SendStatus.SENDING;
        } else if (status==SendStatus.DELEVERED.code) {
            this.status = SendStatus.DELEVERED;
        } else {
            this.status = SendStatus.ERROR;
        }
    }

    /**
     * Leaves every field at its default (type 0, empty data, status SENDING, isSender false); the
     * factories below start from this and set the rest.
     */
    public ChatMessage() {

    }



    /**
     * Builds a type 1 message with the text stored under "msg".
     */
    public static ChatMessage createTextMessage(int chatId, String uuid, long time, String text, boolean isSender) {
        ChatMessage message = new ChatMessage();
        message.type = 1;
        message.chatId = chatId;
        message.uuid = uuid;
        message.time = time;
        // put on a String key with a String value does not throw, but the catch still logs any
        // JSONException and the message is returned without that key.
        try {
            message.data.put("msg", text);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        message.isSender = isSender;
        // When isSender is false the status is set to DELEVERED; when true it stays SENDING.
        if (!isSender) {
            message.status = SendStatus.DELEVERED;
        }
        return message;
    }

    /**
     * Type 2 keeps a thumbnail and a video address under "thumb" and "url".
     */
    public static ChatMessage createVideoMessage(int chatId, String uuid, long time, String thumb, String url, boolean isSender) {
        ChatMessage message = new ChatMessage();
        message.type = 2;
        message.chatId = chatId;
        message.uuid = uuid;
        message.time = time;
        try {
            message.data.put("thumb", thumb);
            message.data.put("url", url);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        message.isSender = isSender;
        if (!isSender) {
            message.status = SendStatus.DELEVERED;
        }
        return message;
    }

    /**
     * Type 3 stores its single address under "src", not "url" as the video and audio types do, so
     * readers must pick the key by type.
     */
    public static ChatMessage createImageMessage(int chatId, String uuid, long time, String url, boolean isSender) {
        ChatMessage message = new ChatMessage();
        message.type = 3;
        message.chatId = chatId;
        message.uuid = uuid;
        message.time = time;
        try {
            message.data.put("src", url);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        message.isSender = isSender;
        if (!isSender) {
            message.status = SendStatus.DELEVERED;
        }
        return message;
    }

    /**
     * Type 4 uses the same four gift keys as type 10, so the same reading code works for both;
     * here the price is passed in as a string.
     */
    public static ChatMessage createStickerMessage(int chatId, String uuid, long time, String iconUrl, String gifUrl, String name, String price,  boolean isSender) {
        ChatMessage message = new ChatMessage();
        message.type = 4;
        message.chatId = chatId;
        message.uuid = uuid;
        message.time = time;
        try {
            message.data.put("giftIcon", iconUrl);
            message.data.put("giftUrl", gifUrl);
            message.data.put("giftName", name);
            message.data.put("giftPrice", price);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        message.isSender = isSender;
        if (!isSender) {
            message.status = SendStatus.DELEVERED;
        }
        return message;
    }

    /**
     * Type 5 keeps both a remote "url" and a local "path", plus "duration" taken from length.
     */
    public static ChatMessage createAudioMessage(int chatId, String uuid, long time, String url, String fullPath, long length, boolean isSender) {
        ChatMessage message = new ChatMessage();
        message.type = 5;
        message.chatId = chatId;
        message.uuid = uuid;
        message.time = time;
        try {
            message.data.put("url", url);
            message.data.put("path", fullPath);
            message.data.put("duration", length);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        message.isSender = isSender;
        if (!isSender) {
            message.status = SendStatus.DELEVERED;
        }
        return message;
    }

    /**
     * Type 6 covers both photo and video; "isVideo" tells them apart, and "mediaId" and "price"
     * are stored alongside.
     */
    public static ChatMessage createPaidMedia(int chatId, String uuid, long time, String url, String thumb, int price, boolean isVideoMedia, int mediaId, boolean isSender) {
        ChatMessage message = new ChatMessage();
        message.type = 6;
        message.chatId = chatId;
        message.uuid = uuid;
        message.time = time;
        try {
            message.data.put("url", url);
            message.data.put("thumb", thumb);
            message.data.put("price", price);
            message.data.put("isVideo", isVideoMedia);
            message.data.put("mediaId", mediaId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        message.isSender = isSender;
        if (!isSender) {
            message.status = SendStatus.DELEVERED;
        }
        return message;
    }

    /**
     * Call logs never set isSender, so it stays false and status stays SENDING.
     */
    public static ChatMessage createCallLog(int chatId, String uuid, long time, int callType, long startTime, long endTime) {
        ChatMessage message = new ChatMessage();
        message.type = 7;
        message.chatId = chatId;
        message.uuid = uuid;
        message.time = time;
        try {
            // The call type and both times are stored exactly as passed, with no check that
            // endTime follows startTime.
            message.data.put("callType", callType);
            message.data.put("startTime", startTime);
            message.data.put("endTime", endTime);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return message;
    }

    /**
     * Type 10 copies four fields from giftItem, which must be non-null; reading its fields throws
     * NullPointerException, which the JSONException catch does not handle.
     */
    public static ChatMessage createGiftMessage(int chatId, String uuid, long time, GiftItem giftItem,  boolean isSender) {
        ChatMessage message = new ChatMessage();
        message.type = 10;
        message.chatId = chatId;
        message.uuid = uuid;
        message.time = time;
        try {
            message.data.put("giftIcon", giftItem.icon);
            message.data.put("giftName", giftItem.name);
            message.data.put("giftPrice", giftItem.price);
            message.data.put("giftUrl", giftItem.url);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        message.isSender = isSender;
        if (!isSender) {
            message.status = SendStatus.DELEVERED;
        }
        return message;
    }

}
