package com.velrotor.reader.base.model.room

/** A podcast (a series of episodes). */
data class Podcast(val id: String, val title: String)
