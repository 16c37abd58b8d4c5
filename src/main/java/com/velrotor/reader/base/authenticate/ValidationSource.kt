/*
 * Maps each validation purpose to the text sent for it.
 */
package com.velrotor.reader.base.authenticate

/**
 * What a user validation is for; [key] is sent to the server.
 */
enum class ValidationSource(val key: String) {
    LiveNews("live_news")
}
