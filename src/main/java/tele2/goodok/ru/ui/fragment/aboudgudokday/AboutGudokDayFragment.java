/*
 * Shows a fixed layout about the gudok of the day, turns on the host's up arrow once the view
 * exists, and puts its own title on the host when attached.
 */
package tele2.goodok.ru.ui.fragment.aboudgudokday;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import tele2.goodok.ru.R;
import tele2.goodok.ru.ui.fragment.AbstractFragment;

/**
 * Information about the gudok of the day, opened from the gudok-of-day screen's info item.
 */
public class AboutGudokDayFragment extends AbstractFragment {

    public static AboutGudokDayFragment newInstance() {
        return new AboutGudokDayFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_about_gudok_day, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The host must be an AppCompatActivity, or this cast throws.
        ActionBar supportActionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
        // A host with no action bar gives null here, and then no up arrow is shown.
        if (supportActionBar != null) {
            supportActionBar.setDisplayHomeAsUpEnabled(true);
        }
    }

    @Override
    public String getTitle() {
        return getString(R.string.about_gudok_day);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // This runs after super.onAttach, so getActivity() and getString already see the host, and
        // the title is set before any view is created.
        getActivity().setTitle(getTitle());
    }
}
