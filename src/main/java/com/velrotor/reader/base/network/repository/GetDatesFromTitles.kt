/*
 * Fetches the minimum and maximum dates for a list of titles from a configured endpoint. It builds
 * the URL from a string resource, adds common parameters and the comma-joined titles, and sends a
 * cache-aware OkHttp GET on the IO dispatcher. It then reads both dates from the JSON "aggregates"
 * object. Network, HTTP-status and JSON errors are logged and swallowed, so the caller gets empty
 * strings for dates that were not read.
 */
package com.velrotor.reader.base.network.repository

import android.net.Uri
import com.velrotor.reader.base.AppResources
import com.velrotor.reader.base.R
import com.velrotor.reader.base.network.OkHttpFactory
import com.velrotor.reader.base.network.URLHelper
import com.velrotor.reader.base.utils.Logging
import com.velrotor.reader.base.utils.Replace
import com.velrotor.reader.base.utils.Utils
import java.io.IOException
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.CacheControl
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import org.json.JSONException
import org.json.JSONObject

class GetDatesFromTitles {

  suspend fun getDates(listOfTitles: List<String>, appResources: AppResources): Pair<String, String> =
    withContext(Dispatchers.IO) {

      // For example, ["A","B"] becomes "A,B", and Uri.encode then turns the comma into %2C.
      val titles = listOfTitles.joinToString(separator = ",")
      val datesUrl =
        Replace.`in`(appResources.getString(R.string.dates_from_titles_url))
          .apply {
            URLHelper.addCommonParameters(this)
            set("TITLES", Uri.encode(titles))
          }
          .build().toString()

      val client: OkHttpClient = OkHttpFactory.client()

      var response: Response? = null
      // These empty strings are what gets returned when any step fails.
      var minDate = ""
      var maxDate = ""

      // A cached response may be used for up to one hour, or for up to one more hour after it
      // expires.
      val cacheControl = CacheControl.Builder()
      cacheControl.maxAge(1, TimeUnit.HOURS)
      cacheControl.maxStale(1, TimeUnit.HOURS)

      val request: Request = Request.Builder().cacheControl(cacheControl.build()).url(datesUrl).build()

      try {

        response = client.newCall(request).execute()
        // A non-2xx status is rethrown as an IOException so that it reaches the same outer handler
        // as network failures.
        if (!response.isSuccessful) {
          throw (IOException("Unexpected code $response"))
        }

        val dateData = response.body()!!.string()
        try {
          val byJson = JSONObject(dateData)

          // If "aggregates" is missing, getJSONObject throws and both dates stay empty; optString
          // gives "" for a missing key.
          byJson.getJSONObject("aggregates").also {
            minDate = it.optString("min_date")
            maxDate = it.optString("max_date")
          }
          Logging.debug(this, "Min date is $minDate")
          Logging.debug(this, "Max date is $maxDate")
        } catch (e: JSONException) {
          Logging.error(this, "JSONException: ${e.message} $dateData", e)
          // Continue in case of errors
        }

      } catch (e: IOException) {
        Logging.error(this, "IOException: ${e.message}", e)
        // continue in case of io exceptions
      } finally {
        // The finally block closes the response on every path; response is still null here if
        // execute threw.
        Utils.closeQuietly(response)
      }
      Pair(minDate, maxDate)
    }

  companion object
}
