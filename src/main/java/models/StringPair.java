/*
 * Holds a simple key and value pair of strings.
 */
package models;

public class StringPair {

    public String key;
    public String value;

    public StringPair(String key, String value) {
        this.key = key;
        this.value = value;
    }

}
