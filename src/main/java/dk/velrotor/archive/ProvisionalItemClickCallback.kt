/*
 * Receives the ProvisionalItem whose cover was tapped in ProvisionalAdapter.
 */
package dk.velrotor.archive

import com.velrotor.reader.base.model.ProvisionalKt

interface ProvisionalItemClickCallback {
    fun onItemClick(provisionalItem: ProvisionalKt.ProvisionalItem)
}
