/*
 * Plain holder for one call-history entry: the other user's id, name and picture plus a date and
 * the call's start and end times, all set once by the constructor.
 */
package models;

/**
 * One call log row of the HISTORY table.
 */
public class CallHistoryModel {
    public int userId;
    public String fullname;
    public String profileImage;
    public long date;
    public long startTime;
    public long endTime;

    public CallHistoryModel(int type, int userId, String fullname, String profileImage, long date, long startTime, long endTime) {
        this.userId = userId;
        this.fullname = fullname;
        this.profileImage = profileImage;
        this.date = date;
        this.startTime = startTime;
        this.endTime = endTime;
    }
}
