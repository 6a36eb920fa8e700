package com.renlebex.util

/**
 * A screen that hosts the filter drawer: the filter fragment reads the search query from it and
 * hands it the filter to apply.
 */
interface FilterContainerActivity {

    val query: String

    fun applyFilter(filter: Filter?, closeDrawer: Boolean)
}
