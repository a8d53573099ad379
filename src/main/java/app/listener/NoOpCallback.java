package app.listener;

/**
 * An empty callback class with no members and no behaviour.
 */
public class NoOpCallback {
}
