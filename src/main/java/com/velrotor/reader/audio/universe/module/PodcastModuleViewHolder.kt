/*
 * Looks up the four views of a podcast module layout once, when the holder is built, so binding
 * code can reach the episode list, title, subtitle and player area without searching again.
 */
package com.velrotor.reader.audio.universe.module

import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.velrotor.reader.audio.universe.R
import com.velrotor.reader.base.modules.ModuleViewHolder

class PodcastModuleViewHolder(view: View) : ModuleViewHolder(view) {
    val episodeList: RecyclerView = view.findViewById(R.id.podcast_episode_list)
    val title: TextView = view.findViewById(R.id.podcast_title)
    val playerLayout: ConstraintLayout = view.findViewById(R.id.podcast_player_layout)
    val subtitle: TextView = view.findViewById(R.id.podcast_subtitle)
}
