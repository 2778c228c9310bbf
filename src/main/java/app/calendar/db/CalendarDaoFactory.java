/*
 * Builds a calendar DAO over a shared database on each invoke, with the variant fixed at
 * construction choosing which of four implementations is made.
 */
package app.calendar.db;

import com.zalrolix.calendar.template.db.CALAppDatabase_Impl;
import com.zalrolix.calendar.template.db.dao.CALDesignerCalendarDao_Impl;
import com.zalrolix.calendar.template.db.dao.CALDesignerTemplateDao_Impl;
import com.zalrolix.calendar.template.db.dao.CALPrecuratedCalendarDao_Impl;
import com.zalrolix.calendar.template.db.dao.CALPrecuratedTemplateDao_Impl;

import kotlin.jvm.functions.Function0;

public final class CalendarDaoFactory implements Function0 {
    public final int variant;
    public final CALAppDatabase_Impl database;

    public CalendarDaoFactory(CALAppDatabase_Impl database, int variant) {
        this.variant = variant;
        this.database = database;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        // Every call makes a fresh DAO: 0 gives the designer template DAO, 1 designer calendar, 2
        // precurated calendar, and any other value, negatives included, precurated template.
        switch (this.variant) {
            case 0:
                return new CALDesignerTemplateDao_Impl(this.database);
            case 1:
                return new CALDesignerCalendarDao_Impl(this.database);
            case 2:
                return new CALPrecuratedCalendarDao_Impl(this.database);
            default:
                return new CALPrecuratedTemplateDao_Impl(this.database);
        }
    }
}
