/*
 * Shows a three-column grid of image URIs passed in the launching intent, lets the user select
 * some, and returns the selection as the activity result. intent() stores the list under
 * EXTRA_GALLERY_IMAGES and onCreate reads it back into a GalleryAdapter. The adapter's selection
 * listener drives the send bar, which is visible only while at least one image is selected. The
 * send button puts the adapter's selected images into the result under "list" and finishes. The
 * presenter can replace the shown images through setupImages or report failure through
 * showGalleryError.
 */
package tele2.goodok.ru.ui.activity.gallery;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import moxy.presenter.InjectPresenter;
import moxy.presenter.ProvidePresenter;

import org.koin.java.KoinJavaComponent;

import tele2.goodok.ru.R;
import tele2.goodok.ru.ui.activity.BaseMvpActivity;
import tele2.goodok.ru.ui.adapter.GalleryAdapter;

/**
 * Gallery activity for selecting photo.
 */
public class GalleryActivity extends BaseMvpActivity implements GalleryView {

    /**
     * Key shared by intent() and onCreate; both sides must use it for onCreate to find the image
     * list.
     */
    public static final String EXTRA_GALLERY_IMAGES =
            "tele2.goodok.ru.activity.EXTRA_GALLERY_IMAGES";
    @InjectPresenter
    AbstractGalleryPresenter presenter;
    private Toolbar toolbar;
    private GalleryAdapter adapter;
    private View sendLayout;
    private TextView sendButton;

    public static Intent intent(final Context context, final ArrayList<Uri> images) {
        Intent intent = new Intent(context, GalleryActivity.class);
        intent.putParcelableArrayListExtra(EXTRA_GALLERY_IMAGES, images);
        return intent;
    }

    @ProvidePresenter
    AbstractGalleryPresenter createPresenter() {
        // Called by Moxy through the presenter binder's providePresenter, so the presenter is
        // resolved from Koin rather than constructed here.
        return KoinJavaComponent.get(AbstractGalleryPresenter.class);
    }

    @Override
    public AbstractGalleryPresenter getPresenter() {
        return presenter;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The theme is set before setContentView so that the inflated views pick it up.
        setTheme(R.style.Theme_BackToolbar);
        setContentView(R.layout.activity_gallery);
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeButtonEnabled(true);
        }
        toolbar.setNavigationOnClickListener(v -> onBackPressed());
        ((TextView) findViewById(R.id.toolbar_title)).setText(R.string.title_gallery);
        RecyclerView rv = findViewById(R.id.list);
        ArrayList<Uri> uris = getIntent().getParcelableArrayListExtra(EXTRA_GALLERY_IMAGES);
        adapter = new GalleryAdapter(uris);
        // The listener receives the set of selected positions; only its size matters for the send
        // bar.
        adapter.setListener(this::onSelectionChanged);
        rv.setLayoutManager(new GridLayoutManager(this, 3, RecyclerView.VERTICAL, false));
        rv.setAdapter(adapter);

        sendLayout = findViewById(R.id.send_layout);
        sendButton = findViewById(R.id.send_button);
        sendButton.setOnClickListener(v -> onSendButtonClicked());
    }

    /**
     * Update send button on image state change.
     *
     * @param count image count.
     */
    private void updateSendButton(final int count) {
        if (count > 0) {
            // With 2 images selected, photo_count is formatted with 2 and the bar is shown;
            // dropping back to 0 hides it again.
            sendButton.setText(String.format(getString(R.string.photo_count), count));
            sendLayout.setVisibility(View.VISIBLE);
        } else {
            sendLayout.setVisibility(View.GONE);
        }
    }

    private void onSendButtonClicked() {
        // The result reuses the incoming intent, so it carries both the original
        // EXTRA_GALLERY_IMAGES list and the selected images under "list"; callers should read
        // "list".
        setResult(Activity.RESULT_OK,
                getIntent().putParcelableArrayListExtra("list", adapter.getSelectedImages()));
        finish();
    }

    private void onSelectionChanged(Set<Integer> selection) {
        updateSendButton(selection.size());
    }

    @Override
    public void setupImages(List<? extends Uri> images) {
        // The images are copied into a fresh ArrayList for the adapter, and notifyDataSetChanged
        // redraws the whole grid because positions may all change.
        adapter.setImages(new ArrayList<>(images));
        adapter.notifyDataSetChanged();
    }

    @Override
    public void showGalleryError() {
        showErrorDialog(toolbar, getString(R.string.alert_common), false);
    }
}
