/*
 * Copies streams with a fixed buffer.
 */
package utils;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Stream helpers for the downloads of WebDataClient.
 */
public class StreamUtils {

    /**
     * Copies every byte of input to output, then closes both, also when the copy fails.
     */
    public static void copy(InputStream input, OutputStream output) throws IOException {
        try (InputStream in = input; OutputStream out = output) {
            // Reads up to 8192 bytes at a time; read returns -1 only at end of stream and len may
            // be smaller than the buffer, so only len bytes are written each pass.
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
        }
    }
}
