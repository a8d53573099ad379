package models;

/**
 * One chat list row; unread starts at 0 and is set separately.
 */
public class ChatItem {

    public int unread = 0;
    public int id;
    public String roomId;
    public int time;
    public String type;
    public String mediaUrl;
    public String thumbUrl;
    public String text;

    public ChatItem(int id, String roomId, String type, String thumbUrl, String mediaUrl, String text, int time) {
        this.id = id;
        this.roomId = roomId;
        this.type = type;
        this.mediaUrl = mediaUrl;
        this.text = text;
        this.time = time;
        this.thumbUrl = thumbUrl;
    }

    /**
     * Short form for media rows: the given URL is stored as thumbUrl, and mediaUrl, text and time
     * stay unset.
     */
    public ChatItem(int id, String roomId, String type, String mediaUrl) {
        this.id = id;
        this.roomId = roomId;
        this.type = type;
        this.thumbUrl = mediaUrl;
    }

}
