/*
 * Message delivery states with numeric codes: ERROR uses -1, and the others use 0 and 1.
 */
package app.model;

public enum SendStatus {
    SENDING(0), DELEVERED(1), ERROR(-1);

    public final int code;


    SendStatus(int code) {
        this.code = code;
    }
}
