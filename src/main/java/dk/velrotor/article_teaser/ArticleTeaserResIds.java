/*
 * Layout ids forwarded from ArticleTeaserResIdsH's second and third ids; the private constructor
 * keeps the class from being instantiated.
 */
package dk.velrotor.article_teaser;

import androidx.annotation.LayoutRes;

/**
 * The card layouts of the teaser list: the large card (narrated article) and the small card.
 */
public final class ArticleTeaserResIds {
  @LayoutRes
  public static final int secondResourceId = ArticleTeaserResIdsH.secondResourceId;

  @LayoutRes
  public static final int thirdResourceId = ArticleTeaserResIdsH.thirdResourceId;

  private ArticleTeaserResIds() {
  }
}
