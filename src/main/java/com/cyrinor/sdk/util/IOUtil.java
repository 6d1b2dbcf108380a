/*
 * Closes a stream without throwing: null is skipped and an IOException is only printed, so callers
 * can use it in finally blocks.
 */
package com.cyrinor.sdk.util;

import java.io.Closeable;
import java.io.IOException;

public class IOUtil {

    public static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
