/*
 * Lists every GenreTag value, in declaration order, through GenresAdapter in a vertical
 * RecyclerView. A tap gives a position, the adapter maps it back to its GenreTag, and that tag's
 * id goes to GenreActivity under TAG_ID. The host's title becomes the genres label when the
 * fragment attaches, before its view is built.
 */
package tele2.goodok.ru.ui.fragment.genres;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.Arrays;

import tele2.goodok.ru.R;
import tele2.goodok.ru.data.entity.enums.GenreTag;
import tele2.goodok.ru.ui.activity.genre.GenreActivity;
import tele2.goodok.ru.ui.adapter.GenresAdapter;
import tele2.goodok.ru.ui.fragment.AbstractFragment;

/**
 * The drawer's genre catalogue: every GenreTag, one row each. A row opens GenreActivity for that
 * tag.
 */
public class GenresFragment extends AbstractFragment {

    public static final String TAG = "GenresFragment";

    public static GenresFragment newInstance() {
        return new GenresFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_genres, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // values() returns a new array on each call, and Arrays.asList wraps it as a fixed-size
        // list that this adapter alone holds.
        GenresAdapter adapter = new GenresAdapter(Arrays.asList(GenreTag.values()));
        // The listener is given only the position, so the lambda reads the item back from the
        // effectively final adapter.
        adapter.setOnGenreClickListener(position -> {
            Intent intent = new Intent(getActivity(), GenreActivity.class);
            intent.putExtra(GenreActivity.TAG_ID, adapter.getItem(position).getTagId());
            startActivity(intent);
        });
        RecyclerView list = view.findViewById(R.id.list);
        // While the view is being created the fragment is attached, so getActivity() is non-null
        // as the layout manager's context.
        list.setLayoutManager(new LinearLayoutManager(getActivity()));
        list.setAdapter(adapter);
    }

    @Override
    public String getTitle() {
        return getString(R.string.label_genres);
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // This follows super.onAttach, so the host and its resources are already there for
        // getTitle.
        getActivity().setTitle(getTitle());
    }
}
