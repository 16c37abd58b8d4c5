package dk.velrotor.mobile_edition

import kotlin.properties.Delegates

/**
 * @property type one of the [CategoryAdapter.types]
 *
 */
open class ListPosition {
    val type: Int

    /**
     * Index of the category or teaser shown in this row
     */
    var sIndex: Int by Delegates.notNull()

    /**
     * True when the list holds only one category
     */
    var isSingleCategory: Boolean = false
        private set

    /**
     * Used for top-story rows, which carry no index.
     */
    constructor(type: Int) {
        this.type = type
    }

    constructor(type: Int, sIndex: Int) : this(type) {
        this.sIndex = sIndex
    }

    constructor(type: Int, sIndex: Int, isSingleCategory: Boolean) : this(
        type,
        sIndex
    ) {
        this.isSingleCategory = isSingleCategory
    }
}
