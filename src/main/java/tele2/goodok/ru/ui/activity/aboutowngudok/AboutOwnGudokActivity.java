/*
 * Static info screen with a back-arrow toolbar that shows several description strings from
 * resources, rendered as HTML. The Gudok-plus paragraph is filled in and shown only when
 * RegionManager reports that service active; otherwise its view is hidden.
 */
package tele2.goodok.ru.ui.activity.aboutowngudok;

import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.StringRes;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import tele2.goodok.ru.R;
import tele2.goodok.ru.data.RegionManager;

public class AboutOwnGudokActivity extends AppCompatActivity {

    private Toolbar toolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set before setContentView so the layout inflates with the back-toolbar theme.
        setTheme(R.style.Theme_BackToolbar);
        setContentView(R.layout.activity_about_own_gudok);
        initToolbar();
    }

    private void initToolbar() {
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar supportActionBar = getSupportActionBar();
        if (supportActionBar != null) {
            supportActionBar.setDisplayHomeAsUpEnabled(true);
            supportActionBar.setHomeButtonEnabled(true);
        }
        // The toolbar's navigation icon acts like the system back button.
        toolbar.setNavigationOnClickListener(v -> onBackPressed());
        setHtmlText((TextView) findViewById(R.id.description_1), R.string.description_own_gudok_1);
        // Checked once at creation, so a later change shows only after the activity is recreated.
        if (RegionManager.getInstance().isGudokPlusActive()) {
            setHtmlText((TextView) findViewById(R.id.description_gudok_plus), R.string.description_own_gudok_gudok_plus);
            findViewById(R.id.description_gudok_plus).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.description_gudok_plus).setVisibility(View.GONE);
        }
        setHtmlText((TextView) findViewById(R.id.description_2), R.string.description_own_gudok_2);
        setHtmlText((TextView) findViewById(R.id.description_3), R.string.description_own_gudok_3);
    }

    private void setHtmlText(TextView textView, @StringRes int descId) {
        // Newlines become <br> because HTML parsing turns plain line breaks into spaces; for
        // example "A\nB" renders on two lines instead of as "A B".
        CharSequence converted = Html.fromHtml(getString(descId).replace("\n", "<br>"));
        textView.setText(converted);
    }
}
