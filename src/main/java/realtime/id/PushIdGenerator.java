package realtime.id;

import app.util.SharedHelpers;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * Builds time-based IDs from base-64 digits of the current millisecond. IDs made within the same
 * millisecond get a counter suffix.
 */
public final class PushIdGenerator {
    public static char[] ALPHABET = "0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz-_"
            .toCharArray(); //unique ID's that are based on date
    public static int BASE = ALPHABET.length; // 64
    public static String lastId;
    public static int counter = 0;
    /**
     * Reverse lookup from digit character to its value, filled once from ALPHABET.
     */
    public static Map<Character, Integer> charIndex = new HashMap<>(BASE);

    static {
        for (int i = 0; i < BASE; i++) {
            charIndex.put(ALPHABET[i], i);
        }
    }

    /**
     * Encode given msec(millisecond) into incoming alphabet pattern.
     *
     * @param milsec date
     * @return encoded value
     */
    public static String encode(long milsec) {
        // Digits are produced least significant first and prepended. For example 65 gives "11"
        // (1*64 + 1). The do-while makes 0 give "0".
        StringBuilder id = new StringBuilder();
        do {
            int index = (int) (milsec % BASE);
            id.insert(0, ALPHABET[index]);
            milsec /= BASE;
        } while (milsec > 0);
        return id.toString();
    }

    /**
     * @return next id of push id generator.
     */
    public static String nextId() {
        String id = encode(new Date().getTime());
        // A new millisecond resets the counter and returns the bare time ID.
        if (!id.equals(lastId)) {
            counter = 0;
            lastId = id;
            return id;
        }
        // Within the same millisecond the result is ID + "." + counter, for example "x.0" then
        // "x.1". The static state is not synchronized.
        return SharedHelpers.newBuilder(id, ".").append(encode(counter++)).toString();
    }
}
