/*
 * Holds one integer resource identifier constant for the article teaser package.
 */
package dk.velrotor.article_teaser;

public final class ArticleTeaserResIdsE {

    public static final int firstResourceId = 2131100313;
}
