/*
 * Lets the user enter a new card, or update a stored card's expiry, ZIP and CVV, then reports the
 * updated AddPaymentInfo back to the caller. showAddPayment launches it with the info under
 * "addPaymentInfo". onCreate reads that and optional boolean extras and configures the card form;
 * when the US test passes, it also attaches watchers that clear masked ZIP text and request
 * card-type lookups. submitPayment copies form values into the cardNumber, expirationDate, cvv and
 * postalCode fields. It then either tokenizes the card through the FPPayHelper built in onCreate
 * and creates a payment method from the nonce, or sends an update request for the stored
 * agreement, and a successful server result reaches finishWithPaymentInfo.
 */
package com.zalrolix.pay.addpayment.ui;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AlertDialog;
import androidx.lifecycle.ViewModelProvider;

import com.braintreepayments.api.card.CardNonce;
import com.braintreepayments.api.core.PaymentMethodNonce;
import com.braintreepayments.cardform.view.PostalCodeEditText;
import com.google.mlkit.vision.text.CardScannerActivity;
import com.alnoro.wrenda.commonlibrary.base.BaseActivity;
import com.alnoro.wrenda.commonlibrary.data.AppInfo;
import com.alnoro.wrenda.commonlibrary.data.Localize;
import com.alnoro.wrenda.commonlibrary.model.APP_NAME;
import com.alnoro.wrenda.commonlibrary.repository.TrackRepository;
import com.alnoro.wrenda.commonlibrary.retrofit.ApiCallback;
import com.alnoro.wrenda.commonlibrary.retrofit.ApiClient;
import com.alnoro.wrenda.commonlibrary.tools.AmplitudeEventHelper;
import com.alnoro.wrenda.commonlibrary.tools.account.PaymentUtil;
import com.alnoro.wrenda.commonlibrary.tools.device.DeviceUtil;
import com.alnoro.wrenda.commonlibrary.tools.device.ScreenUtil;
import com.zalrolix.fpie.R;
import com.zalrolix.pay.addpayment.AddPaymentInfo;
import com.zalrolix.pay.addpayment.PaymentApiStores;
import com.zalrolix.pay.braintreepayments.BrainTreeDeviceDataUtil;
import com.zalrolix.pay.braintreepayments.BraintreePayListener;
import com.zalrolix.pay.braintreepayments.FPPayHelper;
import com.zalrolix.pay.braintreepayments.card.CardPaymentParams;
import com.zalrolix.pay.braintreepayments.card.bin.BinViewModel;
import com.zalrolix.pay.utils.PaymentCvvHelper;
import com.zalrolix.utils.LoadingHandler;

import org.json.JSONObject;

import java.util.HashMap;

public class AddPaymentDialogActivity extends BaseActivity {
    public static final int DEFAULT_CODE = 0;
    /**
     * Registered at the end of onCreate, since the AndroidX result API requires registration
     * before the activity starts; it is null until then.
     */
    public ActivityResultLauncher<Intent> _launcher;
    public View cardInputLayout;
    public PaymentCardForm cardForm;
    /**
     * cardNumber, cvv and expirationDate stay null until submitPayment reads the form, which it
     * does only when payByCreditCard is false.
     */
    public String cardNumber;
    public String cvv;
    public String expirationDate;
    public BinViewModel mBinViewModel;
    public AddPaymentInfo mPaymentInfo;
    public View nextButton;
    public FPPayHelper payHelper;
    /**
     * Read from the zipCodeError extra; when true, all card fields are shown even for a stored
     * card.
     */
    public boolean zipCodeError = false;
    public boolean enterCreditCard = false;
    /**
     * Starts empty instead of null so the length check in submitPayment and the isEmpty tests
     * before requests work when the form was never read.
     */
    public String postalCode = "";
    /**
     * From the payCC extra; when true, submitPayment skips reading the form.
     */
    public boolean payByCreditCard = false;
    /**
     * Empty selects the new-card path (Braintree tokenization, then a create request); non-empty
     * selects the update path. onCreate and submitPayment branch on the same test, so payHelper
     * exists whenever launchPay is called.
     */
    public String storedCardNumber = "";

    /**
     * Only the parcel is set here, so the payCC, zipCodeError and enterCC extras read in onCreate
     * default to false for activities started this way.
     */
    public static void showAddPayment(Activity activity, ActivityResultLauncher<Intent> launcher, AddPaymentInfo paymentInfo) {
        Intent intent = new Intent(activity, AddPaymentDialogActivity.class);
        Bundle bundle = new Bundle();
        bundle.putParcelable("addPaymentInfo", paymentInfo);
        intent.putExtras(bundle);
        launcher.launch(intent);
    }

    public void onCardIOScanPress(View view) {
        Intent scanIntent = new Intent(this, CardScannerActivity.class);
        this._launcher.launch(scanIntent);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        startOnCreateTrace(savedInstanceState);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pay_activity_payment_dialog);
        // Requires extras holding an "addPaymentInfo" parcel; without them getExtras() or the
        // parcel is null, and the next line throws.
        this.mPaymentInfo = getIntent().getExtras().getParcelable("addPaymentInfo");
        this.storedCardNumber = this.mPaymentInfo.getCcNumber();
        this.payByCreditCard = getIntent().getBooleanExtra("payCC", false);
        findViewById(R.id.iv_close).setOnClickListener(new DialogButtonClickListener(this, 0));
        this.cardInputLayout = findViewById(R.id.ll_inputCreditCard);
        this.cardForm = (PaymentCardForm) findViewById(R.id.pcf_payment_credit_card_form);
        this.nextButton = findViewById(R.id.btn_payment_credit_continue);
        findViewById(R.id.tv_ScanCard).setOnClickListener(new DialogButtonClickListener(this, 1));
        this.zipCodeError = getIntent().getBooleanExtra("zipCodeError", false);
        // enterCC set to true skips prefilling the masked stored card below.
        this.enterCreditCard = getIntent().getBooleanExtra("enterCC", false);
        this.cardInputLayout.setVisibility(View.VISIBLE);
        this.cardForm.setAddPaymentInfo(this.mPaymentInfo);
        this.cardForm.cardNumberRequired = true;
        this.cardForm.setOnCardFormValidListener(new AddPaymentCallbacks(this));
        String initialZipCode = this.mPaymentInfo.getBillingZipCode();
        // A stored card is shown masked, with only its last four digits visible.
        if (!TextUtils.isEmpty(this.storedCardNumber) && !this.enterCreditCard) {
            // Example: a stored number ending in 1234 fills "•••• •••• •••• 1234"; a value shorter
            // than four characters, such as "12", is appended whole. %S upper-cases the text, and
            // both branches fill the expiry with the same masked placeholder.
            if (this.storedCardNumber.length() >= 4) {
                String lastFour = this.storedCardNumber.substring(this.storedCardNumber.length() - 4, this.storedCardNumber.length());
                this.cardForm.fillCardDetails(String.format("\u2022\u2022\u2022\u2022 \u2022\u2022\u2022\u2022 \u2022\u2022\u2022\u2022 %S", lastFour), "\u2022\u2022/\u2022\u2022\u2022\u2022", initialZipCode);
            } else {
                this.cardForm.fillCardDetails(String.format("\u2022\u2022\u2022\u2022 \u2022\u2022\u2022\u2022 \u2022\u2022\u2022\u2022 %S", this.storedCardNumber), "\u2022\u2022/\u2022\u2022\u2022\u2022", initialZipCode);
            }
        }
        this.cardForm.expirationRequired = true;
        this.cardForm.cvvRequired = PaymentCvvHelper.shouldShowCvvField();
        // CalendarApp decides US status by IP country and every other app by Localize.isUS(); the
        // same test below decides whether card-type lookup is set up.
        this.cardForm.postalCodeRequired = AppInfo.getAppName() == APP_NAME.CalendarApp ? Localize.isCountryIpUS() : Localize.isUS();
        this.cardForm.imeActionLabel = "Save";
        this.cardForm.setup(this);
        // Fields are fully shown only when there is no stored card; a zipCodeError then forces
        // them visible again.
        this.cardForm.updateFieldVisibility(TextUtils.isEmpty(this.storedCardNumber));
        if (this.zipCodeError) {
            if (!TextUtils.isEmpty(null) && !TextUtils.isEmpty(null)) {
                throw new NullPointerException();
            }
            this.cardForm.updateFieldVisibility(true);
        }
        this.cardForm.setOnCardFormSubmitListener(new AddPaymentCallbacks(this));
        this.nextButton.setOnClickListener(new DialogButtonClickListener(this, 2));
        this.cardForm.setPostCodeBilling(true);
        if (AppInfo.getAppName() == APP_NAME.CalendarApp ? Localize.isCountryIpUS() : Localize.isUS()) {
            // mBinViewModel is created only in this branch, and the card-number watcher that uses
            // it is attached only here, so the watcher never sees it null.
            this.mBinViewModel = new ViewModelProvider(this).get(BinViewModel.class);
            this.mBinViewModel.initDB();
            PostalCodeEditText postalCodeEditText = this.cardForm.getPostalCodeEditText();
            TextView cardNumberEditText = this.cardForm.getCardEditText();
            postalCodeEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(5)});
            // Input type 2 is InputType.TYPE_CLASS_NUMBER; with the length filter, the field
            // accepts at most five digits.
            postalCodeEditText.setInputType(2);
            postalCodeEditText.addTextChangedListener(new TextWatcher() {

                @Override // android.text.TextWatcher
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // A bullet means the field still shows masked text, and any edit clears it so
                    // the user types a fresh ZIP. The nested change to an empty string has no
                    // bullet, so it does not clear again.
                    if (s.toString().contains("•")) {
                        postalCodeEditText.setText("");
                    }
                }

                @Override // android.text.TextWatcher
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override // android.text.TextWatcher
                public void afterTextChanged(Editable s) {
                }
            });
            cardNumberEditText.addTextChangedListener(new TextWatcher() {

                @Override // android.text.TextWatcher
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // Example: "1234 5678 9012 3456" is stripped to sixteen digits before the
                    // checks. Masked numbers contain bullets and never trigger a lookup, numbers
                    // of six or fewer characters never do, and a longer partial number does only
                    // if it happens to pass the Luhn check.
                    String cardNumber = s.toString().replaceAll("\\s+", "");
                    if (cardNumber.length() > 6 && !cardNumber.contains("•") && PaymentUtil.isValidLuhnCreditCard(cardNumber)) {
                        AddPaymentDialogActivity.this.mBinViewModel.checkCardType(cardNumber);
                    }
                }

                @Override // android.text.TextWatcher
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override // android.text.TextWatcher
                public void afterTextChanged(Editable s) {
                }
            });
            this.mBinViewModel.getResult().observe(this, new PostalCodeVisibilityObserver(this, postalCodeEditText));
        }
        // Starts disabled regardless of any prefilled stored-card details.
        this.nextButton.setEnabled(false);
        if (TextUtils.isEmpty(this.storedCardNumber)) {
            // Built only for a new card; its listener receives the Braintree outcome after
            // submitPayment calls launchPay.
            this.payHelper = new FPPayHelper(this, FPPayHelper.getBtConfigure(), new BraintreePayListener() {

                @Override // com.zalrolix.pay.braintreepayments.BraintreePayListener
                public void onNonceReceived(PaymentMethodNonce paymentMethodNonce) {
                    // The nonce is cast to a card nonce, and the issuing country from its bin data
                    // is sent to the server alongside it.
                    String countryOfIssuance = ((CardNonce) paymentMethodNonce).getBinData().getCountryOfIssuance();
                    String nonce = paymentMethodNonce.getString();
                    // submitPayment set postalCode before launchPay, so it holds the submitted
                    // ZIP, or the stored one when the masked value was kept.
                    String postal = AddPaymentDialogActivity.this.postalCode;
                    // The loading dialog shown here is dismissed by onFinish.
                    showLoading();
                    HashMap<String, Object> params = new HashMap<>();
                    params.put("payment_nonce", nonce);
                    if (!TextUtils.isEmpty(postal)) {
                        params.put("billing_postal_code", postal);
                    }
                    params.put("country_of_issuance", countryOfIssuance);
                    ApiClient.request(ApiClient.getService(PaymentApiStores.class).createPaymentMethod(params), new ApiCallback<JSONObject>() {

                        @Override // com.alnoro.wrenda.commonlibrary.retrofit.ApiCallback
                        public void onFinish() {
                            LoadingHandler.dismissProgress(AddPaymentDialogActivity.this);
                        }

                        @Override // com.alnoro.wrenda.commonlibrary.retrofit.ApiCallback
                        public void onSuccess(JSONObject res) {
                            // A missing "result" counts as failure.
                            boolean result = res.optBoolean("result", false);
                            final AddPaymentDialogActivity that = AddPaymentDialogActivity.this;
                            // A successful result with a message finishes only after the user
                            // confirms the dialog, which then returns RESULT_OK; without a message
                            // it returns RESULT_OK at once. A failed result finishes without
                            // calling setResult, so the caller receives RESULT_CANCELED.
                            if (result) {
                                if (res.has("message") && !res.optString("message").isEmpty()) {
                                    AlertDialog.Builder builder = new AlertDialog.Builder(that);
                                    builder.setTitle(res.optString("title")).setMessage(res.optString("message")).setCancelable(false).setPositiveButton(R.string.TXT_OK, new DialogInterface.OnClickListener() {

                                        public void onClick(DialogInterface dialog, int index) {
                                            AddPaymentDialogActivity.finishWithPaymentInfo(that);
                                        }
                                    });
                                    builder.show();
                                } else {
                                    AddPaymentDialogActivity.finishWithPaymentInfo(that);
                                }
                            } else if (!res.has("message") || res.optString("message").isEmpty()) {
                                DeviceUtil.hideSoftKeyboard(that);
                                that.finish();
                            } else {
                                AlertDialog.Builder builder2 = new AlertDialog.Builder(that);
                                builder2.setTitle(res.optString("title")).setMessage(res.optString("message")).setCancelable(false).setPositiveButton(R.string.TXT_OK, new DialogInterface.OnClickListener() {

                                    public void onClick(DialogInterface dialog, int index) {
                                        dialog.dismiss();
                                        DeviceUtil.hideSoftKeyboard(that);
                                        that.finish();
                                    }
                                });
                                builder2.show();
                            }
                        }

                        @Override // com.alnoro.wrenda.commonlibrary.retrofit.ApiCallback
                        public void onFailure(String error) {
                        }
                    });
                }

                // Cancel and error only log and dismiss the loading dialog; the activity stays
                // open, so the form can be submitted again.
                @Override // com.zalrolix.pay.braintreepayments.BraintreePayListener
                public void onCancel() {
                    AmplitudeEventHelper.checkOutPaymentFailure(null, "PaymentCancel");
                    AmplitudeEventHelper.checkOutPaymentCancel();
                    TrackRepository.getInstance().trackEventWithCallback("bt_payment_cancel", null);
                    LoadingHandler.dismissProgress(AddPaymentDialogActivity.this);
                }

                @Override // com.zalrolix.pay.braintreepayments.BraintreePayListener
                public void onError(Exception error) {
                    HashMap<String, Object> extras = new HashMap<>();
                    extras.put("failure_desc", error.getMessage());
                    TrackRepository.getInstance().trackEventWithExtras("braintree_client_error", extras, null);
                    TrackRepository.getInstance().trackError("bt_payment_error", error);
                    LoadingHandler.dismissProgress(AddPaymentDialogActivity.this);
                }
            });
            this.payHelper.fetchBtToken();
            BrainTreeDeviceDataUtil.getDeviceDataCustom();
            findViewById(R.id.tv_tips).setVisibility(View.VISIBLE);
            // The new-card form does not require postal-code validation; the stored-card branch
            // requires it only when the card's country is "USA".
            this.cardForm.setNeedPostalCodeValid(false);
        } else {
            ((TextView) findViewById(R.id.tv_hint)).setText(R.string.TXT_ENTER_EXPIRATION);
            // On the stored-card path the hint asks for the expiration date, and card scanning and
            // tips are hidden.
            findViewById(R.id.tv_ScanCard).setVisibility(View.GONE);
            findViewById(R.id.tv_tips).setVisibility(View.GONE);
            // TextUtils.equals accepts a null country, which leaves validation off.
            if (TextUtils.equals("USA", this.mPaymentInfo.getCcCountry())) {
                this.cardForm.setNeedPostalCodeValid(true);
            }
        }
        ScreenUtil.INSTANCE.scaleTextSizes((TextView) findViewById(R.id.tv_tips), (TextView) findViewById(R.id.tv_hint));
        this._launcher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new AddPaymentCallbacks(this));
        stopOnCreateTrace();
    }

    /**
     * Errors while showing the dialog are printed and swallowed, so the caller's request still
     * proceeds without a spinner.
     */
    public final void showLoading() {
        try {
            LoadingHandler.showLoadingDialog("", Localize.getString(R.string.TXT_GETTING_HISTORY_MSG), false, this);
        } catch (Throwable th) {
            th.printStackTrace();
        }
    }

    public final void submitPayment() {
        DeviceUtil.hideSoftKeyboard(this);
        // With payByCreditCard set, the form is not read, and the fields keep their earlier
        // values.
        if (!this.payByCreditCard) {
            this.cardNumber = this.cardForm.getCardNumber();
            String year = this.cardForm.getExpirationYear();
            // A two-character year gets "20" prepended; any other length is used unchanged, then
            // joined to the month with a slash.
            if (year.length() == 2) {
                year = "20" + year;
            }
            this.expirationDate = this.cardForm.getExpirationMonth() + "/" + year;
            // cvv is empty when the CVV field is not shown, and an empty cvv is left out of both
            // the card params and the update request.
            this.cvv = PaymentCvvHelper.shouldShowCvvField() ? this.cardForm.getCvv() : "";
            this.postalCode = this.cardForm.getPostalCode();
            // A masked postal code means the stored one was left unchanged.
            if (this.postalCode.contains("•")) {
                this.postalCode = this.mPaymentInfo.getBillingZipCode();
            }
        }
        // Runs only when Localize.isUS() is true and the ZIP field is visible (visibility 0 is
        // View.VISIBLE). A ZIP of "1234" shows the invalid-ZIP dialog and stops the submit, while
        // "12345" passes.
        if (Localize.isUS()) {
            PostalCodeEditText postalCodeEditText = this.cardForm.getPostalCodeEditText();
            if (postalCodeEditText != null && postalCodeEditText.getVisibility() == 0 && this.postalCode.length() < 5) {
                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
                alertDialogBuilder.setPositiveButton(R.string.TXT_OK, new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // Closing the dialog clears the ZIP field so the user retypes it.
                        AddPaymentDialogActivity.this.cardForm.getPostalCodeEditText().setText("");
                    }
                });
                alertDialogBuilder.setTitle(R.string.INVALID_CREDIT_ZIPCODE_TITLE);
                alertDialogBuilder.setMessage(R.string.INVALID_CREDIT_ZIPCODE_MESSAGE);
                alertDialogBuilder.create().show();
                return;
            }
        }
        // For a new card, launchPay hands the details to Braintree, and the outcome arrives in the
        // listener built in onCreate, which manages the loading dialog from then on.
        if (TextUtils.isEmpty(this.storedCardNumber)) {
            showLoading();
            CardPaymentParams cardParams = new CardPaymentParams();
            cardParams.setNumber(this.cardNumber);
            cardParams.setExpiry(this.expirationDate);
            if (!TextUtils.isEmpty(this.cvv)) {
                cardParams.setCvv(this.cvv);
            }
            this.payHelper.launchPay(cardParams);
            return;
        }
        showLoading();
        HashMap<String, Object> params = new HashMap<>();
        // The agreement id comes from the passed info and the new expiry is always sent; postal
        // code and cvv are added only when non-empty.
        params.put("agreement_id", this.mPaymentInfo.getRechargeAgreementId());
        params.put("update_cc_exp_to", this.expirationDate);
        if (!TextUtils.isEmpty(this.postalCode)) {
            params.put("billing_postal_code", this.postalCode);
        }
        params.put("country_of_issuance", this.mPaymentInfo.getCcCountry());
        if (!TextUtils.isEmpty(this.cvv)) {
            params.put("cvv", this.cvv);
        }
        ApiClient.request(ApiClient.getService(PaymentApiStores.class).updatePaymentMethod(params), new ApiCallback<JSONObject>() {

            @Override // com.alnoro.wrenda.commonlibrary.retrofit.ApiCallback
            public void onFinish() {
                LoadingHandler.dismissProgress(AddPaymentDialogActivity.this);
            }

            // Handles the result like the create request, except that the success dialog is
            // dismissed before finishing.
            @Override // com.alnoro.wrenda.commonlibrary.retrofit.ApiCallback
            public void onSuccess(JSONObject res) {
                boolean result = res.optBoolean("result", false);
                final AddPaymentDialogActivity that = AddPaymentDialogActivity.this;
                if (result) {
                    if (res.has("message") && !res.optString("message").isEmpty()) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(that);
                        builder.setTitle(res.optString("title")).setMessage(res.optString("message")).setCancelable(false).setPositiveButton(R.string.TXT_OK, new DialogInterface.OnClickListener() {

                            public void onClick(DialogInterface dialog, int index) {
                                dialog.dismiss();
                                AddPaymentDialogActivity.finishWithPaymentInfo(that);
                            }
                        });
                        builder.show();
                    } else {
                        AddPaymentDialogActivity.finishWithPaymentInfo(that);
                    }
                } else if (!res.has("message") || res.optString("message").isEmpty()) {
                    DeviceUtil.hideSoftKeyboard(that);
                    that.finish();
                } else {
                    AlertDialog.Builder builder2 = new AlertDialog.Builder(that);
                    builder2.setTitle(res.optString("title")).setMessage(res.optString("message")).setCancelable(false).setPositiveButton(R.string.TXT_OK, new DialogInterface.OnClickListener() {

                        public void onClick(DialogInterface dialog, int index) {
                            dialog.dismiss();
                            DeviceUtil.hideSoftKeyboard(that);
                            that.finish();
                        }
                    });
                    builder2.show();
                }
            }

            @Override // com.alnoro.wrenda.commonlibrary.retrofit.ApiCallback
            public void onFailure(String error) {
            }
        });
    }

    /**
     * Copies the entered card number and ZIP into mPaymentInfo, sets showAddPayment to false, and
     * returns it with RESULT_OK.
     */
    public static void finishWithPaymentInfo(AddPaymentDialogActivity that) {
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        that.mPaymentInfo.setCcNumber(that.cardNumber);
        that.mPaymentInfo.setBillingZipCode(that.postalCode);
        that.mPaymentInfo.setShowAddPayment(false);
        bundle.putParcelable("addPaymentInfo", that.mPaymentInfo);
        intent.putExtras(bundle);
        // setResult runs before finish, so the launcher that started this activity receives
        // RESULT_OK with the updated info.
        that.setResult(Activity.RESULT_OK, intent);
        LoadingHandler.dismissProgress(that);
        DeviceUtil.hideSoftKeyboard(that);
        that.finish();
    }

    @Override
    public final void release() {
    }

    @Override
    public final void onStart() {
        startOnStartTrace();
        super.onStart();
        stopOnStartTrace();
    }

    @Override
    public final void onResume() {
        startOnResumeTrace();
        super.onResume();
        // System bars are hidden on every resume, not only at creation.
        DeviceUtil.hideSystemBars(this);
        stopOnResumeTrace();
    }
}
