package app.listener2;

import c.g.s1;

/**
 * Adds nothing to s1.o and relies on its default behaviour.
 */
public class NoOpCallback implements s1.o {
}
