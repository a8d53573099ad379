/*
 * Meeting preference kinds, each with a numeric code that toString returns as text; for example,
 * FEMALE_MEET prints "2".
 */
package app.model;

public enum MeetType {
    BOTH_MEET(0), MALE_MEET(1), FEMALE_MEET(2), FEMALEVIP_MEET(3);
    public final int code;

    MeetType(int code) {
        this.code = code;
    }

    public String toString() {
        return String.valueOf(code);
    }

}
