/*
 * Reports a tapped teaser by the first teaser's article id.
 */
package dk.velrotor.mobile_edition.cards

import android.view.View


internal class TeaserClickListener(private val adapter: TeaserListAdapter) : View.OnClickListener {
    override fun onClick(v: View?) {
        adapter.handleClick()
        // Fires only when clicks are enabled, a listener exists and teasers is non-empty.
        if (!adapter.clicksDisabled && adapter.teaserListener != null) {
            if (adapter.teasers.size > 0) {
                adapter.teaserListener?.onTeaserClick(adapter.teasers[0].articleId())
            }
        }
    }

}
