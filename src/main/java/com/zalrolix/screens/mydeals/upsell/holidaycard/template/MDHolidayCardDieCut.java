/*
 * Plain holder for one die-cut option read from a template's die_cuts array: id, orientation,
 * overlay, web icon and sku key, all null until set.
 */
package com.zalrolix.screens.mydeals.upsell.holidaycard.template;

public class MDHolidayCardDieCut  {

    public String diecutID;
    
    public String orientation;
    public String diecutURL;
    
    public String webicon;
    
    public String skuKey;
    
    public MDHolidayCardDieCut() {
        diecutID= null;
        orientation = null;
        diecutURL= null;
        webicon= null;
        skuKey = null;
    }
    
}
