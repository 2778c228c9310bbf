/*
 * Hosts one gallery source's pages in a child container, switching between the source's main page
 * and its sign-in page based on sign-in state and on sign-out or permission-revoked events for
 * that source. init calls isSignedIn in a coroutine and commits either the page fragment or the
 * sign-in fragment, each tagged with its class simpleName so later lookups by tag find it. The
 * fragment joins shared listener sets held by manager objects in lifecycle pairs (sign-out in
 * onCreate/onDestroy, permissions in onStart/onStop, source clicks in onResume/onPause), always
 * under that set's lock. Display state is reported only while resumed.
 */
package com.zalrolix.gallerylib.fragment

import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentTransaction
import com.alnoro.wrenda.commonlibrary.data.AppInfo
import com.alnoro.wrenda.commonlibrary.model.APP_NAME
import com.alnoro.wrenda.commonlibrary.tools.LoggerUtil
import com.zalrolix.fpie.R
import com.zalrolix.gallerylib.GalleryLib
import com.zalrolix.gallerylib.bean.Display
import com.zalrolix.gallerylib.bean.SOURCE
import com.zalrolix.gallerylib.exp.awaitFragmentAdded
import com.zalrolix.gallerylib.exp.resToString
import com.zalrolix.gallerylib.googlephoto.config.GoogleConfig
import com.zalrolix.gallerylib.manager.ApiErrorCode
import com.zalrolix.gallerylib.manager.ApiPermissionManager
import com.zalrolix.gallerylib.manager.GalleryDisplayManager
import com.zalrolix.gallerylib.manager.GalleryPageStateManager
import com.zalrolix.gallerylib.manager.GallerySecondaryPageManager
import com.zalrolix.gallerylib.manager.GallerySignOutManager
import com.zalrolix.gallerylib.manager.GallerySourcesManager
import com.zalrolix.gallerylib.manager.GalleryToastManager
import com.zalrolix.gallerylib.widget.Scrollable
import kotlinx.coroutines.launch

/**
 * Handle invalid token.
 * Show sign in page.
 */
abstract class BaseGalleryContainerFragment(layoutId: Int = 0) : BaseFragment(0),
    ApiPermissionManager.PermissionRevokedListener,
    GallerySourcesManager.GallerySourceClickListener, GallerySignOutManager.SignOutListener {
	/**
	 * Every replace in this class targets this one container, so only one child page is visible at
	 * a time.
	 */
	val containerId: Int = R.id.fl_container

	abstract val source: SOURCE

	abstract val pageClass: Class<*>

	/**
	 * A null value makes showSignInPage do nothing, and onResume compares the shown fragment's
	 * exact class with it.
	 */
	abstract val signInPageClass: Class<out BaseFragment>?

	abstract suspend fun isSignedIn(): Boolean

	fun findPageFragment(): Fragment? {
		// Guards against using childFragmentManager before the fragment is added; the lookup
		// depends on the tag that showDefaultPage assigns.
		if (!isAdded) return null

		return childFragmentManager.findFragmentByTag(pageClass.simpleName)
	}

	final override fun onSignOut(source: SOURCE) {
		// Every container joins the same shared listener set, so events for other sources are
		// dropped here, and failures while swapping pages are ignored.
		if (this.source != source) return
		try {
			showSignInPage()
		} catch (ignore: Exception) {
		}
	}

	open fun showDefaultPage() {
		if (!isAdded) return

		// If the page is already present, returning here keeps its state and avoids a second
		// instance under the same tag.
		if (findPageFragment() != null) return

		try {
			val transaction: FragmentTransaction = childFragmentManager.beginTransaction()
			// newInstance needs a no-arg constructor; any failure is only logged, and the half
			// display state below is still requested.
			transaction.replace(containerId, pageClass.newInstance() as Fragment, pageClass.simpleName)
			transaction.commit()
		} catch (e: Exception) {
			LoggerUtil.logException("exception:", e)
		}

		updateDisplayState(Display.STATE_HALF)
	}

	open fun showSecondaryPage(id: String, bundle: Bundle? = null, trigger: Int = -1) {
		GallerySecondaryPageManager.notifySecondaryPageShow(source, id, bundle, trigger)
	}

	override fun onPermissionRevoked(source: SOURCE, code: ApiErrorCode, message: String?) {
		if (this.source != source) return

		val googleConfig: GoogleConfig? = GalleryLib.galleryConfig.googleConfig
		// For the listed apps, every Google Photos revoke is treated as missing scopes, so the
		// reconnect text replaces the server message.
		var errorCode = code
		if (AppInfo.appName in listOf(APP_NAME.FPCards, APP_NAME.InkCards, APP_NAME.Postagram) &&
			source == SOURCE.GALLERY_SOURCE_GOOGLE_PHOTOS
		) {
			errorCode = ApiErrorCode.GOOGLEPHOTO_INSUFFICIENT_SCOPES
		}

		// The source is signed out at once, before the coroutine shows the toast and the sign-in
		// page.
		GalleryLib.signOutSource(this.source)

		launch {
			var text = message
			if (source == SOURCE.GALLERY_SOURCE_GOOGLE_PHOTOS &&
				errorCode == ApiErrorCode.GOOGLEPHOTO_INSUFFICIENT_SCOPES) {
				text = R.string.g_google_photo_reconnect.resToString()
			}

			// The toast appears only when the text is non-empty and the fragment is resumed. For
			// example, a null message with a code other than insufficient scopes gives no toast,
			// but the sign-in page still appears.
			if (!text.isNullOrEmpty() && isResumed) {
				GalleryToastManager.showToast(text)
			}
			showSignInPage()
		}
	}

	final override fun onSourceClicked(source: SOURCE) {
		if (this.source != source) return
		try {
			// Pops one entry per pass until the back stack is empty, which returns to the root
			// page. popBackStackImmediate runs synchronously, so the count drops on each pass.
			while (childFragmentManager.backStackEntryCount >= 1) {
				childFragmentManager.popBackStackImmediate()
			}
		} catch (ignore: Exception) {
		}
	}

	override fun init() {
		launch {
			// This runs in a coroutine because isSignedIn suspends. When the user is not signed
			// in, the sign-in page opens with auto sign-in off.
			if (isSignedIn()) {
				showDefaultPage()
			} else {
				showSignInPage(false)
			}
		}
	}

	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)

		// Registered from create to destroy, so sign-out events still arrive while the fragment is
		// stopped.
		synchronized(GallerySignOutManager.listeners) { GallerySignOutManager.listeners.add(this) }

		childFragmentManager.registerFragmentLifecycleCallbacks(lifecycleCallbacks, false)
	}

	override fun onDestroy() {
		super.onDestroy()

		synchronized(GallerySignOutManager.listeners) { GallerySignOutManager.listeners.remove(this) }
		childFragmentManager.unregisterFragmentLifecycleCallbacks(lifecycleCallbacks)
	}

	final override fun onPause() {
		super.onPause()

		synchronized(GallerySourcesManager.clickListeners) { GallerySourcesManager.clickListeners.remove(this) }
	}

	override fun onResume() {
		super.onResume()

		val fragment = childFragmentManager.findFragmentById(containerId)
		// The state is full only when the exact sign-in class fills the container. An empty
		// container or any other page gives half.
		if (fragment == null || fragment.javaClass != signInPageClass) {
			updateDisplayState(Display.STATE_HALF)
		} else {
			updateDisplayState(Display.STATE_FULL)
		}

		synchronized(GallerySourcesManager.clickListeners) { GallerySourcesManager.clickListeners.add(this) }
	}

	override fun onStart() {
		super.onStart()

		synchronized(ApiPermissionManager.listeners) {
			ApiPermissionManager.listeners.add(this)
		}
	}

	override fun onStop() {
		super.onStop()

		synchronized(ApiPermissionManager.listeners) {
			ApiPermissionManager.listeners.remove(this)
		}
	}

	/**
	 * Pushes a page onto the back stack with custom animations. A non-negative trigger adds a
	 * one-shot callback that passes trigger to restoreScrollPosition when the fragment with this
	 * TAG starts.
	 */
	fun addFragment(fragment: Fragment, TAG: String, trigger: Int = -1) {
		try {
			val transaction: FragmentTransaction = childFragmentManager.beginTransaction()
			transaction.setCustomAnimations(R.anim.slide_in, R.anim.fade_out, R.anim.fade_in, R.anim.slide_out)
			transaction.replace(containerId, fragment, TAG)
			transaction.addToBackStack(TAG)
			transaction.commit()

			if (trigger >= 0) {
				childFragmentManager.registerFragmentLifecycleCallbacks(object : FragmentManager.FragmentLifecycleCallbacks() {
					override fun onFragmentStarted(fm: FragmentManager, f: Fragment) {
						if (f.tag == TAG) {
							if (f is Scrollable) {
								if (trigger >= 0) {
									(f as Scrollable).restoreScrollPosition(trigger)
								}
							}

							// Unregistering inside the callback makes it fire only once, for the
							// first start that matches the tag.
							childFragmentManager.unregisterFragmentLifecycleCallbacks(this)
						}
					}
				}, false)
			}
		} catch (ignore: Exception) {
		}
	}

	suspend fun waitForPageAdded() {
		// Uses the same tag that showDefaultPage assigns, so it waits for that exact page.
		val tag = pageClass.simpleName
		childFragmentManager.awaitFragmentAdded(tag)
	}

	fun updateDisplayState(state: Display) {
		if (!isResumed) return

		GalleryDisplayManager.notifyDisplayStateChanged(state)
	}

	fun showSignInPage(shouldAutoSignIn: Boolean = false, text: String? = null) {
		val clz = signInPageClass ?: return
		if (!isAdded) return

		try {
			// A null name with INCLUSIVE clears the whole back stack, so the sign-in page replaces
			// the root instead of a pushed page.
			childFragmentManager.popBackStackImmediate(null as String?, FragmentManager.POP_BACK_STACK_INCLUSIVE)
		} catch (e: Exception) {
			LoggerUtil.logException("Exception", e)
		}

		if (childFragmentManager.findFragmentByTag(clz.simpleName) == null) {
			try {
				val transaction: FragmentTransaction = childFragmentManager.beginTransaction()
				val fragment = clz.newInstance()

				val bundle = Bundle()
				// The auto sign-in flag is always written; the text is added only when it is
				// non-empty.
				bundle.putBoolean("param_auto_signin", shouldAutoSignIn)
				if (!text.isNullOrEmpty()) {
					bundle.putString("param_signin_text", text)
				}
				fragment.arguments = bundle

				transaction.replace(containerId, fragment, clz.simpleName)
				transaction.commit()
				updateDisplayState(Display.STATE_FULL)
			} catch (e: Exception) {
				LoggerUtil.logException("Exception", e)
			}
		}
	}

	private val lifecycleCallbacks: FragmentManager.FragmentLifecycleCallbacks = object : FragmentManager.FragmentLifecycleCallbacks() {
		override fun onFragmentResumed(fm: FragmentManager, f: Fragment) {
			// Acts only when an instance of exactly pageClass that has no arguments resumes; then
			// it clears secondary info in every registered select-photo view.
			if (f.javaClass != pageClass || f.arguments != null) return

			synchronized(GalleryPageStateManager.selectPhotoViews) {
				for (selectPhotoView in GalleryPageStateManager.selectPhotoViews) {
					selectPhotoView.clearSecondaryInfo()
				}
			}
		}
	}
}
