/*
 * Click listener for both the countries and languages adapters, holding the SettingsFragment it
 * serves, with no methods of its own.
 */
package com.alnoro.jallator.workflow.pages.home;

public final class SettingsClickListener2 implements CountriesAdapter.OnClickListener, LanguagesAdapter.OnClickListener {
    public final SettingsFragment fragment;

    public SettingsClickListener2(SettingsFragment settingsFragment) {
        this.fragment = settingsFragment;
    }
}
