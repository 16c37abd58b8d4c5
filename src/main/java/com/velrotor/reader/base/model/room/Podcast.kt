package com.velrotor.reader.base.model.room

/** A podcast (a series of episodes) with its description and cover image. */
data class Podcast(val id: String, val title: String, val description: String = "", val imageUrl: String? = null)
