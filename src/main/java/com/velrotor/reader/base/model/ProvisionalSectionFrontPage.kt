/*
 * Holds one section front page with its images and picks the largest or smallest image by width
 * times height.
 */
package com.velrotor.reader.base.model

import java.io.Serializable

/**
 * The front page of one section of an issue: its page number and the same page image in several
 * sizes.
 */
data class ProvisionalSectionFrontPage(
    val pageNumber: Int,
    val images: List<FrontPageImage>
) : Serializable {

    data class FrontPageImage(val url: String, val width: Int, val height: Int) : Serializable

    /** The image with the most pixels, or null if the page has none. */
    fun findImageWithHighestResolution(): FrontPageImage? = images.maxByOrNull { it.width.toLong() * it.height }

    /**
     * The product is taken as a Long so large sizes can't overflow Int. On a tie the first image
     * in the list wins, and an empty list gives null.
     */
    fun findImageWithLowestResolution(): FrontPageImage? = images.minByOrNull { it.width.toLong() * it.height }
}
