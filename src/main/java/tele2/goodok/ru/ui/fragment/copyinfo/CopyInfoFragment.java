/*
 * Displays a static information screen inflated from fragment_copy_info and titled with the
 * about_gudok_day string. On creation it reports the screen to analytics and turns off the options
 * menu. Once the view exists it shows the action bar's up arrow, and on attach it sets the host
 * activity's title from getTitle.
 */
package tele2.goodok.ru.ui.fragment.copyinfo;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import tele2.goodok.ru.R;
import tele2.goodok.ru.ui.fragment.AbstractFragment;

public class CopyInfoFragment extends AbstractFragment {

	public static final String TAG = "CopyInfoFragment";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setHasOptionsMenu(false);
		sendScreenAnalytics(TAG);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_copy_info, container, false);
	}

	@Override
	public void onViewCreated(final View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// The cast assumes an AppCompatActivity host; the arrow is switched off then on, so it
		// ends up shown.
		final ActionBar supportActionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
		if (supportActionBar != null) {
			supportActionBar.setDisplayHomeAsUpEnabled(false);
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
		getActivity().setTitle(getTitle());
	}
}
