/*
 * Turns screen, button and account happenings into analytics calls. Nearly every public method
 * builds one event object from the tracklib package and hands it to TrackEventManager.dispatch.
 * The exceptions are calendarsSelectThemeView and pdp12MonthClicked, which pass a fixed dotted
 * name to AmplitudeEventHelper.sendAmplitudeEvent instead. Most events are built with an empty
 * constructor and get no fields; where a field is assigned from an argument, nullable strings go
 * through orEmpty first. The object keeps no state of its own and every call builds a fresh event,
 * so the methods can be called in any order and any number of times without affecting one another.
 */
package com.alnoro.wrenda.commonlibrary.tools

import android.text.TextUtils
import com.zalrolix.tracklib.AccountLogInLogInReceivedFailureEvent
import com.zalrolix.tracklib.AccountLogInLogInReceivedSuccessEvent
import com.zalrolix.tracklib.AccountLogInLogInRequestedEvent
import com.zalrolix.tracklib.AccountLogInScreenCancelButtonClickedEvent
import com.zalrolix.tracklib.AccountLogInScreenCreateAnAccountButtonClickedEvent
import com.zalrolix.tracklib.AccountLogInScreenDisplayedEvent
import com.zalrolix.tracklib.AccountLogInScreenHiddenEvent
import com.zalrolix.tracklib.AccountLogInScreenLogInButtonClickedEvent
import com.zalrolix.tracklib.AccountSignUpScreenCancelButtonClickedEvent
import com.zalrolix.tracklib.AccountSignUpScreenDisplayedEvent
import com.zalrolix.tracklib.AccountSignUpScreenHiddenEvent
import com.zalrolix.tracklib.AccountSignUpScreenLogInButtonClickedEvent
import com.zalrolix.tracklib.AccountSignUpScreenSignUpButtonClickedEvent
import com.zalrolix.tracklib.AccountSignUpSignUpReceivedFailureEvent
import com.zalrolix.tracklib.AccountSignUpSignUpReceivedSuccessfulEvent
import com.zalrolix.tracklib.AccountSignUpSignUpRequestedEvent
import com.zalrolix.tracklib.AddCustomEventCreatedEvent
import com.zalrolix.tracklib.AddressSelectionScreenBackButtonClickedEvent
import com.zalrolix.tracklib.AddressSelectionScreenDisplayedEvent
import com.zalrolix.tracklib.AddressSelectionScreenNextButtonClickedEvent
import com.zalrolix.tracklib.AddressSelectionScreenShipToThisAddressButtonClickedEvent
import com.zalrolix.tracklib.AddressSelectionUpdateAddressNextButtonClickedEvent
import com.zalrolix.tracklib.AddressSelectionUpdateAddressViewEvent
import com.zalrolix.tracklib.AlertDisplayedEvent
import com.zalrolix.tracklib.AlternativePaymentClickedEvent
import com.zalrolix.tracklib.AppBackgroundedEvent
import com.zalrolix.tracklib.CoverLayoutClickedEvent
import com.zalrolix.tracklib.DesignCalendarArrangeIconClickEvent
import com.zalrolix.tracklib.DesignCalendarArrangeIconCtaClickEvent
import com.zalrolix.tracklib.DesignCalendarBackgroundColorClickedEvent
import com.zalrolix.tracklib.DesignCalendarCheckoutClickEvent
import com.zalrolix.tracklib.DesignCalendarFrontCoverClickEvent
import com.zalrolix.tracklib.DesignCalendarOptionsIconClickEvent
import com.zalrolix.tracklib.DesignCalendarOptionsPageDoneClickEvent
import com.zalrolix.tracklib.DesignCalendarThemeIconClickEvent
import com.zalrolix.tracklib.EditCoverAdjustClickedEvent
import com.zalrolix.tracklib.EditCoverDeleteClickedEvent
import com.zalrolix.tracklib.EditCoverDisplayedEvent
import com.zalrolix.tracklib.EditMonthAdjustClickedEvent
import com.zalrolix.tracklib.EditMonthCaptionClickedEvent
import com.zalrolix.tracklib.EditMonthDeleteClickedEvent
import com.zalrolix.tracklib.EditMonthEnlargeClickedEvent
import com.zalrolix.tracklib.EditMonthLayoutsClickedEvent
import com.zalrolix.tracklib.EditMonthReplaceClickedEvent
import com.zalrolix.tracklib.HolidayToggleClickedEvent
import com.zalrolix.tracklib.MyDealsCheckoutDisplayedEvent
import com.zalrolix.tracklib.MyDealsCheckoutSubmittedEvent
import com.zalrolix.tracklib.MyDealsDesignTemplatesPageDisplayedEvent
import com.zalrolix.tracklib.MyDealsDesignerAddPhotoClickedEvent
import com.zalrolix.tracklib.MyDealsDesignerAddPhotoPhotoSelectedEvent
import com.zalrolix.tracklib.MyDealsDesignerAddToMyOrderClickedEvent
import com.zalrolix.tracklib.MyDealsDesignerChooseBackgroundDisplayedEvent
import com.zalrolix.tracklib.MyDealsDesignerChooseBackgroundSelectedEvent
import com.zalrolix.tracklib.MyDealsDesignerEditPhotoClosedEvent
import com.zalrolix.tracklib.MyDealsDesignerEditPhotoDisplayedEvent
import com.zalrolix.tracklib.MyDealsDesignerShapeClickedEvent
import com.zalrolix.tracklib.MyDealsDesignerSizeClickedEvent
import com.zalrolix.tracklib.MyDealsDesignerSlazzerRequestedEvent
import com.zalrolix.tracklib.MyDealsDesignerSlazzerReturnedEvent
import com.zalrolix.tracklib.MyDealsDesignerTemplateSelectedEvent
import com.zalrolix.tracklib.MyDealsDieCutClickedEvent
import com.zalrolix.tracklib.MyDealsPersonalizeCtaClickedEvent
import com.zalrolix.tracklib.MyDealsProjectSavedClickedEvent
import com.zalrolix.tracklib.MyDealsQuantityClickedEvent
import com.zalrolix.tracklib.MyDealsScreenDisplayedEvent
import com.zalrolix.tracklib.MyDealsScreenItemClickedEvent
import com.zalrolix.tracklib.MyDealsSplashScreenDisplayedEvent
import com.zalrolix.tracklib.OrderSummaryDoneClickedEvent
import com.zalrolix.tracklib.OrderSummaryScreenDisplayedEvent
import com.zalrolix.tracklib.OverlayDisplayedEvent
import com.zalrolix.tracklib.PaymentScreenDisplayedEvent
import com.zalrolix.tracklib.PaymentScreenSubmitOrderButtonClickedEvent
import com.zalrolix.tracklib.PcaDisplayedEvent
import com.zalrolix.tracklib.PcaGetClickedEvent
import com.zalrolix.tracklib.PcaNoThanksButtonClickedEvent
import com.zalrolix.tracklib.PdpCtaClickedEvent
import com.zalrolix.tracklib.PdpDisplayedEvent
import com.zalrolix.tracklib.PdpQuantityClickedEvent
import com.zalrolix.tracklib.PhotoSelectionAlbumCategoriesClickedEvent
import com.zalrolix.tracklib.PhotoSelectionAlbumOtherClickedEvent
import com.zalrolix.tracklib.PhotoSelectionAlbumPhotoCountEvent
import com.zalrolix.tracklib.PhotoSelectionAlbumViewAllClickedEvent
import com.zalrolix.tracklib.PhotoSelectionAlbumYearsClickedEvent
import com.zalrolix.tracklib.PhotoSelectionEyeRemoveClickedEvent
import com.zalrolix.tracklib.PhotoSelectionLocalPermissionsEvent
import com.zalrolix.tracklib.PhotoSelectionLocalPermissionsUpdatedEvent
import com.zalrolix.tracklib.PhotoSelectionPhotosConfirmedEvent
import com.zalrolix.tracklib.PhotoSelectionScreenDisplayedEvent
import com.zalrolix.tracklib.PhotoSelectionScreenHomeButtonClickedEvent
import com.zalrolix.tracklib.PhotoSelectionScreenNextButtonClickedEvent
import com.zalrolix.tracklib.PhotoSelectionSourceClickedEvent
import com.zalrolix.tracklib.PoDisplayedEvent
import com.zalrolix.tracklib.PoOptionClickedEvent
import com.zalrolix.tracklib.SelectCalendarNextClickedEvent
import com.zalrolix.tracklib.SelectCalendarPageDisplayedEvent
import com.zalrolix.tracklib.SelectCoverLayoutDisplayedEvent
import com.zalrolix.tracklib.ShoppingCartContinueClickedEvent
import com.zalrolix.tracklib.ShoppingCartEditButtonClickedEvent
import com.zalrolix.tracklib.ShoppingCartQuantityDownClickedEvent
import com.zalrolix.tracklib.ShoppingCartQuantityUpClickedEvent
import com.zalrolix.tracklib.ShoppingCartRemoveButtonClickedEvent
import com.zalrolix.tracklib.ShoppingCartScreenDisplayedEvent
import com.zalrolix.tracklib.ShoppingCartScreenNextButtonClickedEvent
import com.zalrolix.tracklib.TrackEventManager
import com.zalrolix.tracklib.TutorialViewEvent

object AmplitudePlanEventHelper {
    /**
     * The login methods each dispatch a bare event with no fields. Request, success and failure
     * are told apart only by which event class is built, and nothing here links a requested call
     * to a later success or failure, so any pairing between them is left to callers.
     */
    @JvmStatic
    fun accountLogInLogInReceivedFailure() {
        TrackEventManager.dispatch(AccountLogInLogInReceivedFailureEvent())
    }

    @JvmStatic
    fun accountLogInLogInReceivedSuccess(response: String?) {
        TrackEventManager.dispatch(AccountLogInLogInReceivedSuccessEvent())
    }

    @JvmStatic
    fun accountLogInLogInRequested() {
        TrackEventManager.dispatch(AccountLogInLogInRequestedEvent())
    }

    @JvmStatic
    fun accountLogInScreenCancelButtonClicked() {
        TrackEventManager.dispatch(AccountLogInScreenCancelButtonClickedEvent())
    }

    @JvmStatic
    fun accountLogInScreenCreateAnAccountButtonClicked() {
        TrackEventManager.dispatch(AccountLogInScreenCreateAnAccountButtonClickedEvent())
    }

    /**
     * Displayed and hidden are independent events for the login screen. A displayed call with no
     * later hidden call is not noticed here, and neither is a duplicate of either one.
     */
    @JvmStatic
    fun accountLogInScreenDisplayed() {
        TrackEventManager.dispatch(AccountLogInScreenDisplayedEvent())
    }

    @JvmStatic
    fun accountLogInScreenHidden() {
        TrackEventManager.dispatch(AccountLogInScreenHiddenEvent())
    }

    @JvmStatic
    fun accountLogInScreenLogInButtonClicked() {
        TrackEventManager.dispatch(AccountLogInScreenLogInButtonClickedEvent())
    }

    /**
     * The sign-up methods follow the same pattern as the login ones. There is one bare event per
     * call, and screen display, screen hide, button clicks and the request/result events are all
     * separate classes.
     */
    @JvmStatic
    fun accountSignUpScreenCancelButtonClicked() {
        TrackEventManager.dispatch(AccountSignUpScreenCancelButtonClickedEvent())
    }

    @JvmStatic
    fun accountSignUpScreenDisplayed() {
        TrackEventManager.dispatch(AccountSignUpScreenDisplayedEvent())
    }

    @JvmStatic
    fun accountSignUpScreenHidden() {
        TrackEventManager.dispatch(AccountSignUpScreenHiddenEvent())
    }

    @JvmStatic
    fun accountSignUpScreenLogInButtonClicked() {
        TrackEventManager.dispatch(AccountSignUpScreenLogInButtonClickedEvent())
    }

    @JvmStatic
    fun accountSignUpScreenSignUpButtonClicked() {
        TrackEventManager.dispatch(AccountSignUpScreenSignUpButtonClickedEvent())
    }

    @JvmStatic
    fun accountSignUpSignUpReceivedFailure() {
        TrackEventManager.dispatch(AccountSignUpSignUpReceivedFailureEvent())
    }

    @JvmStatic
    fun accountSignUpSignUpReceivedSuccessful() {
        TrackEventManager.dispatch(AccountSignUpSignUpReceivedSuccessfulEvent())
    }

    /**
     * Like accountLogInLogInRequested, this records only that a request was made. Whether it ended
     * in success or failure comes from a separate call to one of the two received methods above.
     */
    @JvmStatic
    fun accountSignUpSignUpRequested() {
        TrackEventManager.dispatch(AccountSignUpSignUpRequestedEvent())
    }

    /**
     * Both date and eventTitle are non-null Kotlin String parameters. A Java caller passing null
     * therefore fails with a NullPointerException from Kotlin's public-parameter checks, before
     * any event is built.
     */
    @JvmStatic
    fun addCustomEventCreated(date: String, eventTitle: String) {
        TrackEventManager.dispatch(AddCustomEventCreatedEvent())
    }

    /**
     * The address selection methods cover the back, next and ship-to-this-address buttons plus the
     * update-address view and its next button. Each builds a bare event, so which address was
     * involved is not part of what gets dispatched.
     */
    @JvmStatic
    fun addressSelectionScreenBackButtonClicked() {
        TrackEventManager.dispatch(AddressSelectionScreenBackButtonClickedEvent())
    }

    @JvmStatic
    fun addressSelectionScreenDisplayed() {
        TrackEventManager.dispatch(AddressSelectionScreenDisplayedEvent())
    }

    @JvmStatic
    fun addressSelectionScreenNextButtonClicked() {
        TrackEventManager.dispatch(AddressSelectionScreenNextButtonClickedEvent())
    }

    @JvmStatic
    fun addressSelectionScreenShipToThisAddressButtonClicked() {
        TrackEventManager.dispatch(AddressSelectionScreenShipToThisAddressButtonClickedEvent())
    }

    @JvmStatic
    fun addressSelectionUpdateAddressNextButtonClicked() {
        TrackEventManager.dispatch(AddressSelectionUpdateAddressNextButtonClickedEvent())
    }

    @JvmStatic
    fun addressSelectionUpdateAddressView() {
        TrackEventManager.dispatch(AddressSelectionUpdateAddressViewEvent())
    }

    @JvmStatic
    fun alertDisplayed(messageTitle: String?, message: String?, status: String) {
        // A non-empty message takes the place of the title
        var messageTitle: String? = messageTitle
        if (!TextUtils.isEmpty(message)) {
            messageTitle = message
        }
        val resolvedTitle =
            if (TextUtils.isEmpty(messageTitle)) "Empty Message" else messageTitle
        TrackEventManager.dispatch(AlertDisplayedEvent())
    }

    @JvmStatic
    fun alternativePaymentClicked(alternatePaymentMethod: String) {
        TrackEventManager.dispatch(AlternativePaymentClickedEvent())
    }

    @JvmStatic
    fun appBackgrounded() {
        TrackEventManager.dispatch(AppBackgroundedEvent())
    }

    /**
     * Unlike the methods around it, this one builds no event object. The event is named by the
     * string literal handed to AmplitudeEventHelper.sendAmplitudeEvent, so renaming it means
     * editing this literal rather than an event class; pdp12MonthClicked works the same way.
     */
    @JvmStatic
    fun calendarsSelectThemeView() {
        AmplitudeEventHelper.sendAmplitudeEvent("Calendars.SelectTheme.View")
    }

    @JvmStatic
    fun coverLayoutClicked(cover: String) {
        TrackEventManager.dispatch(CoverLayoutClickedEvent())
    }

    /**
     * The design-calendar methods record clicks on the arrange icon and its call-to-action,
     * checkout, front cover, options icon, options Done and theme icon. All of them dispatch bare
     * events with no fields.
     */
    @JvmStatic
    fun designCalendarArrangeIconClick() {
        TrackEventManager.dispatch(DesignCalendarArrangeIconClickEvent())
    }

    @JvmStatic
    fun designCalendarArrangeIconCtaClick() {
        TrackEventManager.dispatch(DesignCalendarArrangeIconCtaClickEvent())
    }

    /**
     * The color parameter is non-null, so a Java caller must pass a string. The event itself is
     * created with no fields set.
     */
    @JvmStatic
    fun designCalendarBackgroundColorClicked(color: String) {
        TrackEventManager.dispatch(DesignCalendarBackgroundColorClickedEvent())
    }

    @JvmStatic
    fun designCalendarCheckoutClick() {
        TrackEventManager.dispatch(DesignCalendarCheckoutClickEvent())
    }

    @JvmStatic
    fun designCalendarFrontCoverClick() {
        TrackEventManager.dispatch(DesignCalendarFrontCoverClickEvent())
    }

    @JvmStatic
    fun designCalendarOptionsIconClick() {
        TrackEventManager.dispatch(DesignCalendarOptionsIconClickEvent())
    }

    @JvmStatic
    fun designCalendarOptionsPageDoneClick() {
        TrackEventManager.dispatch(DesignCalendarOptionsPageDoneClickEvent())
    }

    @JvmStatic
    fun designCalendarThemeIconClick() {
        TrackEventManager.dispatch(DesignCalendarThemeIconClickEvent())
    }

    /**
     * The edit-cover methods record adjust, delete and the cover editor being displayed. The
     * edit-month methods that follow do the same for adjust, caption, delete, enlarge, layouts and
     * replace; every one is a single bare dispatch.
     */
    @JvmStatic
    fun editCoverAdjustClicked() {
        TrackEventManager.dispatch(EditCoverAdjustClickedEvent())
    }

    @JvmStatic
    fun editCoverDeleteClicked() {
        TrackEventManager.dispatch(EditCoverDeleteClickedEvent())
    }

    @JvmStatic
    fun editCoverDisplayed() {
        TrackEventManager.dispatch(EditCoverDisplayedEvent())
    }

    @JvmStatic
    fun editMonthAdjustClicked() {
        TrackEventManager.dispatch(EditMonthAdjustClickedEvent())
    }

    @JvmStatic
    fun editMonthCaptionClicked() {
        TrackEventManager.dispatch(EditMonthCaptionClickedEvent())
    }

    @JvmStatic
    fun editMonthDeleteClicked() {
        TrackEventManager.dispatch(EditMonthDeleteClickedEvent())
    }

    @JvmStatic
    fun editMonthEnlargeClicked() {
        TrackEventManager.dispatch(EditMonthEnlargeClickedEvent())
    }

    @JvmStatic
    fun editMonthLayoutsClicked() {
        TrackEventManager.dispatch(EditMonthLayoutsClickedEvent())
    }

    @JvmStatic
    fun editMonthReplaceClicked() {
        TrackEventManager.dispatch(EditMonthReplaceClickedEvent())
    }

    /**
     * Both holiday and value are non-null Strings, so Java callers passing null fail before the
     * event is built. The dispatched event has no fields assigned here.
     */
    @JvmStatic
    fun holidayToggleClicked(holiday: String, value: String) {
        TrackEventManager.dispatch(HolidayToggleClickedEvent())
    }

    /**
     * The my-deals checkout pair records the checkout being shown and then submitted. These are
     * independent calls with no state kept between them.
     */
    @JvmStatic
    fun myDealsCheckoutDisplayed() {
        TrackEventManager.dispatch(MyDealsCheckoutDisplayedEvent())
    }

    @JvmStatic
    fun myDealsCheckoutSubmitted() {
        TrackEventManager.dispatch(MyDealsCheckoutSubmittedEvent())
    }

    /**
     * Here the nullable dealId goes straight into the event's constructor without the orEmpty step
     * the setter-based methods use. A null id therefore reaches the event as null, not as an empty
     * string; myDealsSplashScreenDisplayed does the same.
     */
    @JvmStatic
    fun myDealsDesignTemplatesPageDisplayed(dealId: String?) {
        TrackEventManager.dispatch(MyDealsDesignTemplatesPageDisplayedEvent(dealId))
    }

    /**
     * The my-deals designer methods record photo add and selection, add-to-order, background
     * chooser shown and picked, photo editor shown and closed, shape and size clicks, template
     * selection, and a requested/returned pair. Each builds a bare event.
     */
    @JvmStatic
    fun myDealsDesignerAddPhotoClicked() {
        TrackEventManager.dispatch(MyDealsDesignerAddPhotoClickedEvent())
    }

    @JvmStatic
    fun myDealsDesignerAddPhotoPhotoSelected() {
        TrackEventManager.dispatch(MyDealsDesignerAddPhotoPhotoSelectedEvent())
    }

    @JvmStatic
    fun myDealsDesignerAddToMyOrderClicked() {
        TrackEventManager.dispatch(MyDealsDesignerAddToMyOrderClickedEvent())
    }

    @JvmStatic
    fun myDealsDesignerChooseBackgroundDisplayed() {
        TrackEventManager.dispatch(MyDealsDesignerChooseBackgroundDisplayedEvent())
    }

    @JvmStatic
    fun myDealsDesignerChooseBackgroundSelected() {
        TrackEventManager.dispatch(MyDealsDesignerChooseBackgroundSelectedEvent())
    }

    @JvmStatic
    fun myDealsDesignerEditPhotoClosed() {
        TrackEventManager.dispatch(MyDealsDesignerEditPhotoClosedEvent())
    }

    @JvmStatic
    fun myDealsDesignerEditPhotoDisplayed() {
        TrackEventManager.dispatch(MyDealsDesignerEditPhotoDisplayedEvent())
    }

    @JvmStatic
    fun myDealsDesignerShapeClicked() {
        TrackEventManager.dispatch(MyDealsDesignerShapeClickedEvent())
    }

    @JvmStatic
    fun myDealsDesignerSizeClicked() {
        TrackEventManager.dispatch(MyDealsDesignerSizeClickedEvent())
    }

    /**
     * The requested and returned events are dispatched by separate calls. Nothing here matches one
     * to the other or measures the time between them.
     */
    @JvmStatic
    fun myDealsDesignerSlazzerRequested() {
        TrackEventManager.dispatch(MyDealsDesignerSlazzerRequestedEvent())
    }

    @JvmStatic
    fun myDealsDesignerSlazzerReturned() {
        TrackEventManager.dispatch(MyDealsDesignerSlazzerReturnedEvent())
    }

    @JvmStatic
    fun myDealsDesignerTemplateSelected() {
        TrackEventManager.dispatch(MyDealsDesignerTemplateSelectedEvent())
    }

    /**
     * The event is built, its fields are filled, and only then is it dispatched, so the object
     * handed to dispatch already carries them. The dieCut argument is what fills dealId, and a
     * null dieCutType becomes an empty string: myDealsDieCutClicked("a", null) dispatches dealId
     * "a" and dieCutType "".
     */
    @JvmStatic
    fun myDealsDieCutClicked(dieCut: String, dieCutType: String?) {
        val event = MyDealsDieCutClickedEvent()
        event.dealId = dieCut
        event.dieCutType = dieCutType.orEmpty()
        TrackEventManager.dispatch(event)
    }

    @JvmStatic
    fun myDealsPersonalizeCtaClicked(dealId: String?) {
        // A null dealId is stored as an empty string. The same holds in myDealsProjectSavedClicked
        // and myDealsQuantityClicked.
        val event = MyDealsPersonalizeCtaClickedEvent()
        event.dealId = dealId.orEmpty()
        TrackEventManager.dispatch(event)
    }

    /**
     * This uses the same orEmpty handling as myDealsPersonalizeCtaClicked.
     * myDealsProjectSavedClicked(null) dispatches an event whose dealId is "".
     */
    @JvmStatic
    fun myDealsProjectSavedClicked(dealId: String?) {
        val event = MyDealsProjectSavedClickedEvent()
        event.dealId = dealId.orEmpty()
        TrackEventManager.dispatch(event)
    }

    /**
     * The quantity is copied as given, with no range check, so zero or negative values reach the
     * event unchanged. For example, myDealsQuantityClicked(null, 3) dispatches dealId "" and
     * quantity 3.
     */
    @JvmStatic
    fun myDealsQuantityClicked(dealId: String?, quantity: Int) {
        val event = MyDealsQuantityClickedEvent()
        event.dealId = dealId.orEmpty()
        event.quantity = quantity
        TrackEventManager.dispatch(event)
    }

    /**
     * The screen-displayed and item-clicked events carry no deal id, unlike the templates and
     * splash events, which take one in their constructor.
     */
    @JvmStatic
    fun myDealsScreenDisplayed() {
        TrackEventManager.dispatch(MyDealsScreenDisplayedEvent())
    }

    @JvmStatic
    fun myDealsScreenItemClicked() {
        TrackEventManager.dispatch(MyDealsScreenItemClickedEvent())
    }

    @JvmStatic
    fun myDealsSplashScreenDisplayed(dealId: String?) {
        TrackEventManager.dispatch(MyDealsSplashScreenDisplayedEvent(dealId))
    }

    /**
     * The order summary pair covers the screen being shown and its Done button. Both are bare
     * events.
     */
    @JvmStatic
    fun orderSummaryDoneClicked() {
        TrackEventManager.dispatch(OrderSummaryDoneClickedEvent())
    }

    @JvmStatic
    fun orderSummaryScreenDisplayed() {
        TrackEventManager.dispatch(OrderSummaryScreenDisplayedEvent())
    }

    /**
     * The type parameter is non-null, and the overlay event is built with no fields.
     */
    @JvmStatic
    fun overlayDisplayed(type: String) {
        TrackEventManager.dispatch(OverlayDisplayedEvent())
    }

    /**
     * The payment screen pair covers the screen being shown and the submit-order button. Which
     * order was submitted is not carried by either event.
     */
    @JvmStatic
    fun paymentScreenDisplayed() {
        TrackEventManager.dispatch(PaymentScreenDisplayedEvent())
    }

    @JvmStatic
    fun paymentScreenSubmitOrderButtonClicked() {
        TrackEventManager.dispatch(PaymentScreenSubmitOrderButtonClickedEvent())
    }

    /**
     * All three pca methods take a non-null type and dispatch a bare event of their own class.
     * Displayed, get and no-thanks are separate events with no shared state.
     */
    @JvmStatic
    fun pcaDisplayed(type: String) {
        TrackEventManager.dispatch(PcaDisplayedEvent())
    }

    @JvmStatic
    fun pcaGetClicked(type: String) {
        TrackEventManager.dispatch(PcaGetClickedEvent())
    }

    @JvmStatic
    fun pcaNoThanksButtonClicked(type: String) {
        TrackEventManager.dispatch(PcaNoThanksButtonClickedEvent())
    }

    /**
     * As with calendarsSelectThemeView, the event is identified only by this fixed dotted name
     * passed to AmplitudeEventHelper.sendAmplitudeEvent, not by a tracklib event class.
     */
    @JvmStatic
    fun pdp12MonthClicked() {
        AmplitudeEventHelper.sendAmplitudeEvent("Calendars.PDP.12Month.Click")
    }

    /**
     * quantity is an Int, so it cannot be null, and startMonth is a non-null String. The
     * dispatched event is built with an empty constructor.
     */
    @JvmStatic
    fun pdpCtaClicked(quantity: Int, startMonth: String) {
        TrackEventManager.dispatch(PdpCtaClickedEvent())
    }

    @JvmStatic
    fun pdpDisplayed() {
        TrackEventManager.dispatch(PdpDisplayedEvent())
    }

    @JvmStatic
    fun pdpQuantityClicked(quantity: Int) {
        TrackEventManager.dispatch(PdpQuantityClickedEvent())
    }

    /** A tag of the album's tag row was picked; the event carries no fields, so source is not sent. */
    @JvmStatic
    fun photoSelectionAlbumChange(source: String) {
        // The class dispatched here does not share the method's name. Searching for callers of
        // PhotoSelectionAlbumCategoriesClickedEvent leads to photoSelectionAlbumChange.
        TrackEventManager.dispatch(PhotoSelectionAlbumCategoriesClickedEvent())
    }

    @JvmStatic
    fun photoSelectionAlbumOtherClicked() {
        TrackEventManager.dispatch(PhotoSelectionAlbumOtherClickedEvent())
    }

    /**
     * album must be non-null, while albumType may be null and becomes an empty string. photoCount
     * is passed through unchecked, so photoSelectionAlbumPhotoCount("Camera", 0, null) dispatches
     * albumName "Camera", photoCount 0 and albumType "".
     */
    @JvmStatic
    fun photoSelectionAlbumPhotoCount(album: String, photoCount: Int, albumType: String?) {
        val event = PhotoSelectionAlbumPhotoCountEvent()
        event.albumName = album
        event.photoCount = photoCount
        event.albumType = albumType.orEmpty()
        TrackEventManager.dispatch(event)
    }

    @JvmStatic
    fun photoSelectionAlbumViewAllClicked() {
        TrackEventManager.dispatch(PhotoSelectionAlbumViewAllClickedEvent())
    }

    @JvmStatic
    fun photoSelectionAlbumYearsClicked() {
        TrackEventManager.dispatch(PhotoSelectionAlbumYearsClickedEvent())
    }

    @JvmStatic
    fun photoSelectionEyeRemoveClicked() {
        TrackEventManager.dispatch(PhotoSelectionEyeRemoveClickedEvent())
    }

    /**
     * The scope argument is stored as permissionStatus. This method and
     * photoSelectionLocalPermissionsUpdated build their events the same way and differ only in the
     * event class, so which one a caller picks is the only thing that separates the two cases.
     */
    @JvmStatic
    fun photoSelectionLocalPermissions(scope: String) {
        val event = PhotoSelectionLocalPermissionsEvent()
        event.permissionStatus = scope
        TrackEventManager.dispatch(event)
    }

    /**
     * scope is non-null, so permissionStatus is always a real string here. There is no orEmpty
     * step because null cannot be passed from Kotlin.
     */
    @JvmStatic
    fun photoSelectionLocalPermissionsUpdated(scope: String) {
        val event = PhotoSelectionLocalPermissionsUpdatedEvent()
        event.permissionStatus = scope
        TrackEventManager.dispatch(event)
    }

    /**
     * The remaining photo-selection methods record confirmation, the screen being shown, its home
     * and next buttons, and a source click. Each is a bare event carrying no photo or album
     * details.
     */
    @JvmStatic
    fun photoSelectionPhotosConfirmed() {
        TrackEventManager.dispatch(PhotoSelectionPhotosConfirmedEvent())
    }

    @JvmStatic
    fun photoSelectionScreenDisplayed() {
        TrackEventManager.dispatch(PhotoSelectionScreenDisplayedEvent())
    }

    @JvmStatic
    fun photoSelectionScreenHomeButtonClicked() {
        TrackEventManager.dispatch(PhotoSelectionScreenHomeButtonClickedEvent())
    }

    @JvmStatic
    fun photoSelectionScreenNextButtonClicked() {
        TrackEventManager.dispatch(PhotoSelectionScreenNextButtonClickedEvent())
    }

    @JvmStatic
    fun photoSelectionSourceClicked() {
        TrackEventManager.dispatch(PhotoSelectionSourceClickedEvent())
    }

    /**
     * poName is non-null. poOptionClicked below takes both the name and the chosen option, and
     * both methods build events without fields.
     */
    @JvmStatic
    fun poDisplayed(poName: String) {
        TrackEventManager.dispatch(PoDisplayedEvent())
    }

    @JvmStatic
    fun poOptionClicked(poName: String, poOption: String) {
        TrackEventManager.dispatch(PoOptionClickedEvent())
    }

    /**
     * The select-calendar methods record the page being shown and its next button, and
     * selectCoverLayoutDisplayed follows with the cover-layout screen. All three are single bare
     * dispatches.
     */
    @JvmStatic
    fun selectCalendarNextClicked(calendar: String) {
        TrackEventManager.dispatch(SelectCalendarNextClickedEvent())
    }

    @JvmStatic
    fun selectCalendarPageDisplayed() {
        TrackEventManager.dispatch(SelectCalendarPageDisplayedEvent())
    }

    @JvmStatic
    fun selectCoverLayoutDisplayed() {
        TrackEventManager.dispatch(SelectCoverLayoutDisplayedEvent())
    }

    /**
     * The shopping cart methods record continue, edit, remove, next and the screen being shown.
     * Quantity up and down are separate bare events, and neither carries the resulting quantity,
     * unlike myDealsQuantityClicked, which sets it on its event.
     */
    @JvmStatic
    fun shoppingCartContinueClicked() {
        TrackEventManager.dispatch(ShoppingCartContinueClickedEvent())
    }

    @JvmStatic
    fun shoppingCartEditButtonClicked() {
        TrackEventManager.dispatch(ShoppingCartEditButtonClickedEvent())
    }

    @JvmStatic
    fun shoppingCartQuantityDownClicked() {
        TrackEventManager.dispatch(ShoppingCartQuantityDownClickedEvent())
    }

    @JvmStatic
    fun shoppingCartQuantityUpClicked() {
        TrackEventManager.dispatch(ShoppingCartQuantityUpClickedEvent())
    }

    @JvmStatic
    fun shoppingCartRemoveButtonClicked() {
        TrackEventManager.dispatch(ShoppingCartRemoveButtonClickedEvent())
    }

    @JvmStatic
    fun shoppingCartScreenDisplayed() {
        TrackEventManager.dispatch(ShoppingCartScreenDisplayedEvent())
    }

    @JvmStatic
    fun shoppingCartScreenNextButtonClicked() {
        TrackEventManager.dispatch(ShoppingCartScreenNextButtonClickedEvent())
    }

    /**
     * tutorialName is non-null, so a Java caller must supply it. The tutorial event is dispatched
     * with no fields set, the same as most events in this object.
     */
    @JvmStatic
    fun tutorialView(tutorialName: String) {
        TrackEventManager.dispatch(TutorialViewEvent())
    }
}
