package com.zalrolix.fplib.event;

import android.os.Handler;
import android.os.Looper;

import com.zalrolix.screens.mydeals.upsell.product.pca.DispatchRunnable;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.EventBusException;

/**
 * Event bus that keeps its own subscriber list so repeated h or j calls are harmless.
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
  public final void d(Object poJo) {
    // Off the main thread the event is posted to the main looper, so delivery there is
    // asynchronous.
    if (Looper.myLooper() == Looper.getMainLooper()) {
      super.d(poJo);
    } else {
      // 非主线程时切换到主线程发送
      mainHandler.post(new DispatchRunnable(5, this, poJo));
    }
  }


  @Override
  public final void h(Object poJo) {
    // The entry is added before super.h and removed again on EventBusException, so a later call
    // can retry.
    if (!registered.contains(poJo)) {
      registered.add(poJo);
      try {
        super.h(poJo);
      } catch (EventBusException exception) {
        // 注册失败时回滚
        registered.remove(poJo);
      }
    }
  }

  @Override
  public final void j(Object poJo) {
    // Objects never accepted by h are ignored, so super.j only sees listed ones.
    if (registered.contains(poJo)) {
      registered.remove(poJo);
      super.j(poJo);
    }
  }
}
