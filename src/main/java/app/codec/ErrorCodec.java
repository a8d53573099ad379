/*
 * Builds socket.io parser packets for errors and encodes a packet into its text wire form. The
 * encoder writes the type, then the attachment count and "-" for types 5 and 6, then the namespace
 * and "," unless it is empty or "/", then the id if it is non-negative, then the data. ErrorBuffer
 * pairs an error packet with a list of byte chunks. ReplyHolder pairs a decoder callback with such
 * a buffer, and the buffer starts as null.
 */
package app.codec;

import io.socket.parser.Packet;
import io.socket.parser.Parser;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

public final class ErrorCodec implements Parser {
    public static final Logger LOG = Logger.getLogger(ErrorCodec.class.getName());

    public static Packet parserError() {
        // Type 4 carries the fixed data "parser error".
        return new Packet<>(4, "parser error");
    }

    public static class ErrorBuffer {
        public List<byte[]> chunks;
        public Packet error;

        public ErrorBuffer(Packet error) {
            this.error = error;
            this.chunks = new ArrayList();
        }
    }

    public static final class ErrorEncoder {
        public final String encode(Packet error) {
            StringBuilder str = app.util.SharedHelpers.newBuilder("").append(error.type);
            // Example: type 5, attachments 1, nsp "/chat", id 3, data "[]" encodes to
            // "51-/chat,3[]".
            if (5 == error.type || 6 == error.type) {
                str.append(error.attachments);
                str.append("-");
            }

            if (error.nsp != null && error.nsp.length() != 0 && !"/".equals(error.nsp)) {
                str.append(error.nsp);
                str.append(",");
            }

            // A negative id means there is no id, so nothing is written.
            if (error.id >= 0) {
                str.append(error.id);
            }

            if (error.data != null) {
                str.append(error.data);
            }

            // The check skips the String.format work when FINE logging is off.
            if (ErrorCodec.LOG.isLoggable(Level.FINE)) {
                ErrorCodec.LOG.fine(String.format("encoded %s as %s", new Object[]{error, str}));
            }

            return str.toString();
        }
    }

    public static final class ReplyHolder {
        public Parser.Decoder.Callback reply;
        public ErrorCodec.ErrorBuffer buffer = null;
    }
}
