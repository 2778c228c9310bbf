/*
 * Gives typed, final references to the views of the fragment_edit_address_ie layout so callers
 * need no lookups of their own. inflate builds the tree from that layout and hands its root to
 * bind. bind finds fifteen required children by id, casts the root to ScrollView and passes the
 * found views to the constructor. bind can also be called on a tree that was inflated elsewhere,
 * as long as it holds every required id. getRoot returns the ScrollView for the caller to place on
 * screen.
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
import com.jallator.shippingaddress.view.addressview.CountrySpinner;
import com.jallator.shippingaddress.view.addressview.KnowFromSpinner;
import com.jallator.shippingaddress.view.addressview.KnownFromSelector;
import com.jallator.shippingaddress.view.addressview.PhoneEditText;
import com.jallator.shippingaddress.view.addressview.ZipCodeAutoCompleteTextView;
import com.zalrolix.fpie.R;

public final class FragmentEditAddressIeBinding implements ViewBinding
{
    @NonNull
    public final ScrollView rootView;

    @NonNull
    public final AddressEditView address1Edit;

    @NonNull
    public final AddressEditView address2Edit;

    @NonNull
    public final AddressEditView address3Edit;

    @NonNull
    public final AddressEditView cityEdit;

    @NonNull
    public final CountrySpinner countrySpinner;

    @NonNull
    public final AddressEditView countyEdit;

    @NonNull
    public final AddressEditView firstNameEdit;

    @NonNull
    public final KnowFromSpinner knowFromSpinner;

    /**
     * knowFromSelector and knowFromSpinner are both required: bind fails if the layout lacks
     * either one.
     */
    @NonNull
    public final KnownFromSelector knowFromSelector;

    @NonNull
    public final AddressEditView lastNameEdit;

    @NonNull
    public final PhoneEditText phoneEdit;

    @NonNull
    public final AppCompatButton saveButton;

    @NonNull
    public final AppCompatButton selectFromContactsButton;

    @NonNull
    public final ZipCodeAutoCompleteTextView zipCodeEdit;

    /**
     * Arguments are positional, and their order differs from the order the fields are declared in.
     * Several parameters share the type AddressEditView, so swapping two of them in bind still
     * compiles but binds the wrong views.
     */
    public FragmentEditAddressIeBinding(@NonNull ScrollView rootView,
                                        @NonNull ZipCodeAutoCompleteTextView zipCodeEdit,
                                        @NonNull AppCompatButton saveButton,
                                        @NonNull AppCompatButton selectFromContactsButton,
                                        @NonNull AddressEditView address1Edit,
                                        @NonNull AddressEditView address2Edit,
                                        @NonNull AddressEditView address3Edit,
                                        @NonNull AddressEditView cityEdit,
                                        @NonNull AddressEditView countyEdit,
                                        @NonNull AddressEditView firstNameEdit,
                                        @NonNull AddressEditView lastNameEdit,
                                        @NonNull PhoneEditText phoneEdit,
                                        @NonNull KnownFromSelector knowFromSelector,
                                        @NonNull CountrySpinner countrySpinner,
                                        @NonNull KnowFromSpinner knowFromSpinner)
    {
        this.rootView = rootView;
        this.zipCodeEdit = zipCodeEdit;
        this.saveButton = saveButton;
        this.selectFromContactsButton = selectFromContactsButton;
        this.address1Edit = address1Edit;
        this.address2Edit = address2Edit;
        this.address3Edit = address3Edit;
        this.cityEdit = cityEdit;
        this.countyEdit = countyEdit;
        this.firstNameEdit = firstNameEdit;
        this.lastNameEdit = lastNameEdit;
        this.phoneEdit = phoneEdit;
        this.countrySpinner = countrySpinner;
        this.knowFromSpinner = knowFromSpinner;
        this.knowFromSelector = knowFromSelector;
    }

    /**
     * Returns the same ScrollView on every call: the one that bind received and cast.
     */
    @NonNull
    @Override
    public final View getRoot()
    {
        return rootView;
    }

    /**
     * bind either returns a fully filled binding or throws; it never returns null. The root must
     * be a ScrollView, but that is checked only after the first twelve lookups have succeeded.
     */
    @NonNull
    public static FragmentEditAddressIeBinding bind(@NonNull View rootView)
    {
        // Each missing child view breaks out with its id for the error below.
        int id;
        // The success path returns from inside this block, so control reaches the code after it
        // only through a break. At that point id still holds the lookup that failed.
        missingId:
        {
            // Lookups run in a fixed order and stop at the first miss. If both edt_city and
            // edt_phone are absent, the error names edt_city.
            id = R.id.autoEdt_zipCode;
            // findChildViewById returns null when no descendant has the id. The generic result is
            // cast on assignment, so a view of another class with this id throws
            // ClassCastException here rather than yielding null.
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

            id = R.id.edt_address1;
            AddressEditView address1Edit = ViewBindings.findChildViewById(rootView, id);
            if (address1Edit == null)
            {
                break missingId;
            }

            id = R.id.edt_address2;
            AddressEditView address2Edit = ViewBindings.findChildViewById(rootView, id);
            if (address2Edit == null)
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

            id = R.id.edt_county;
            AddressEditView countyEdit = ViewBindings.findChildViewById(rootView, id);
            if (countyEdit == null)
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

            id = R.id.ll_content;
            LinearLayout llContent = ViewBindings.findChildViewById(rootView, id);
            if (llContent == null)
            {
                break missingId;
            }

            // A root of any other class throws ClassCastException here, not the missing-view
            // error.
            ScrollView rootView2 = (ScrollView) rootView;

            id = R.id.selector_knowFrom;
            KnownFromSelector knowFromSelector = ViewBindings.findChildViewById(rootView, id);
            if (knowFromSelector == null)
            {
                break missingId;
            }

            id = R.id.spinner_country;
            CountrySpinner countrySpinner = ViewBindings.findChildViewById(rootView, id);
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

            return new FragmentEditAddressIeBinding(rootView2, zipCodeEdit, saveButton,
                                                    selectFromContactsButton, address1Edit,
                                                    address2Edit,
                                                    address3Edit, cityEdit, countyEdit,
                                                    firstNameEdit,
                                                    lastNameEdit, phoneEdit, knowFromSelector,
                                                    countrySpinner, knowFromSpinner);
        }
        // getResourceName turns the numeric id into its full name, of the form package:id/entry,
        // so the message is readable. An id unknown to these Resources throws NotFoundException
        // instead.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    @NonNull
    public static FragmentEditAddressIeBinding inflate(@NonNull LayoutInflater inflater,
                                                       @Nullable ViewGroup parent, boolean attachToParent)
    {
        // attachToRoot is false because inflate would otherwise return the parent rather than the
        // layout's ScrollView, and bind would then be given the wrong root. Passing parent still
        // lets the inflater build layout params that suit it.
        View root = inflater.inflate(R.layout.fragment_edit_address_ie, parent, false);
        if (attachToParent)
        {
            // When attachToParent is true, parent must be non-null, because addView is called on
            // it directly. The root is added before bind runs, so if bind throws, the view stays
            // attached.
            parent.addView(root);
        }
        return bind(root);
    }
}
