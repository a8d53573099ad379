package app.listener2;

/**
 * Adds nothing to OneSignal's s1.o (not in the build) and relies on its default behaviour.
 */
public class NoOpCallback {
}
