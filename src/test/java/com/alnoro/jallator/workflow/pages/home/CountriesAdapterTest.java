package com.alnoro.jallator.workflow.pages.home;

import android.widget.EditText;
import android.widget.FrameLayout;

import androidx.fragment.app.FragmentActivity;

import com.alnoro.jallator.start.JobTest;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;

/** The settings' country spinner (SettingsFragment), whose adapter reads the program's drawables. */
public class CountriesAdapterTest extends JobTest {

    /** The last entry (id 999) is no country: the closed spinner shows its name as the hint, over an empty field. */
    @Test
    public void theLastEntryIsTheClosedSpinnersHint() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        CountryEntry germany = new CountryEntry();
        germany.id = "3";
        germany.name = "Germany";
        CountryEntry hint = new CountryEntry();
        hint.id = "999";
        hint.name = "Choose your country";
        CountriesAdapter adapter = new CountriesAdapter(activity, new ArrayList<>(Arrays.asList(germany, hint)));
        EditText closed = (EditText) adapter.getView(1, null, new FrameLayout(activity));
        assertEquals("", closed.getText().toString());
        assertEquals("Choose your country", closed.getHint().toString());
    }
}
