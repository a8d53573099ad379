/*
 * An unchecked IllegalStateException with a fixed message for a queue download that has not
 * started.
 */
package live.vego.me.utils.dlmanager.report.exceptions;

public class QueueDownloadNotStartedException extends IllegalStateException {
    public QueueDownloadNotStartedException() {
        super("Queue Download not started yet");
    }
}
