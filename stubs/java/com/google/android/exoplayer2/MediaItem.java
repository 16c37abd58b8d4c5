// Stand-in for com.google.android.exoplayer2:exoplayer-common 2.x (not served here): the members of
// MediaItem that the code calls.
package com.google.android.exoplayer2;

/** What a player plays: the address of one media file. */
public final class MediaItem {

    public final String uri;

    private MediaItem(String uri) {
        this.uri = uri;
    }

    public static MediaItem fromUri(String uri) {
        return new MediaItem(uri);
    }
}
