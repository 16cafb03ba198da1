/*
 * Shows the strings of the right_holders array resource as a vertical RecyclerView list, with the
 * activity title set from right_holders_title and an up arrow in the action bar. onAttach sets the
 * title, onCreate turns on the options menu and reports the screen under TAG, onCreateView
 * inflates the layout, and onViewCreated fills the list.
 */
package tele2.goodok.ru.ui.fragment.rightholders;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.Arrays;
import java.util.List;

import tele2.goodok.ru.R;
import tele2.goodok.ru.ui.adapter.RightHoldersAdapter;
import tele2.goodok.ru.ui.fragment.AbstractFragment;

public class RightHoldersFragment extends AbstractFragment {

    public static final String TAG = "RightHoldersFragment";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setHasOptionsMenu(true);

        sendScreenAnalytics(TAG);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_right_holders, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The cast assumes the host is an AppCompatActivity; any other host throws
        // ClassCastException here.
        final ActionBar supportActionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
        if (supportActionBar != null) {
            supportActionBar.setDisplayHomeAsUpEnabled(false);
            supportActionBar.setDisplayHomeAsUpEnabled(true);
        }

        final RecyclerView recyclerView = view.findViewById(R.id.content);

        final String[] strings = getResources().getStringArray(R.array.right_holders);

        // An empty array is treated as a broken resource and throws, so this screen never shows an
        // empty list.
        if (strings.length > 0) {
            final LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
            recyclerView.setLayoutManager(linearLayoutManager);
            // Arrays.asList wraps the resource array as a fixed-size list, which is all the
            // adapter needs to read.
            final List<String> items = Arrays.asList(strings);
            final RightHoldersAdapter mAdapter = new RightHoldersAdapter(items);
            recyclerView.setAdapter(mAdapter);
        } else {
            throw new IllegalStateException("Something wrong.");
        }
    }

    @Override
    public String getTitle() {
        return getString(R.string.right_holders_title);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // getTitle reads a string resource, which needs the fragment attached, so this runs after
        // super.onAttach.
        getActivity().setTitle(getTitle());
    }
}
