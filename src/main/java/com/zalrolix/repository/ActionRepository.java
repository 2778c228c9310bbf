/*
 * Acts as a shared event channel: callers post MyDealsAction objects through sendAction and
 * observers watch one LiveData. Every overload funnels into the four-argument form, filling
 * position with 0 and key and payload with null.
 */
package com.zalrolix.repository;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.zalrolix.MyDealsAction;

public class ActionRepository {
    private final MutableLiveData<MyDealsAction> actionLiveData = new MutableLiveData<>();
    private ActionRepository() {
    }

    private static ActionRepository instance;

    public static ActionRepository getInstance() {
        if (instance == null) {
            synchronized (ActionRepository.class) {
                if (instance == null) {
                    instance = new ActionRepository();
                }
            }
        }
        return instance;
    }

    /**
     * Exposed as read-only LiveData so only sendAction can emit values.
     */
    public LiveData<MyDealsAction> getActionLiveData() {
        return actionLiveData;
    }

    public void sendAction(MyDealsAction.ACTION action) {
        sendAction(action, 0, null, null);
    }

    public void sendAction(MyDealsAction.ACTION action, int position) {
        sendAction(action, position, null, null);
    }

    public void sendAction(MyDealsAction.ACTION action, String key) {
        sendAction(action, 0, key, null);
    }

    public void sendAction(MyDealsAction.ACTION action, Object payload) {
        sendAction(action, 0, null, payload);
    }

    public void sendAction(MyDealsAction.ACTION action, int position, String key, Object payload) {
        MyDealsAction myDealsAction = new MyDealsAction();
        myDealsAction.action = action;
        myDealsAction.position = position;
        myDealsAction.key = key;
        myDealsAction.payload = payload;
        // postValue may be called from any thread and delivers on the main thread; if several
        // actions are posted before it runs, observers see only the last one.
        actionLiveData.postValue(myDealsAction);
    }
}
