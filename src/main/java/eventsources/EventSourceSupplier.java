/*
 * Supplies one of several values on demand, picked by the classId given at construction: ids 0 to
 * 4 return the result of the static a() method of EventMetadata, EventType, IdType, SortDirection
 * or SourceType, while 5 returns the designer template DAO and every other id returns the
 * precurated template DAO, both from the shared database.
 */
package eventsources;

import com.jalnera.androidsdk.internal.network.events.EventMetadata;
import com.jalnera.androidsdk.internal.network.events.EventType;
import com.jalnera.androidsdk.internal.network.events.IdType;
import com.jalnera.androidsdk.internal.network.events.SortDirection;
import com.jalnera.androidsdk.internal.network.events.SourceType;
import com.zalrolix.calendar.template.db.CALAppDatabase;
import com.zalrolix.calendar.template.source.DesignerTemplateDbDataSource;
import com.zalrolix.calendar.template.source.PrecuratedTemplateDbDataSource;

import kotlin.jvm.functions.Function0;

public final class EventSourceSupplier implements Function0 {
    public final int classId;

    public EventSourceSupplier(int i) {
        this.classId = i;
    }

    @Override
    public final Object invoke() {
        int i = this.classId;
        // Reading this static field initializes CALAppDatabase for every id, including 0 to 4,
        // which never use it.
        CALAppDatabase.Companion companion = CALAppDatabase.companion;
        switch (i) {
            case 0:
                return EventMetadata.a();
            case 1:
                return EventType.a();
            case 2:
                return IdType.a();
            case 3:
                return SortDirection.a();
            case 4:
                return SourceType.a();
            case 5: {
                DesignerTemplateDbDataSource designerSource = DesignerTemplateDbDataSource.instance;
                return companion.getDatabase().designerTemplateDao();
            }
            // Any id other than 0 to 5, such as 6 or -1, lands here and returns the precurated
            // template DAO.
            default: {
                PrecuratedTemplateDbDataSource precuratedSource = PrecuratedTemplateDbDataSource.instance;
                return companion.getDatabase().precuratedTemplateDao();
            }
        }
    }
}
