package models;

/**
 * One row of the in-call chat: type 0 text, 1 gift, 2 emoji.
 */
public class MeetChatItem {
    /**
     * A new item has type 0, a text row, with every other field false or null.
     */
    public int type;
    public boolean isMyMessage;
    public String avatarImage;
    public String sender;
    public String text;
    public String translatedText;
    public String giftName;
    public String giftUrl;
    public String emojiName;
    public String imageUrl;
    public boolean isError;
}
