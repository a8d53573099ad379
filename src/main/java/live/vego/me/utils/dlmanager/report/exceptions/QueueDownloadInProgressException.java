/*
 * A checked exception, built on IllegalAccessException, with a fixed message for a queue download
 * already in progress.
 */
package live.vego.me.utils.dlmanager.report.exceptions;

public class QueueDownloadInProgressException extends IllegalAccessException {
    public QueueDownloadInProgressException() {
        super("queue download is already in progress");
    }
}
