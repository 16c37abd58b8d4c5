/*
 * Holds two integer resource identifier constants for the article teaser package.
 */
package dk.velrotor.article_teaser;

public final class ArticleTeaserResIdsI {

    public static final int firstResourceId = 2131820547;

    public static final int secondResourceId = 2131820550;
}
