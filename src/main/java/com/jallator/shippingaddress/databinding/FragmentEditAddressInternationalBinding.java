/*
 * Gives typed, final references to the views of the fragment_edit_address_international layout.
 * This layout differs from the fixed-field ones: it has autocomplete street lines, a company
 * field, and both a free-text state field and a state spinner. inflate builds the tree and passes
 * its root to bind. bind looks up seventeen required children by id in a fixed order, casts the
 * root to ScrollView and fills the constructor. getRoot exposes that ScrollView. A layout missing
 * any required id makes bind throw instead of returning a partial binding.
 */
package com.jallator.shippingaddress.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jallator.shippingaddress.view.addressview.AddressEditView;
import com.jallator.shippingaddress.view.addressview.InternationalCountrySpinner;
import com.jallator.shippingaddress.view.addressview.InternationalStateSpinner;
import com.jallator.shippingaddress.view.addressview.KnowFromSpinner;
import com.jallator.shippingaddress.view.addressview.KnownFromSelector;
import com.jallator.shippingaddress.view.addressview.PhoneEditText;
import com.jallator.shippingaddress.view.addressview.SmartAddress2AutoCompleteTextView;
import com.jallator.shippingaddress.view.addressview.SmartStreetAutoCompleteTextView;
import com.jallator.shippingaddress.view.addressview.ZipCodeAutoCompleteTextView;
import com.zalrolix.fpie.R;

public final class FragmentEditAddressInternationalBinding implements ViewBinding
{
    @NonNull
    public final ScrollView rootView;

    /**
     * The first street line is an autocomplete view here rather than an AddressEditView. A layout
     * that uses the plain edit view under autoEdt_address1 fails the cast in bind.
     */
    @NonNull
    public final SmartStreetAutoCompleteTextView address1AutoComplete;

    @NonNull
    public final SmartAddress2AutoCompleteTextView address2AutoComplete;

    @NonNull
    public final AddressEditView address3Edit;

    @NonNull
    public final AddressEditView cityEdit;

    @NonNull
    public final InternationalCountrySpinner countrySpinner;

    @NonNull
    public final AddressEditView companyEdit;

    @NonNull
    public final AddressEditView firstNameEdit;

    @NonNull
    public final KnownFromSelector knowFromSelector;

    @NonNull
    public final KnowFromSpinner knowFromSpinner;

    @NonNull
    public final AddressEditView lastNameEdit;

    @NonNull
    public final PhoneEditText phoneEdit;

    @NonNull
    public final AppCompatButton saveButton;

    @NonNull
    public final AppCompatButton selectFromContactsButton;

    /**
     * stateEdit and stateSpinner are both required: bind throws if either is absent, even though
     * both cover the state.
     */
    @NonNull
    public final AddressEditView stateEdit;

    @NonNull
    public final InternationalStateSpinner stateSpinner;

    @NonNull
    public final ZipCodeAutoCompleteTextView zipCodeEdit;

    /**
     * Every parameter is assigned to its own field. The order is not the field order, and seven
     * parameters share AddressEditView, so a positional swap in bind would compile silently.
     */
    public FragmentEditAddressInternationalBinding(@NonNull ScrollView rootView,
                                                   @NonNull SmartStreetAutoCompleteTextView address1AutoComplete,
                                                   @NonNull SmartAddress2AutoCompleteTextView address2AutoComplete,
                                                   @NonNull ZipCodeAutoCompleteTextView zipCodeEdit,
                                                   @NonNull AppCompatButton saveButton,
                                                   @NonNull AppCompatButton selectFromContactsButton,
                                                   @NonNull AddressEditView address3Edit,
                                                   @NonNull AddressEditView cityEdit, @NonNull AddressEditView companyEdit,
                                                   @NonNull AddressEditView firstNameEdit,
                                                   @NonNull AddressEditView lastNameEdit,
                                                   @NonNull PhoneEditText phoneEdit,
                                                   @NonNull AddressEditView stateEdit,
                                                   @NonNull KnownFromSelector knowFromSelector,
                                                   @NonNull InternationalCountrySpinner countrySpinner,
                                                   @NonNull KnowFromSpinner knowFromSpinner,
                                                   @NonNull InternationalStateSpinner stateSpinner)
    {
        this.rootView = rootView;
        this.address1AutoComplete = address1AutoComplete;
        this.address2AutoComplete = address2AutoComplete;
        this.zipCodeEdit = zipCodeEdit;
        this.saveButton = saveButton;
        this.selectFromContactsButton = selectFromContactsButton;
        this.address3Edit = address3Edit;
        this.cityEdit = cityEdit;
        this.companyEdit = companyEdit;
        this.firstNameEdit = firstNameEdit;
        this.lastNameEdit = lastNameEdit;
        this.phoneEdit = phoneEdit;
        this.stateEdit = stateEdit;
        this.knowFromSelector = knowFromSelector;
        this.countrySpinner = countrySpinner;
        this.knowFromSpinner = knowFromSpinner;
        this.stateSpinner = stateSpinner;
    }

    /**
     * Always returns the ScrollView cast in bind.
     */
    @NonNull
    @Override
    public final View getRoot()
    {
        return rootView;
    }

    /**
     * Throws NullPointerException for the first missing id, and ClassCastException for a root that
     * is not a ScrollView or a child of the wrong class. It never returns null.
     */
    @NonNull
    public static FragmentEditAddressInternationalBinding bind(@NonNull View rootView)
    {
        // Each missing child view breaks out with its id for the error below.
        int id;
        // Falling out of this block happens only through a break, because success returns inside
        // it. This leaves id set to the lookup that came up empty.
        missingId:
        {
            // The order of lookups decides which id is reported. If autoEdt_address1 and
            // spinner_state are both missing, only autoEdt_address1 is named.
            id = R.id.autoEdt_address1;
            // findChildViewById searches the root's descendants and gives null on a miss. The
            // assignment casts the generic result to the declared class.
            SmartStreetAutoCompleteTextView address1AutoComplete = ViewBindings.findChildViewById(rootView, id);
            if (address1AutoComplete == null)
            {
                break missingId;
            }

            id = R.id.autoEdt_address2;
            SmartAddress2AutoCompleteTextView address2AutoComplete = ViewBindings.findChildViewById(rootView, id);
            if (address2AutoComplete == null)
            {
                break missingId;
            }

            id = R.id.autoEdt_zipCode;
            ZipCodeAutoCompleteTextView zipCodeEdit = ViewBindings.findChildViewById(rootView, id);
            if (zipCodeEdit == null)
            {
                break missingId;
            }

            id = R.id.btn_save;
            AppCompatButton saveButton = ViewBindings.findChildViewById(rootView, id);
            if (saveButton == null)
            {
                break missingId;
            }

            id = R.id.btn_selectFromContacts;
            AppCompatButton selectFromContactsButton = ViewBindings.findChildViewById(rootView, id);
            if (selectFromContactsButton == null)
            {
                break missingId;
            }

            id = R.id.edt_address3;
            AddressEditView address3Edit = ViewBindings.findChildViewById(rootView, id);
            if (address3Edit == null)
            {
                break missingId;
            }

            id = R.id.edt_city;
            AddressEditView cityEdit = ViewBindings.findChildViewById(rootView, id);
            if (cityEdit == null)
            {
                break missingId;
            }

            id = R.id.edt_company;
            AddressEditView companyEdit = ViewBindings.findChildViewById(rootView, id);
            if (companyEdit == null)
            {
                break missingId;
            }

            id = R.id.edt_firstName;
            AddressEditView firstNameEdit = ViewBindings.findChildViewById(rootView, id);
            if (firstNameEdit == null)
            {
                break missingId;
            }

            id = R.id.edt_lastName;
            AddressEditView lastNameEdit = ViewBindings.findChildViewById(rootView, id);
            if (lastNameEdit == null)
            {
                break missingId;
            }

            id = R.id.edt_phone;
            PhoneEditText phoneEdit = ViewBindings.findChildViewById(rootView, id);
            if (phoneEdit == null)
            {
                break missingId;
            }

            id = R.id.edt_state;
            AddressEditView stateEdit = ViewBindings.findChildViewById(rootView, id);
            if (stateEdit == null)
            {
                break missingId;
            }

            id = R.id.ll_content;
            LinearLayout llContent = ViewBindings.findChildViewById(rootView, id);
            if (llContent == null)
            {
                break missingId;
            }

            // The cast sits after ll_content, so a missing earlier child is reported before a
            // wrong root class is detected.
            ScrollView rootView2 = (ScrollView) rootView;

            id = R.id.selector_knowFrom;
            KnownFromSelector knowFromSelector = ViewBindings.findChildViewById(rootView, id);
            if (knowFromSelector == null)
            {
                break missingId;
            }

            id = R.id.spinner_country;
            InternationalCountrySpinner countrySpinner = ViewBindings.findChildViewById(rootView, id);
            if (countrySpinner == null)
            {
                break missingId;
            }

            id = R.id.spinner_knowFrom;
            KnowFromSpinner knowFromSpinner = ViewBindings.findChildViewById(rootView, id);
            if (knowFromSpinner == null)
            {
                break missingId;
            }

            // The last lookup: the constructor is reached only if all seventeen children were
            // found.
            id = R.id.spinner_state;
            InternationalStateSpinner stateSpinner = ViewBindings.findChildViewById(rootView, id);
            if (stateSpinner == null)
            {
                break missingId;
            }

            // Arguments follow the constructor's parameter order, not the order of the lookups
            // above.
            return new FragmentEditAddressInternationalBinding(rootView2, address1AutoComplete,
                                                               address2AutoComplete, zipCodeEdit,
                                                               saveButton, selectFromContactsButton,
                                                               address3Edit, cityEdit, companyEdit,
                                                               firstNameEdit, lastNameEdit,
                                                               phoneEdit, stateEdit,
                                                               knowFromSelector, countrySpinner,
                                                               knowFromSpinner, stateSpinner);
        }
        // The numeric id is resolved to its package:id/entry name for the message. If the id is
        // unknown to these Resources, NotFoundException is thrown instead.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    @NonNull
    public static FragmentEditAddressInternationalBinding inflate(@NonNull LayoutInflater inflater,
                                                                  @Nullable ViewGroup parent, boolean attachToParent)
    {
        // Inflating with attachToRoot false returns the layout's own ScrollView, which bind
        // requires. The parent still supplies layout params.
        View root = inflater.inflate(R.layout.fragment_edit_address_international, parent, false);
        if (attachToParent)
        {
            // A true attachToParent needs a non-null parent. The view is attached before bind, so
            // it stays attached even if bind throws.
            parent.addView(root);
        }
        return bind(root);
    }
}
