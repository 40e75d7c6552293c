/*
 * Assigns a view id to a unit: either a fresh time-based id for each unit or the id shared by the
 * whole page. It also declares empty reset, fetch and refresh hooks that subclasses may override.
 */
package com.cyratra.android

import kotlin.random.Random

public open class ClassicPageCommonFunctionalityBase {
    fun generateViewId() : String {
        val random = Random.nextLong(from = 0, until = 10000)
        // The id is the decimal clock value plus a random 0 to 9999, e.g. 1000 plus 42 gives
        // "1042".
        return (System.currentTimeMillis() + random ).toString()
    }

    fun setViewIdToUnit(tblClassicUnit : TBLClassicUnit, requireDistinctViewIdsOnUnits : Boolean, pageViewId: String){
        if(requireDistinctViewIdsOnUnits) {
            tblClassicUnit.viewId = generateViewId()
        } else{
            tblClassicUnit.viewId = pageViewId
        }
    }

    open fun callResetOnUnit(tblUnit: TBLUnit) {}

    open fun callFetchContentOnUnit(tblUnit: TBLUnit) {}

    open fun callRefreshOnUnit(tblUnit: TBLUnit, requireDistinctViewIdsOnUnits: Boolean, pageViewId: String) {}
}
