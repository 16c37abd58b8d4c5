/*
 * Closing helpers for streams and responses, used where a failure to close must not reach the
 * caller.
 */
package com.velrotor.reader.base.utils

import java.io.Closeable
import java.io.IOException

object Utils {

    /** Closes [closeable] (a stream, an OkHttp response ...) if there is one; a failure to close is only logged. */
    @JvmStatic
    fun closeQuietly(closeable: Closeable?) {
        try {
            // A null closeable does nothing; exceptions other than the two caught below still
            // propagate.
            closeable?.close()
        } catch (e: IOException) {
            Logging.warning(this, "Close failed", e)
        } catch (e: IllegalStateException) {
            // A response whose body was already closed
            Logging.warning(this, "Close failed", e)
        }
    }

    @JvmStatic
    fun closeResponse(response: Closeable?) = closeQuietly(response)
}
