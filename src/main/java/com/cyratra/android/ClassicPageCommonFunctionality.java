/*
 * Forwards page-level reset, content fetch and refresh calls to a unit. Each call acts only when
 * the unit is a TBLClassicUnit and does nothing for any other TBLUnit.
 */
package com.cyratra.android;

public class ClassicPageCommonFunctionality extends ClassicPageCommonFunctionalityBase {

    @Override
    public void callResetOnUnit(TBLUnit tblUnit) {
        if(tblUnit instanceof TBLClassicUnit) {
            ((TBLClassicUnit)tblUnit).reset();
        }
    }

    @Override
    public void callFetchContentOnUnit(TBLUnit tblUnit) {
        if(tblUnit instanceof TBLClassicUnit) {
            ((TBLClassicUnit)tblUnit).fetchContent();
        }
    }

    @Override
    public void callRefreshOnUnit(TBLUnit tblUnit, boolean requireDistinctViewIdsOnUnits, String pageViewId) {
        if(tblUnit instanceof TBLClassicUnit) {
            // The view id is set before refresh(true), so the refresh runs after the unit has
            // received it.
            setViewIdToUnit((TBLClassicUnit) tblUnit, requireDistinctViewIdsOnUnits, pageViewId);
            ((TBLClassicUnit)tblUnit).refresh(true);
        }
    }
}
