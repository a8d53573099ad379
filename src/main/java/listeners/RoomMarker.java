/*
 * Declares no methods; a class implements it only to carry this marker type.
 */
package listeners;

public interface RoomMarker {
}
