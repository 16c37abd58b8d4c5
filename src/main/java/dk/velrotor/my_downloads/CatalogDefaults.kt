package dk.velrotor.my_downloads

import com.velrotor.reader.base.model.AbstractCatalogData
import com.velrotor.reader.base.model.Catalog

/**
 * Default values for catalogs
 */
class CatalogDefaults {
    companion object {

        /**
         * Shared by all callers through the companion object, so the list outlives any single
         * screen.
         */
        private val catalogs = arrayListOf<Catalog>()
        private val defaultPartialContent = AbstractCatalogData.PartialContent.Full
        /**
         * All fields are zeros or "0" strings, with partial content set to Full.
         */
        private val placeholderCatalog = Catalog(
            0,"0","0",0,0,0,0,0,0,"0",0.toString(),false,false,"0",defaultPartialContent.toString(),
            0
        )

        /** Getter for placeholder catalog */
        val getPlaceholderCatalog: Catalog
            get() {
                return placeholderCatalog
            }

        /** Adds the placeholder catalog to the list and returns the list */
        fun addPlaceholderAndGetList(): List<Catalog> {
            // The placeholder is added only once, however often this is called. The list returned
            // is the shared list itself, not a copy.
            if (!catalogs.contains(getPlaceholderCatalog)) catalogs.add(getPlaceholderCatalog)
            return catalogs
        }
    }
}
