package com.zalrolix.fplib.event;

import android.os.Handler;
import android.os.Looper;


import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.EventBusException;

/**
 * Event bus that keeps its own subscriber list so repeated register or unregister calls are harmless.
 */
public class MainBus extends EventBus {

  public static final int DEFAULT_VALUE = 0;

  public final Handler mainHandler;

  // 已注册的订阅者, 防止重复注册
  public final ArrayList registered = new ArrayList();

  public MainBus() {
    super();

    mainHandler = new Handler(Looper.getMainLooper());
  }

  @Override
  public final void post(Object poJo) {
    // Off the main thread the event is posted to the main looper, so delivery there is
    // asynchronous.
    if (Looper.myLooper() == Looper.getMainLooper()) {
      super.post(poJo);
    } else {
      // 非主线程时切换到主线程发送
      mainHandler.post(() -> post(poJo));
    }
  }


  @Override
  public final void register(Object poJo) {
    // The entry is added before super.register and removed again on EventBusException, so a later call
    // can retry.
    if (!registered.contains(poJo)) {
      registered.add(poJo);
      try {
        super.register(poJo);
      } catch (EventBusException exception) {
        // 注册失败时回滚
        registered.remove(poJo);
      }
    }
  }

  @Override
  public final void unregister(Object poJo) {
    // Objects never accepted by register are ignored, so super.unregister only sees listed ones.
    if (registered.contains(poJo)) {
      registered.remove(poJo);
      super.unregister(poJo);
    }
  }
}
