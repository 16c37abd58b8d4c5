/*
 * Groups four integer resource identifier constants for the article teaser package as public
 * static final fields.
 */
package dk.velrotor.article_teaser;

public final class ArticleTeaserResIdsJ {

    public static final int firstResourceId = 2131952321;

    public static final int secondResourceId = 2131952378;

    public static final int thirdResourceId = 2131952397;

    public static final int fourthResourceId = 2131952492;
}
