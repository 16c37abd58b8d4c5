/*
 * Holds one integer resource identifier constant for the article teaser package.
 */
package dk.velrotor.article_teaser;

public final class ArticleTeaserResIdsF {

    public static final int firstResourceId = 2131231079;
}
