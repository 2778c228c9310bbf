/*
 * Receives the result list of a template load started by loadTemplates and relays it on the main
 * thread to the manager's registered template observers. Only onNext acts. It clears the manager's
 * static updating flag and clears cached card items when the parsed holiday id differs from the
 * cache manager's last one.
 */
package com.zalrolix.screens.mydeals.upsell.ink_stamp.template;

import com.zalrolix.screens.mydeals.upsell.ink_stamp.model.MDSelfInkCacheManager;

import io.reactivex.rxjava3.core.Observer;
import io.reactivex.rxjava3.disposables.Disposable;

import java.util.ArrayList;

class MDSelfInkTemplateManager$1 implements Observer<ArrayList<String>>
{
    private final MDSelfInkTemplateManager manager;

    MDSelfInkTemplateManager$1(final MDSelfInkTemplateManager manager) {
        this.manager = manager;
    }


    public final void onSubscribe(final Disposable disposable) {
    }

    public final void onNext(final ArrayList<String> s) {
        MDSelfInkTemplateManager.updating = false;
        // The holiday check runs before the observer-list check, so card items are cleared even
        // when observers is null.
        if (MDSelfInkTemplateManager.holidayId != null && !MDSelfInkTemplateManager.holidayId.equals(MDSelfInkCacheManager.getInstance().lastHolidayId)) {
            MDSelfInkCacheManager.clearCardItems();
        }
        if (this.manager.observers == null) {
            return;
        }
        for (int i = 0; i < this.manager.observers.size(); ++i) {
            if (this.manager.observers.get(i) != null) {
                // A case-insensitive match of the first element against "succeeded" reports
                // success, and an empty list reports failure with a null message. Any other first
                // element is passed on as the failure message; for example, ["timeout"] gives
                // LayoutTemplateFailed("timeout").
                if (s.size() > 0 && s.get(0).compareToIgnoreCase(MDSelfInkTemplateManager.succeededValue) == 0) {
                    ((MDSelfInkTemplateManager.IHolidayCardTemplateObserver)this.manager.observers.get(i)).LayoutTemplateSucceeded();
                }
                else if (s.size() <= 0) {
                    ((MDSelfInkTemplateManager.IHolidayCardTemplateObserver)this.manager.observers.get(i)).LayoutTemplateFailed(null);
                }
                else {
                    ((MDSelfInkTemplateManager.IHolidayCardTemplateObserver)this.manager.observers.get(i)).LayoutTemplateFailed(s.get(0));
                }
            }
        }
    }

    public final void onError(final Throwable t) {
    }

    public final void onComplete() {
    }
}
