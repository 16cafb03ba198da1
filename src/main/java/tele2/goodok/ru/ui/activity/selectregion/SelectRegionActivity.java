/*
 * Lets the user pick a region from a filtered list and returns the pick to the caller. Each edit
 * in the search field sends the field's full text to the adapter's setCondition. The adapter
 * reports whether the filtered list is empty, and that shows or hides the empty view. Tapping a
 * region ends the screen with the result.
 */
package tele2.goodok.ru.ui.activity.selectregion;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import tele2.goodok.ru.R;
import tele2.goodok.ru.ui.adapter.RegionAdapter;

/**
 * Region list with a search field. The chosen region goes back as RESULT_OK with its RegionLocal
 * ordinal under "region".
 */
public class SelectRegionActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTheme(R.style.Theme_BackToolbar);
        setContentView(R.layout.activity_select_region);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setTitle(R.string.label_region);
        }
        toolbar.setNavigationOnClickListener(v -> onBackPressed());

        // Starts out as the layout defines it; only the adapter's empty-results callback changes
        // its visibility afterwards.
        View emptyView = findViewById(R.id.empty);
        RegionAdapter adapter = new RegionAdapter(this);
        // The empty-results listener must be set before the first setCondition call.
        adapter.setEmptyResultsListener(isEmpty -> emptyView.setVisibility(isEmpty ? View.VISIBLE : View.GONE));
        // The extra carries the enum ordinal, so the receiver gets the region back by declaration
        // order. Reordering RegionAdapter's regions in RegionLocal changes which region a stored
        // number means.
        adapter.setListener(regionLocal -> {
            Intent data = new Intent();
            data.putExtra("region", regionLocal.ordinal());
            // setResult comes before finish so that the caller receives it. Leaving with back sets
            // no result, so the caller gets RESULT_CANCELED with no data.
            setResult(RESULT_OK, data);
            finish();
        });

        RecyclerView list = findViewById(R.id.list);
        list.setLayoutManager(new LinearLayoutManager(this));
        list.setAdapter(adapter);

        EditText search = findViewById(R.id.search);
        search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // afterTextChanged fires once per edit with the whole current text, so the filter
                // always sees the complete query and never a partial change.
                adapter.setCondition(s.toString());
            }
        });
    }
}
