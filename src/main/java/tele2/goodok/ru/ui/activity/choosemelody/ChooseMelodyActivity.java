/*
 * Shows the device's audio files in a list and lets the user pick one. Each search edit goes to
 * the presenter, which answers with showMelodies, showEmptyView or showEmptySearch, and showOnly
 * keeps exactly one of the list and the two empty views on screen. A tap stores the melody in
 * selectedMelody and reports it to the presenter; its later startUpload call finishes the activity
 * with that melody. When read access is missing, showAccessStorageDialog either asks for the
 * permission or sends the user to the app settings.
 */
package tele2.goodok.ru.ui.activity.choosemelody;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import moxy.presenter.InjectPresenter;
import moxy.presenter.ProvidePresenter;

import org.koin.java.KoinJavaComponent;

import tele2.goodok.ru.R;
import tele2.goodok.ru.data.entity.MelodyDisignWrapper;
import tele2.goodok.ru.data.entity.MelodyEntity;
import tele2.goodok.ru.ui.activity.BaseMvpActivity;
import tele2.goodok.ru.ui.adapter.LocalMelodiesAdapter;
import tele2.goodok.ru.ui.adapter.OnItemClickListener;
import tele2.goodok.ru.ui.dialog.ConfirmAccessStorageBottomSheet;
import tele2.goodok.ru.utils.CommonUtils;
import tele2.goodok.ru.utils.SimpleTextWatcher;

/**
 * Lists the audio files on the device for the own-melody upload. The melody the presenter accepts
 * goes back to the caller with RESULT_OK under "melodies", where the upload screen is opened.
 */
public class ChooseMelodyActivity extends BaseMvpActivity implements ChooseMelodyView, OnItemClickListener {

    /**
     * Extra key under which the result intent carries the chosen MelodyEntity.
     */
    public static final String MELODIES = "melodies";
    /**
     * Request code for the permission prompt started from the access dialog.
     */
    private static final int REQUEST_CODE_ASK_PERMISSIONS = 123;

    /**
     * Public and not final; the static block below sets it once, when the class loads.
     */
    public static String READ_PERMISSION;

    static {
        // From API 33 (TIRAMISU), READ_MEDIA_AUDIO takes the place of READ_EXTERNAL_STORAGE for
        // reading audio files.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.TIRAMISU) {
            READ_PERMISSION = Manifest.permission.READ_MEDIA_AUDIO;
        } else {
            READ_PERMISSION = Manifest.permission.READ_EXTERNAL_STORAGE;
        }
    }

    @InjectPresenter
    AbstractChooseMelodyPresenter presenter;

    @ProvidePresenter
    AbstractChooseMelodyPresenter createPresenter() {
        return KoinJavaComponent.get(AbstractChooseMelodyPresenter.class);
    }

    @Override
    public AbstractChooseMelodyPresenter getPresenter() {
        return presenter;
    }

    private Toolbar toolbar;
    private RecyclerView list;
    private View emptyView;
    private View emptySearchView;
    private LocalMelodiesAdapter adapter;

    /**
     * The last melody tapped; startUpload returns it once the presenter has checked it.
     */
    private MelodyEntity selectedMelody;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set before setContentView so the inflated layout takes this theme.
        setTheme(R.style.Theme_BackToolbar);
        setContentView(R.layout.activity_choose_melody);

        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeButtonEnabled(true);
        }
        // The toolbar arrow goes through the same back handling as the system button.
        toolbar.setNavigationOnClickListener(view -> onBackPressed());
        ((TextView) findViewById(R.id.toolbar_title)).setText(R.string.choose_melody_title);

        adapter = new LocalMelodiesAdapter(this);
        adapter.setItemListener(this);
        list = findViewById(R.id.list);
        list.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        list.setAdapter(adapter);

        emptyView = findViewById(R.id.empty_view);
        emptySearchView = findViewById(R.id.empty_search);

        EditText searchInput = findViewById(R.id.search_input);
        View clearSearch = findViewById(R.id.clear_image);
        // afterTextChanged runs for every change, including the setText("") from the clear button.
        // So clearing hides the cross and sends the empty query to the presenter in one step.
        searchInput.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable editable) {
                clearSearch.setVisibility(editable.length() == 0 ? View.GONE : View.VISIBLE);
                presenter.onSearchChanged(editable.toString());
            }
        });
        clearSearch.setOnClickListener(view -> searchInput.setText(""));
    }

    @Override
    public void onListItemClick(int position) {
        // Header rows have no melody.
        MelodyDisignWrapper item = adapter.getItem(position);
        if (item != null) {
            selectedMelody = item.getMelody();
            presenter.onMelodyClicked(selectedMelody);
        }
    }

    /**
     * Exactly one of the three views stays visible; for example, showOnly(emptyView) hides the
     * list and the empty-search view.
     */
    private void showOnly(View visible) {
        list.setVisibility(visible == list ? View.VISIBLE : View.GONE);
        emptyView.setVisibility(visible == emptyView ? View.VISIBLE : View.GONE);
        emptySearchView.setVisibility(visible == emptySearchView ? View.VISIBLE : View.GONE);
    }

    @Override
    public void showMelodies(List<? extends MelodyEntity> melodies) {
        // Copied into a new ArrayList so the adapter gets its own list rather than the one the
        // presenter passed.
        adapter.setMelodies(new ArrayList<>(melodies));
        showOnly(list);
    }

    @Override
    public void showEmptyView() {
        showOnly(emptyView);
    }

    @Override
    public void showEmptySearch() {
        showOnly(emptySearchView);
    }

    @Override
    public void startUpload(String title, Uri uri) {
        // The caller (OwnGudokFragment, request 12) opens the upload screen for this melody.
        Intent data = new Intent();
        // The extra is the melody stored by the last onListItemClick, so this relies on a tap
        // having come before the presenter's call.
        data.putExtra(MELODIES, selectedMelody);
        setResult(Activity.RESULT_OK, data);
        finish();
    }

    @Override
    public void showAccessStorageDialog(boolean firstTime) {
        // After an earlier refusal without rationale the system prompt no longer appears, so the
        // button opens the app settings instead. On return onResume checks the permission again.
        boolean rationale = ActivityCompat.shouldShowRequestPermissionRationale(this, READ_PERMISSION);
        // With firstTime true the permission is requested. With firstTime false it is requested
        // only while a rationale should be shown; otherwise needOpenSettings is true and the
        // settings open.
        boolean needOpenSettings = !firstTime && !rationale;
        ConfirmAccessStorageBottomSheet accessDialog = new ConfirmAccessStorageBottomSheet(needOpenSettings,
                ConfirmAccessStorageBottomSheet.STATE.SHOW);
        accessDialog.show(getSupportFragmentManager(), null);
        accessDialog.addListener(new ConfirmAccessStorageBottomSheet.Listener() {
            // Records whether the button was pressed, so the onClose that follows a press leaves
            // the activity open.
            boolean accessButtonClicked = false;

            @Override
            public void accessButtonOnClick() {
                accessButtonClicked = true;
                if (needOpenSettings) {
                    startActivity(CommonUtils.getOpenApplicationSettingsIntent(ChooseMelodyActivity.this));
                } else {
                    ActivityCompat.requestPermissions(ChooseMelodyActivity.this,
                            new String[]{READ_PERMISSION}, REQUEST_CODE_ASK_PERMISSIONS);
                }
            }

            @Override
            public void onClose() {
                // Without access there is nothing to choose from.
                if (!accessButtonClicked) {
                    finish();
                }
            }
        });
    }

    @Override
    public void showErrorDialog(String message) {
        // Delegates to the BaseMvpActivity overload with the toolbar as its view argument.
        showErrorDialog(toolbar, message, false);
    }
}
