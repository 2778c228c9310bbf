/*
 * A single Runnable that picks one of several unrelated jobs by kind. The jobs are: failing
 * running task records, posting a computed value to LiveData, queuing manual or bulk task retries
 * through RetryRunnable, sizing a grid of upsell items, re-attaching a gift pager indicator,
 * opening a YubiKey connection over NFC or USB for a callback, refreshing a gift box view, and
 * swapping in a welcome fragment. The three untyped fields carry each job's inputs, and run()
 * casts them to the types that kind expects. A kind without a branch, including 8, does nothing
 * when run.
 */
package com.zalrolix.taskmanager.impl.utils

import android.app.Activity
import android.graphics.Bitmap

import androidx.lifecycle.MediatorLiveData
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.alnoro.jallator.main.databinding.UpsellItemBoxSelectionBinding
import com.alnoro.jallator.workflow.pages.selectbox.StorageBoxUpsellUtil
import com.alnoro.jallator.workflow.pages.shoppingcart.CartSummary
import com.alnoro.jallator.workflow.pages.shoppingcart.ShoppingCartFragment
import com.alnoro.jallator.workflow.pages.welcome.WelcomeActivity
import com.alnoro.jallator.workflow.pages.welcome.WelcomeFragment
import com.alnoro.jallator.workflow.pages.welcome.WelcomeResource
import com.zalrolix.fpie.R
import com.zalrolix.taskmanager.TaskInfo
import com.zalrolix.taskmanager.impl.TaskManagerImpl
import com.zalrolix.taskmanager.impl.datastore.TaskDataStore
import com.zalrolix.taskmanager.impl.datastore.TaskProgressDao
import com.zalrolix.taskmanager.impl.datastore.TaskSpecDao
import com.zalrolix.ucd.view.adapter.UpsaleSelectAdapter
import com.zalrolix.views.pageindicator.GiftPagerAttach
import com.zalrolix.views.pageindicator.GiftPagerIndicator
import com.yubico.yubikit.android.transport.nfc.NfcYubiKeyDevice
import com.yubico.yubikit.android.transport.usb.UsbYubiKeyDevice
import com.yubico.yubikit.core.YubiKeyConnection
import com.yubico.yubikit.core.util.Callback
import com.yubico.yubikit.core.util.Result

import java.io.Closeable
import java.io.IOException
import java.io.Serializable

import kotlin.jvm.functions.Function0
import kotlin.jvm.internal.Ref


/**
 * Every field is untyped, so a target, argument or extra that does not match the kind fails with
 * ClassCastException inside run(), not when the instance is built.
 */
class MultiActionRunnable(val target: Any?, val kind: Int, val argument: Any?, val extra: Any?) : Runnable {
  // kind 0: FailRunningTasks
  // kind 1: post computed value to LiveData
  // kind 2: TaskIdRetryRunnable
  // kind 3: TaskIdsRetryRunnable
  // kind 4: UpSellScreen
  // kind 5: GiftPagerIndicator
  // kind 6: NfcYubiKeyDevice
  // kind 7: UsbYubiKeyDevice
  // kind 8: Braintree's HttpClient (its insides: the stand-in has none, see below)
  // kind 9: ShoppingCartFragment
  // kind 10: WelcomeActivity
  // other: httpcore5's AbstractClassicEntityConsumer (its insides, likewise)

  constructor(target : TaskDataStore, argument : Serializable, retryRunnable : RetryRunnable, extra : TaskManagerImpl, kind : Int) : this(target, kind, argument, extra)

  override fun run() {
      when (kind) {
          0 -> {
              val runningTasks : TaskSpecDao = target as TaskSpecDao
              val hasUnfinishedTasks_ : Ref.BooleanRef = argument as Ref.BooleanRef
              val taskSpecDao : TaskProgressDao = extra as TaskProgressDao

              // Ids are collected before any update, and the flag is set from them, so the caller
              // learns whether any work was unfinished even if the list is empty.
              val tasks = runningTasks.getAllRunning().map { it.id }
              hasUnfinishedTasks_.element = tasks.isNotEmpty()
              // Each running spec is marked FAILED and stamped with the current time, one id at a
              // time.
              tasks.forEach { taskId ->
                  runningTasks.updateState(
                      TaskInfo.State.FAILED, taskId
                  )
                  runningTasks.setUpdateTime(System.currentTimeMillis(), taskId)
              }
              // Runs after the loop, so it happens even when no task was running.
              taskSpecDao.deleteAll()
          }
          1 -> {
              val compute : Function0<*> = argument as Function0<*>
              val liveData: MediatorLiveData<Any?> = extra as MediatorLiveData<Any?>

              // target must be non-null because it is the lock and !! throws NullPointerException
              // otherwise. compute runs while the lock is held, so runnables sharing the same
              // target evaluate one at a time. postValue then delivers the result to observers on
              // the main thread.
              synchronized(target!!) { liveData.postValue(compute.invoke()) }
          }
          2 -> {
              val target: TaskDataStore = target as TaskDataStore
              val argument : String = argument as String
              val extra : TaskManagerImpl = extra as TaskManagerImpl
              // Nothing is retried when the id has no dependents or when the filtered list yields
              // no first entry with an id.
              val parentTaskSpecs = target.taskSpecDao.getDependents(argument)
              if (parentTaskSpecs.isNotEmpty()) {
                  val parentTaskSpec = LiveDataUtils.filterTaskInfoWithTaskId(parentTaskSpecs).firstOrNull()
                  val selfTaskSpec = parentTaskSpec?.id
                  if (selfTaskSpec != null) {
                      // The retry pairs the given id with the first filtered entry's id and is
                      // tagged as a manual retry.
                      RetryRunnable.retryTasks(extra,
                          listOf(RetryRunnable.RetryParams(argument, selfTaskSpec, "tagRetryManual")))
                  }
              }
          }
          3 -> {
              val target: TaskDataStore = target as TaskDataStore
              val argument : ArrayList<String> = argument as ArrayList<String>
              val extra : TaskManagerImpl = extra as TaskManagerImpl
              val taskSpecDao = target.taskSpecDao
              // Builds one RetryParams for each id that has a filtered dependent with an id and
              // drops the others. Ids are paired the same way as in kind 2, but the tag marks a
              // retry of all.
              val params = argument.mapNotNull { taskId ->
                  val parentTaskSpecs = taskSpecDao.getDependents(taskId)
                  if (parentTaskSpecs.isNotEmpty()) {
                      val parentTaskSpec = LiveDataUtils.filterTaskInfoWithTaskId(parentTaskSpecs).firstOrNull()
                      val selfTaskSpec = parentTaskSpec?.id
                      if (selfTaskSpec != null) {RetryRunnable.RetryParams(taskId, selfTaskSpec, "tagRetryAll")} else null
                  } else null
              }
              // Called even when params is empty, for example with an empty id list.
              RetryRunnable.retryTasks(extra, params)
          }
          4 -> {
              val target: RecyclerView = target as RecyclerView
              val images: Activity = argument as  Activity
              val upsaleSelectAdapter: UpsaleSelectAdapter = extra as UpsaleSelectAdapter
              // Width available inside the padding. A value of zero or less, such as before the
              // first layout, skips the whole branch.
              val  rawWidth = target.width - target.paddingLeft - target.paddingRight
              if(rawWidth > 0) {
                  val itemSpacing = images.resources.getDimensionPixelSize(com.zalrolix.fpie.R.dimen.dp_100)
                  // Span count is how many whole cells of the dimension's pixel size fit, at least
                  // 1. For example, 1000 px with a 250 px dimension gives 4 spans.
                  val itemWidth = (rawWidth / itemSpacing).coerceAtLeast(1)
                  (target.layoutManager as? GridLayoutManager)?.let {
                      it.spanCount = itemWidth
                  } ?: run {
                      target.layoutManager = GridLayoutManager(images, itemWidth)
                  }

                  // Width per cell. In the example, 1000 / 4 gives 250.
                  val position = (rawWidth / itemWidth).coerceAtLeast(1)
                  val previous = itemWidth.coerceAtLeast(1)
                  val pending = rawWidth
                  // The adapter is rebound only when one of the three values changed, so repeated
                  // layouts at the same width do not refresh the list.
                  if (upsaleSelectAdapter.itemSize != position
                      || upsaleSelectAdapter.previousPosition != previous
                      || upsaleSelectAdapter.pendingPosition != pending) {

                      upsaleSelectAdapter.itemSize = position
                      upsaleSelectAdapter.previousPosition = previous
                      upsaleSelectAdapter.pendingPosition = pending
                      upsaleSelectAdapter.notifyDataSetChanged()
                  }
              }
          }
          5 -> {
              val target: GiftPagerIndicator = target as GiftPagerIndicator
              val argument: Any? = argument
              val attachTemp : GiftPagerAttach = extra as GiftPagerAttach
              // The reset comes before attaching, so attachToPager starts with no selected
              // position.
              target.selectedPosition = -1
              target.attachToPager(argument, attachTemp)
          }
          6 -> {
              val target: NfcYubiKeyDevice = target as NfcYubiKeyDevice
              val argument: Class<out Closeable?> = argument as Class<out Closeable?>
              val extra: Callback<Result<Closeable?, IOException>> = extra as Callback<Result<Closeable?, IOException>>
              // Records whether the callback has received the connection, after which a failure
              // must not trigger a second callback.
              var delivered = false
              try {
                  val closable = target.openConnection(argument as Class<YubiKeyConnection>)
                  // use closes the connection as soon as the callback returns or throws, so the
                  // callback has to finish with it synchronously.
                  closable.use {
                      delivered = true
                      extra.invoke(
                          Result.success(it)
                      )
                  }
              } catch (e: IOException) {
                  // An IOException after delivery, for example from closing, is dropped.
                  if (!delivered) extra.invoke(Result.failure(e))
              } catch (e: Exception) {
                  // Other exceptions after delivery, such as ones thrown by the callback,
                  // propagate. Before delivery, they are wrapped in an IOException that names the
                  // requested connection class.
                  if (delivered) throw e
                  extra.invoke(
                      Result.failure(
                          IOException(
                              "openConnection(" + argument.simpleName + ") exception: " + e.message
                          )
                      )
                  )
              }
          }
          7 -> {
              val target: UsbYubiKeyDevice = target as UsbYubiKeyDevice
              val argumentLocal: Class<out Closeable?> = argument as Class<out Closeable?>
              val extra: Callback<Result<Closeable?, IOException>> = extra as Callback<Result<Closeable?, IOException>>
              var delivered = false
              try {
                  // Same flow as kind 6, except that only IOException is caught. Any other
                  // exception propagates whether or not the callback ran.
                  val closable = target.openConnection(argumentLocal as Class<YubiKeyConnection>)
                  closable.use {
                      delivered = true
                      extra.invoke(
                          Result.success(it)
                      )
                  }
              } catch (e: IOException) {
                  if (!delivered) extra.invoke(
                      Result.failure(e)
                  )
              }
          }

          9 -> {
              // Updates the binding's gift box layout from the upsell cell, passing the fragment's
              // activity.
              StorageBoxUpsellUtil.updateGiftboxView(
                  (target as ShoppingCartFragment).activity,
                  argument as CartSummary.UpSellingCell,
                  (extra  as UpsellItemBoxSelectionBinding).giftBoxLayout
              )
          }
          10 -> {
              val tempActivity = (target as WelcomeActivity)
              // Replaces the fragment in root_layout with a new WelcomeFragment that carries the
              // bitmap and screen info. commitAllowingStateLoss still commits after the activity
              // has saved its state, where commit would throw.
              with(tempActivity.supportFragmentManager.beginTransaction()) {
                  replace(
                      R.id.root_layout,
                      WelcomeFragment().apply {
                          this.bitmap = extra as Bitmap
                          this.screenInfo = argument as WelcomeResource.ScreenInfo
                      }, null
                  )
                  commitAllowingStateLoss()
              }
          }
          else -> {
              // Kind 8 and the kinds outside 0 to 10 ran Braintree's HttpClient request and httpcore5's
              // entity consumer from inside those libraries; only those libraries create them, and
              // the Braintree stand-in has no HttpClient (README), so nothing runs here.
          }
      }
  }
}
