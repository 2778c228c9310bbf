/*
 * Base for the per-region address edit forms. It holds the view binding, the flags the form is
 * built with and the owning fragment, and declares the setup, fill and read steps that each
 * variant implements. Its lifecycle hooks are empty, so subclasses override only those they need.
 */
package com.jallator.shippingaddress.view.fragment.editui;

import android.content.Context;
import android.view.View;

import androidx.viewbinding.ViewBinding;

import com.jallator.shippingaddress.entity.CountryEntry;
import com.jallator.shippingaddress.entity.ShippingAddress;
import com.jallator.shippingaddress.view.fragment.BaseAddressFragment;

public abstract class EditUiDateSet<VB extends ViewBinding> {

    /**
     * Null until assigned; subclasses check it before forwarding clicks or country changes.
     */
    public BaseAddressFragment fragment;
    public VB binding;
    public boolean editable = false;
    public boolean prefillNames = false;
    public boolean hasCountryList = false;
    public String defaultCountry;
    /** The address last read from the form; the fragment clears it when it builds a new form. */
    public ShippingAddress cachedValue;
    /** Whether the fragment had already loaded the last edited address when it built this form. */
    public boolean lastEditAddressLoaded = false;

    public Context context;

    public EditUiDateSet(){

    }

    /**
     * setupViews runs at the end of this constructor, before any subclass field initializer or
     * constructor body, so it can rely only on binding, hasCountryList and prefillNames. The
     * binding cast is unchecked and must match VB.
     */
    public EditUiDateSet(ViewBinding binding, boolean hasCountryList, boolean prefillNames) {
        this.binding = (VB) binding;
        this.hasCountryList = hasCountryList;
        this.prefillNames = prefillNames;
        setupViews();
    }

    public final VB getBinding() {
        return binding;
    }

    public abstract void setupViews();

    public abstract void fillFields(ShippingAddress shippingAddress);

    public abstract void readFields(ShippingAddress shippingAddress);

    /**
     * Also stores the root view's context in context, which stays null until this method is first
     * called.
     */
    public final View getRootView() {
        context = binding.getRoot().getContext();
        return binding.getRoot();
    }

    public void onPause() {

    }

    public void onStop() {

    }

    public void onDestroyView() {

    }

    public void onDestroy() {

    }

    /**
     * Subclasses cast fragment to this interface when forwarding events, so any fragment assigned
     * to them must implement it.
     */
    public interface EditAddressListener {
        void onCancel();
        void onSave();
        void onCountryChanged(CountryEntry selectedCountry);
        void onRetry();
    }
}
