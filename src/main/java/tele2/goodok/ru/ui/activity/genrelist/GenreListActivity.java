/*
 * Builds the genre list straight from the GenreTag enum, with no presenter or network call. The
 * adapter gets every constant in declaration order. A tap looks up the tag at that position and
 * starts GenreActivity with its tag id.
 */
package tele2.goodok.ru.ui.activity.genrelist;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.Arrays;

import tele2.goodok.ru.R;
import tele2.goodok.ru.data.entity.enums.GenreTag;
import tele2.goodok.ru.ui.activity.genre.GenreActivity;
import tele2.goodok.ru.ui.adapter.GenresAdapter;

/**
 * The home feed's "all genres": every GenreTag, one row each. A row opens GenreActivity for that
 * tag.
 */
public class GenreListActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTheme(R.style.Theme_BackToolbar);
        setContentView(R.layout.activity_genre_list);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeButtonEnabled(true);
        }
        toolbar.setNavigationOnClickListener(view -> onBackPressed());
        ((TextView) findViewById(R.id.toolbar_title)).setText(R.string.label_genres);

        // Arrays.asList gives a fixed-size list backed by the values() array, so the rows follow
        // the enum's declaration order.
        GenresAdapter adapter = new GenresAdapter(Arrays.asList(GenreTag.values()));
        adapter.setOnGenreClickListener(position -> {
            Intent intent = new Intent(this, GenreActivity.class);
            // Only the tag id is put in the intent, under GenreActivity.TAG_ID, not the whole
            // GenreTag.
            intent.putExtra(GenreActivity.TAG_ID, adapter.getItem(position).getTagId());
            startActivity(intent);
        });
        RecyclerView list = findViewById(R.id.list);
        // The one-argument LinearLayoutManager lays rows out vertically.
        list.setLayoutManager(new LinearLayoutManager(this));
        list.setAdapter(adapter);
    }
}
