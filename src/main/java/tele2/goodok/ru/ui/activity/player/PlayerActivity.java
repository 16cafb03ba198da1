/*
 * Shows a swipeable carousel of marketplace melodies with a play/pause toggle, a progress ring and
 * a set button, and acts as the view for AbstractPlayerPresenter. onCreate reads from the
 * launching intent the melody list, the start index, an optional single melody id and the title
 * source, then hands them to the presenter. Taps on the carousel, the toggle and the set button go
 * to the presenter. Through the PlayerView methods here, the presenter fills the carousel and
 * captions and opens bottom sheets, setup screens, authorization, the contact picker or permission
 * prompts. Results of those screens and prompts come back through onActivityResult and
 * onRequestPermissionsResult, keyed by request code, and are passed on to the presenter or shown
 * as dialogs.
 */
package tele2.goodok.ru.ui.activity.player;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.jackandphantom.carouselrecyclerview.CarouselRecyclerview;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;

import moxy.presenter.InjectPresenter;
import moxy.presenter.ProvidePresenter;

import org.koin.java.KoinJavaComponent;

import tele2.goodok.ru.R;
import tele2.goodok.ru.application.RootApplication;
import tele2.goodok.ru.data.RegionManager;
import tele2.goodok.ru.data.entity.MelodyMarketplace;
import tele2.goodok.ru.data.entity.MelodyMarketplaceWithImage;
import tele2.goodok.ru.data.entity.RuleContact;
import tele2.goodok.ru.data.entity.enums.GenreTag;
import tele2.goodok.ru.data.entity.melody.RingtoneLocalMelody;
import tele2.goodok.ru.ui.activity.BaseMvpActivity;
import tele2.goodok.ru.ui.activity.artist.ArtistActivity;
import tele2.goodok.ru.ui.activity.auth.AuthActivity;
import tele2.goodok.ru.ui.activity.nativecontactlist.NativeContactListActivity;
import tele2.goodok.ru.ui.activity.setupgudokplus.SetupGudokPlusActivity;
import tele2.goodok.ru.ui.activity.setuprbtmelody.SetupRBTMelodyActivity;
import tele2.goodok.ru.ui.activity.setupreverserbtmelody.SetupReverseRBTMelodyActivity;
import tele2.goodok.ru.ui.adapter.PlayerRecycleViewAdapter;
import tele2.goodok.ru.ui.dialog.ConfirmAccessContactsAndStorageBottomSheet;
import tele2.goodok.ru.ui.dialog.ConfirmAccessStorageBottomSheet;
import tele2.goodok.ru.ui.dialog.ContactAccessBottomSheet;
import tele2.goodok.ru.ui.dialog.SetupMelodyBottomDialog;
import tele2.goodok.ru.ui.dialog.SetupRingtoneBottomDialog;
import tele2.goodok.ru.utils.CommonUtils;
import tele2.goodok.ru.view.CircleProgress;
import tele2.goodok.ru.data.entity.Constants;

public class PlayerActivity extends BaseMvpActivity implements ActivityCompat.OnRequestPermissionsResultCallback, PlayerView {

    /**
     * Intent extra keys read in onCreate: the parcelable melody list, the start index in it, and a
     * buy flag passed along with a single melody id.
     */
    public static final String MELODY_POSITION = "melody";
    public static final String LIST = "list";
    public static final String BUY = "buy";

    /**
     * MELODY_ID is read again in onActivityResult for request 43, so the launching intent has to
     * keep it.
     */
    public static final String MELODY_ID = "melody_id";
    public static final String MELODY_PLAY_POSITION = "melody_play_position";

    private static final String MEDIA_URI = "content://media/external/audio/media";

    /**
     * Request code for every prompt started from the access bottom sheets.
     * onRequestPermissionsResult treats it the same as 42.
     */
    private static final int REQUEST_CODE_ASK_PERMISSIONS = 123;
    /**
     * Only resultCode 200 from the auth screen counts as a successful login.
     */
    private static final int REQUEST_CODE_AUTH = 40;
    /**
     * Shared by the three setup screens, so onActivityResult cannot tell which one returned and
     * handles their result codes alike.
     */
    private static final int REQUEST_CODE_TRY_ADD_MORE = 49;

    private static final String TAG = "PlayerActivity";
    /**
     * Extra holding a literal toolbar title. It is used only when no "tag" extra is present.
     */
    public static final String TITLE_KEY = "playerActivityTitleKey";

    /**
     * Filled by the presenter binder, which takes its instance from createPresenter.
     */
    @InjectPresenter
    AbstractPlayerPresenter presenter;

    private Toolbar toolbar;
    private TextView toolbarTitle;
    private RelativeLayout toggleLayout;
    private CircleProgress progress;

    private CarouselRecyclerview recycleView;
    private PlayerRecycleViewAdapter playerRecycleViewAdapter;

    /**
     * Clickable only while the carousel is idle, as set by the scroll listener.
     */
    private View setButton;

    private TextView title;
    private TextView artist;
    private TextView premiumText;
    private ImageView info;

    /**
     * Assigned at the end of onCreate. The set button's click handler reads it at tap time, not
     * when the listener is attached.
     */
    private Tracker tracker;

    @ProvidePresenter
    AbstractPlayerPresenter createPresenter() {
        // Resolves the presenter from the Koin container instead of constructing it, so Koin
        // supplies its dependencies.
        return KoinJavaComponent.get(AbstractPlayerPresenter.class);
    }

    @Override
    public AbstractPlayerPresenter getPresenter() {
        return presenter;
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        // Logs every StrictMode thread-policy violation without crashing. It is set before
        // super.onCreate so the base class's work is covered too.
        StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder().detectAll().penaltyLog().build());
        super.onCreate(savedInstanceState);
        setTheme(R.style.Theme_BackToolbar);
        setContentView(R.layout.activty_player);
        // Views are found and wired before the presenter gets any data, so the view fields are
        // non-null when it writes into them.
        initView();

        final Intent intent = getIntent();
        if (intent == null) {
            // Without a launching intent there is no melody list to show, so the screen fails at
            // once.
            throw new IllegalStateException("No data.");
        }

        final Bundle bundle = intent.getExtras();
        ArrayList<MelodyMarketplace> melodyMarketplaceList = bundle.getParcelableArrayList(LIST);
        int selections = bundle.getInt(MELODY_POSITION);
        long melodyId = bundle.getLong(MELODY_ID, -1);
        boolean willBuy = bundle.getBoolean(BUY, false);
        // A missing play position defaults to -1 before it reaches initData.
        long melodyPlayPosition = bundle.getInt(MELODY_PLAY_POSITION, -1);

        presenter.initData(melodyMarketplaceList, selections, melodyPlayPosition);
        // When an id was passed, the presenter also loads that one melody after the list, with
        // willBuy (default false) passed along.
        if (melodyId != -1) {
            presenter.loadSingleMelody(melodyId, willBuy);
        }

        // Title precedence is a genre "tag" extra, then TITLE_KEY, then empty. A tag for which
        // GenreTag.getResId gives -1, including the -1 default, falls back to the hot-hits string.
        if (intent.hasExtra("tag")) {
            int tag = intent.getIntExtra("tag", -1);
            int resId = GenreTag.getResId(tag);
            if (resId == -1) {
                resId = R.string.hot_hits;
            }
            toolbarTitle.setText(resId);
        } else if (intent.hasExtra(TITLE_KEY)) {
            String title = intent.getStringExtra(TITLE_KEY);
            toolbarTitle.setText(title);
        }else {
            toolbarTitle.setText("");
        }

        sendScreenAnalytics("PlayerActivity");
        // The tracker is fetched only here, after initView has wired the set button whose taps
        // send events through this field.
        tracker = RootApplication.getInstance().getDefaultTracker();
    }

    /**
     * Opens the artist screen with the melody's primary artist under the "artist" key. The
     * carousel item click uses it.
     */
    private void openArtist(MelodyMarketplace melodyMarketplace) {
        Intent intent = new Intent(this, ArtistActivity.class);
        Bundle data = new Bundle();
        data.putParcelable("artist", melodyMarketplace.getMelody().getPrimaryArtist());
        intent.putExtras(data);
        startActivity(intent);
    }

    /**
     * Builds the carousel with infinite looping, flat items and an interval ratio of 1. While the
     * list is dragging or settling the set button takes no clicks, and it takes them again once
     * scrolling is idle, so a tap cannot act on a melody that is mid-swipe.
     */
    private void initRecyclerView() {
        recycleView = findViewById(R.id.recycler);
        playerRecycleViewAdapter = new PlayerRecycleViewAdapter();
        playerRecycleViewAdapter.setOnItemClickListener((image) ->
                openArtist(image.getMelodyMarketplace()));

        recycleView.setAdapter(playerRecycleViewAdapter);
        recycleView.setInfinite(true);
        recycleView.setFlat(true);
        recycleView.setIntervalRatio(1);
        recycleView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }

            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Any non-idle state, dragging or settling, blocks the button.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    setButton.setClickable(true);
                } else {
                    setButton.setClickable(false);
                }
            }
        });
    }

    /**
     * Finds views and attaches listeners. presenter and tracker are read inside the lambdas when a
     * view is tapped, not when the listener is created.
     */
    private void initView() {
        toolbar = findViewById(R.id.toolbar);
        toolbarTitle = findViewById(R.id.toolbar_title);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeButtonEnabled(true);
        }

        premiumText = findViewById(R.id.premium_text);

        setButton = findViewById(R.id.set_button);
        // Each tap logs an analytics event first, then leaves the choice of next step to the
        // presenter.
        setButton.setOnClickListener(view -> {
            tracker.send(new HitBuilders.EventBuilder()
                    .setCategory("Gudok Plus")
                    .setAction("For friend.")
                    .build());
            presenter.onSetButtonClicked();
        });
        // The toolbar's back arrow behaves like the system back button.
        toolbar.setNavigationOnClickListener(view -> onBackPressed());

        toggleLayout = findViewById(R.id.toggle_melody);
        toggleLayout.setOnClickListener(v -> presenter.onPlayClicked());

        progress = findViewById(R.id.player_bar);
        title = findViewById(R.id.title);
        artist = findViewById(R.id.artist);
        info = findViewById(R.id.info);
        // Runs after setButton is found, because the scroll listener changes whether it is
        // clickable.
        initRecyclerView();
    }

    /**
     * Looks up the icon inside the toggle layout on every call rather than keeping a reference.
     */
    private void setImageResource(int resource) {
        ((ImageView) toggleLayout.findViewById(R.id.test)).setImageResource(resource);
    }


    @Override
    public void setupList(List<MelodyMarketplaceWithImage> melodies, int position) {
        // An infinite carousel with two items or fewer would lay out the same entry twice, so
        // looping is turned off. It is never switched back on here. That builds a new layout
        // manager, so the selection listener is set after it.
        if (melodies.size() <= 2) {
            recycleView.setInfinite(false);
        }
        // Each carousel selection reports the new index to the presenter.
        recycleView.setItemSelectListener((selected) ->
                presenter.setCurrentMelodyPosition(selected));
        playerRecycleViewAdapter.setData(melodies);
        // position has to be a valid index into melodies, since an empty list or an out-of-range
        // index makes get throw. Scrolling and the caption update use the same index, so the text
        // matches the centred item.
        recycleView.scrollToPosition(position);
        setupMelody(melodies.get(position));
    }

    @Override
    public void setupMelody(MelodyMarketplaceWithImage melodyMarketplaceWithImage) {
        final MelodyMarketplace marketplace = melodyMarketplaceWithImage.getMelodyMarketplace();

        title.setText(marketplace.getMelody().getTitle());
        artist.setText(marketplace.getMelody().getPrimaryArtist().getTitle());
        if (marketplace.getIdPriceCategory() == Constants.PRICE_CATEGORY_GUDOK_PLUS) {
            if (RegionManager.getInstance().isGudokPlusActive()) {
                premiumText.setText(R.string.gudok_plus_info_gudok_plus);
            } else {
                premiumText.setText(R.string.gudok_plus_info);
            }
            info.setImageResource(R.drawable.premium_y_24);
        } else {
            if (RegionManager.getInstance().isGudokPlusActive()) {
                premiumText.setText(R.string.gudok_plus_info_overflow_gudok_plus);
            } else {
                premiumText.setText(R.string.gudok_plus_info_overflow);
            }
            info.setImageResource(R.drawable.ic_info_vector);
        }
    }

    @Override
    public void onImageLoaded(MelodyMarketplaceWithImage melodyMarketplaceWithImage) {
        // Forwards artwork that arrives later so the adapter can update the matching item.
        playerRecycleViewAdapter.onImageLoaded(melodyMarketplaceWithImage);
    }

    @Override
    public void openGudokPlus(MelodyMarketplace marketplace, boolean isReverse) {
        Intent gudokPlusIntent = new Intent(PlayerActivity.this, SetupGudokPlusActivity.class);
        gudokPlusIntent.putExtra("melody", marketplace);
        gudokPlusIntent.putExtra("isReverse", isReverse);
        startActivityForResult(gudokPlusIntent, REQUEST_CODE_TRY_ADD_MORE);
    }

    @Override
    public void openRft(MelodyMarketplace melodyMarketplace) {
        Intent reverseRBTIntent = new Intent(PlayerActivity.this, SetupReverseRBTMelodyActivity.class);
        reverseRBTIntent.putExtra("melody", melodyMarketplace);
        startActivityForResult(reverseRBTIntent, REQUEST_CODE_TRY_ADD_MORE);
    }

    @Override
    public void openRbt(MelodyMarketplace melodyMarketplace) {
        Intent intent = new Intent(PlayerActivity.this, SetupRBTMelodyActivity.class);
        intent.putExtra("melody", melodyMarketplace);
        startActivityForResult(intent, REQUEST_CODE_TRY_ADD_MORE);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 42 || requestCode == REQUEST_CODE_ASK_PERMISSIONS) {
            presenter.downloadRingtoneSelected();
        }
    }

    @Override
    public void openRingtoneSelector(RingtoneLocalMelody ringtone) {
        SetupRingtoneBottomDialog dialog = new SetupRingtoneBottomDialog(PlayerActivity.this);
        dialog.setContentView(R.layout.dialog_ringtone);

        dialog.setListener((id) -> {
            switch (id) {
                case R.id.for_personal:
                    presenter.ringtoneForPersonalSelected();
                    break;
                case R.id.for_all:
                    presenter.ringtoneForAllSelected(ringtone);
                    break;
            }
            return Unit.INSTANCE;
        });
        dialog.heightParam(ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.inDuration(300);
        dialog.outDuration(200);
        dialog.show();
    }

    @Override
    public void openSetSelection(boolean isActiveRealtone) {
        SetupMelodyBottomDialog dialog = new SetupMelodyBottomDialog(PlayerActivity.this, isActiveRealtone);
        dialog.setContentView(R.layout.dialog_usual_godok);

        RegionManager regionManager = RegionManager.getInstance();
        if (regionManager != null && regionManager.getRegion() != null && regionManager.getRegion().getRegionService() != null && regionManager.getRegion().getRegionService().isActiveRevers2()) {
            dialog.findViewById(R.id.for_self).setVisibility(View.VISIBLE);
        } else {
            dialog.findViewById(R.id.for_self).setVisibility(View.GONE);
        }
        dialog.setListener(id -> {
            switch (id) {
                case R.id.for_yourself:
                    // for_yourself does nothing unless the dialog was opened with isActiveRealtone
                    // true.
                    if (isActiveRealtone) presenter.downloadRingtoneSelected();
                    break;
                case R.id.for_friend:
                    presenter.checkOrBuyMelody();
                    break;
                case R.id.for_self:
                    presenter.checkOrBuyReverseMelody();
                    break;
            }
            return Unit.INSTANCE;
        });
        dialog.heightParam(ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.inDuration(300);
        dialog.outDuration(200);
        dialog.show();
    }

    @Override
    public void showAccessStorageDialog(boolean firstTime) {
        boolean rationale = ActivityCompat.shouldShowRequestPermissionRationale(this, WRITE_PERMISSION);
        boolean needOpenSettings = !firstTime && !rationale;
        ConfirmAccessStorageBottomSheet accessDialog = new ConfirmAccessStorageBottomSheet(needOpenSettings,
                ConfirmAccessStorageBottomSheet.STATE.SET);
        // The listener is added right after show, and its callbacks fire only on later user taps.
        accessDialog.show(getSupportFragmentManager(), null);
        accessDialog.addListener(new ConfirmAccessStorageBottomSheet.Listener() {
            @Override
            public void onClose() {
            }

            @Override
            public void accessButtonOnClick() {
                if (needOpenSettings) {
                    accessDialog.dismiss();
                    Intent intent = CommonUtils.getOpenApplicationSettingsIntent(PlayerActivity.this);
                    PlayerActivity.this.startActivity(intent);
                } else {
                    ActivityCompat.requestPermissions(PlayerActivity.this, PERMISSIONS, REQUEST_CODE_ASK_PERMISSIONS);
                }
            }
        });
    }

    @Override
    public void showAccessContactDialog(boolean firstTime) {
        boolean rationale = ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_CONTACTS);
        boolean needOpenSettings = !firstTime && !rationale;
        ContactAccessBottomSheet accessDialog = new ContactAccessBottomSheet(
                needOpenSettings, ContactAccessBottomSheet.STATE.SHOW);
        accessDialog.show(getSupportFragmentManager(), null);
        accessDialog.addListener(new ContactAccessBottomSheet.Listener() {
            @Override
            public void onClose() {
            }

            @Override
            public void accessButtonOnClick() {
                if (needOpenSettings) {
                    accessDialog.dismiss();
                    Intent intent = CommonUtils.getOpenApplicationSettingsIntent(PlayerActivity.this);
                    PlayerActivity.this.startActivity(intent);
                } else {
                    // This local array shadows the static PERMISSIONS field and asks only for the
                    // two contact permissions.
                    String[] PERMISSIONS = {Manifest.permission.WRITE_CONTACTS, Manifest.permission.READ_CONTACTS};
                    ActivityCompat.requestPermissions(PlayerActivity.this, PERMISSIONS, REQUEST_CODE_ASK_PERMISSIONS);
                }
            }
        });
    }

    @Override
    public void showAccessStorageAndContactDialog(boolean firstStorageTime, boolean firstContactTime) {
        boolean storageRationale = ActivityCompat.shouldShowRequestPermissionRationale(this, WRITE_PERMISSION);
        boolean contactRationale = ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_CONTACTS);
        boolean needOpenSettings =
                (firstStorageTime && firstContactTime) ||
                        (!firstStorageTime && storageRationale) || (!firstContactTime && contactRationale) ? false : true;
        ConfirmAccessContactsAndStorageBottomSheet accessDialog = new ConfirmAccessContactsAndStorageBottomSheet(
                needOpenSettings);
        accessDialog.show(getSupportFragmentManager(), null);
        accessDialog.addListener(new ConfirmAccessContactsAndStorageBottomSheet.Listener() {
            @Override
            public void onClose() {
            }

            @Override
            public void accessButtonOnClick() {
                if (needOpenSettings) {
                    accessDialog.dismiss();
                    Intent intent = CommonUtils.getOpenApplicationSettingsIntent(PlayerActivity.this);
                    PlayerActivity.this.startActivity(intent);
                } else {
                    // Asks for storage and contacts in one prompt through PERMISSIONS_ALL.
                    ActivityCompat.requestPermissions(PlayerActivity.this, PERMISSIONS_ALL, REQUEST_CODE_ASK_PERMISSIONS);
                }
            }
        });
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        switch (requestCode) {
            case REQUEST_CODE_TRY_ADD_MORE:
                if (resultCode == Activity.RESULT_CANCELED) {
                    Log.d("asd", "asd");
                } else if (resultCode == 200) {
                    showMessageDialog(toolbar, getString(R.string.melody_successful_activate), false);
                } else if (resultCode == 30) {
                    showMessageDialog(toolbar, getString(R.string.you_already_have_melody), false);
                } else if (resultCode == 31) {
                    showErrorDialog(toolbar, getString(R.string.too_much_melody), false);
                } else {
                    showErrorDialog(toolbar, getString(R.string.alert_common), false);
                }
                break;
            case REQUEST_CODE_AUTH:
                if (resultCode == 200) {
                    presenter.onSuccessfullyAuthorized();
                }
                break;
            case 43:
                if (resultCode == 1) {
                    long melodyId = getIntent().getExtras().getLong(MELODY_ID, -1);
                    if (melodyId != -1) {
                        presenter.loadSingleMelody(melodyId, false);
                    }
                }
                break;
            case 42:
                if (resultCode == 200) {
                    RuleContact contact = (RuleContact) data.getParcelableExtra("contact");
                    // A 200 result without a contact returns at once, skipping the super call
                    // below.
                    if (contact == null) {
                        return;
                    }
                    presenter.onContactForRingtoneSelected(contact);
                }
                break;
        }
        // Reached on every other path, so the base class still receives the result.
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void showSuccessMessage(String message) {
        showMessageDialog(toolbar, message, false);
    }

    @Override
    public void showAccessDeniedDialog() {
        showAccessDeniedDialog(null);
    }

    @Override
    public void showErrorDialog(String message) {
        showErrorDialog(toolbar, message, false);
    }

    @Override
    public void openAuthorization() {
        // The auth screen's result comes back under REQUEST_CODE_AUTH and is handled in
        // onActivityResult.
        startActivityForResult(AuthActivity.Companion.prepareAuthIntent(this, 2, true, false), REQUEST_CODE_AUTH);
    }

    @Override
    public void openContactSelector() {
        // Code 42 is also matched in onActivityResult for the picked contact and in
        // onRequestPermissionsResult.
        startActivityForResult(new Intent(this, NativeContactListActivity.class), 42);
    }

    @Override
    public void setPlayProgress(float progress) {
        this.progress.setProgress(progress);
    }

    @Override
    public void setPlayingState(boolean isPlaying) {
        // Swaps the toggle icon: pause while playing, play otherwise.
        setImageResource(isPlaying ? R.drawable.btn_pause_black : R.drawable.play);
    }

    /**
     * Set once per process by the static block below, from the device API level.
     */
    public static String[] PERMISSIONS;
    public static String[] PERMISSIONS_ALL;
    public static String WRITE_PERMISSION;

    static {
        // From API 33 (TIRAMISU) the storage dialogs check READ_MEDIA_AUDIO under the
        // WRITE_PERMISSION name; earlier levels check WRITE_EXTERNAL_STORAGE.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
            WRITE_PERMISSION = Manifest.permission.READ_MEDIA_AUDIO;
        else
            WRITE_PERMISSION = Manifest.permission.WRITE_EXTERNAL_STORAGE;
        // Older devices request write and read external storage together, and newer ones request
        // only the audio media permission.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
            PERMISSIONS = new String[]{WRITE_PERMISSION};
        else
            PERMISSIONS = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
        // PERMISSIONS_ALL is the storage set plus both contact permissions, used by the combined
        // dialog.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
            PERMISSIONS_ALL = new String[]{WRITE_PERMISSION, Manifest.permission.WRITE_CONTACTS, Manifest.permission.READ_CONTACTS};
        else
            PERMISSIONS_ALL = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_CONTACTS, Manifest.permission.READ_CONTACTS};
    }
}
