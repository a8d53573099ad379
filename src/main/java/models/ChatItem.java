/*
 * Holds one row of a chat list: the partner's id, name, image and country, plus the last message,
 * its time and an unread count. There are two unread counters. unread starts at 0 and is set by
 * neither constructor, while unreadCount is filled only by the full constructor.
 */
package models;

public class ChatItem {

    public int unread = 0;
    public int userId;
    public String fullname;
    public int unreadCount;
    public String profileImg;
    public String lastMessage;
    public String country;
    public String lastTime;

    public ChatItem(int userId, String fullname, String profileImg, String country, String lastMessage, String lastTime, int unreadCount) {
        this.userId = userId;
        this.fullname = fullname;
        this.profileImg = profileImg;
        this.lastMessage = lastMessage;
        this.lastTime = lastTime;
        this.unreadCount = unreadCount;
        this.country = country;
    }

    /**
     * Short form for a new chat: lastMessage, lastTime and unreadCount stay unset.
     */
    public ChatItem(int userId, String fullname, String profileImg, String country) {
        this.userId = userId;
        this.fullname = fullname;
        this.profileImg = profileImg;
        this.country = country;
    }

}
