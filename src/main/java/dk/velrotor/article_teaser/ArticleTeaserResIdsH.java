/*
 * Groups three integer resource identifier constants for the article teaser package as public
 * static finals.
 */
package dk.velrotor.article_teaser;

public final class ArticleTeaserResIdsH {

    public static final int firstResourceId = 2131623984;

    public static final int secondResourceId = 2131623985;

    public static final int thirdResourceId = 2131623986;
}
