/*
 * Probes reachability by fetching a fixed text URL with OkHttp. Only a successful response whose
 * body is exactly "yes" counts as reachable. verifyNetwork runs isReachable, passes the result and
 * the current time to setReachable and setLastCheckTime, then clears the stored job.
 */
package com.velrotor.reader.base.utils

import java.util.concurrent.TimeUnit
import kotlinx.coroutines.Job
import okhttp3.OkHttpClient
import okhttp3.Request

class NetworkMonitor {

    companion object {

        private var job: Job? = null

        private fun setJob(job: Job?) {
            this.job = job
        }

        private fun setReachable(res: Boolean) {
        }

        private fun setLastCheckTime(lastCheckTime: Long) {
        }

        suspend fun isReachable(): Boolean {
            var reachable = false
            val request = Request.Builder()
                .url("http://device.reader.example/reachable.txt")
                .build()
            // Builds a new client on each call, with no cache and five-second limits. A stalled
            // server therefore yields false after about five seconds, because the resulting
            // exception leaves reachable false.
            val client = OkHttpClient.Builder()
                .cache(null)
                .callTimeout(5, TimeUnit.SECONDS)
                .readTimeout(5, TimeUnit.SECONDS)
                .writeTimeout(5, TimeUnit.SECONDS)
                .connectTimeout(5, TimeUnit.SECONDS)
                .build()
            try {
                client.newCall(request).execute().use { response ->
                    run {
                        reachable = response.isSuccessful && response.body()?.string() == "yes"
                    }
                    response.close()
                }
            } catch (e: Throwable) {
                // any failure counts as unreachable
            }
            return reachable
        }

        suspend fun verifyNetwork() {
            setReachable(isReachable())
            setLastCheckTime(System.currentTimeMillis())
            setJob(null)
        }
    }
}
