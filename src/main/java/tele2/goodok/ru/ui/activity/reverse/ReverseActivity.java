/*
 * Shows a fixed info screen from activity_reverse under a toolbar whose up arrow works like back.
 */
package tele2.goodok.ru.ui.activity.reverse;

import android.os.Bundle;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import tele2.goodok.ru.R;

/**
 * Information about the reverse melody (the melody on the user's own incoming calls), opened from
 * the info screen.
 */
public class ReverseActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The theme is set before setContentView so that the inflated views are styled by it.
        setTheme(R.style.Theme_BackToolbar);
        setContentView(R.layout.activity_reverse);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setTitle(R.string.label_reverse);
        }
        // The navigation icon calls onBackPressed, so up returns to whichever screen opened this
        // one.
        toolbar.setNavigationOnClickListener(v -> onBackPressed());
    }
}
