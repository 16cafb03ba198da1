/*
 * Lists local ringtone melodies through GudokRingtoneAdapter, switches among three screen states
 * (content, empty, missing media permission), and carries a chosen melody through authorization,
 * file loading and contact picking. Tapping a row stores the melody in mRingtoneMelody and tells
 * the presenter. The presenter may call openAuthorization; on RESULT_OK the fragment asks it to
 * loadFile the same melody. onFileLoaded then opens the contact picker, and a contact returned
 * with result 200 goes to onContactSelected paired with mRingtoneMelody. Deletion uses a
 * mark-then-undo snackbar, and playback callbacks update the adapter.
 */
package tele2.goodok.ru.ui.fragment.melodysettings.ringtone;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.core.app.ActivityCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.google.android.material.snackbar.Snackbar;

import java.util.List;

import moxy.presenter.InjectPresenter;
import moxy.presenter.ProvidePresenter;

import org.koin.java.KoinJavaComponent;

import tele2.goodok.ru.R;
import tele2.goodok.ru.data.entity.RuleContact;
import tele2.goodok.ru.data.entity.melody.RingtoneLocalMelody;
import tele2.goodok.ru.ui.activity.auth.AuthActivity;
import tele2.goodok.ru.ui.activity.nativecontactlist.NativeContactListActivity;
import tele2.goodok.ru.ui.adapter.GudokRingtoneAdapter;
import tele2.goodok.ru.ui.fragment.BaseMvpFragment;
import tele2.goodok.ru.ui.fragment.melodysettings.OnShouldRemove;
import tele2.goodok.ru.ui.fragment.melodysettings.StopMusicCallback;
import tele2.goodok.ru.utils.CommonUtils;

public class RingtoneFragment extends BaseMvpFragment
        implements GudokRingtoneAdapter.OnMelodyCallback, StopMusicCallback, RingtoneView {

    public static final String TAG = "RingtoneFragment";

    /**
     * Started from the fragment itself, so its result arrives in this fragment's onActivityResult.
     */
    private static final int CONTACT_PICKER_REQUEST_CODE = 0;
    /**
     * Started on the host activity from openAuthorization; this fragment's onActivityResult
     * handles it.
     */
    private static final int AUTH_REQUEST_CODE = 1;
    /**
     * Used when opening the app settings screen; onActivityResult does not handle it.
     */
    private static final int SETTING_REQUEST_CODE = 55;

    /**
     * Passed to ActivityCompat.requestPermissions with the activity, so the grant result goes to
     * the activity's onRequestPermissionsResult.
     */
    private static final int REQUEST_CODE_ASK_PERMISSIONS = 123;

    @InjectPresenter
    AbstractRingtonePresenter presenter;

    private GudokRingtoneAdapter mAdapter;

    private View mProgressBar;
    private RecyclerView mList;
    /**
     * Shared across the asynchronous steps: set on tap and again in onFileLoaded, then read when
     * the auth or contact result comes back. It stays null until a row is tapped or a file is
     * loaded.
     */
    private RingtoneLocalMelody mRingtoneMelody;
    private View contentLayout;
    private View emptyRingtonesLayout;
    private View emptyRingtonesPermissionLayout;
    private CardView mainListLayout;
    private TextView requestPermissionButton;

    private OnShouldRemove mRemoveCallback;


    // Audio access permission: READ_MEDIA_AUDIO on API 33+, storage permission before
    public static String WRITE_PERMISSION = Build.VERSION.SDK_INT >= 33 ? Manifest.permission.READ_MEDIA_AUDIO : Manifest.permission.WRITE_EXTERNAL_STORAGE;
    /**
     * Built from WRITE_PERMISSION when the class initializes, so it holds the same API-dependent
     * permission.
     */
    public static final String[] PERMISSIONS = new String[]{WRITE_PERMISSION};

    public static RingtoneFragment newInstance() {
        RingtoneFragment fragment = new RingtoneFragment();
        return fragment;
    }

    @ProvidePresenter
    AbstractRingtonePresenter createPresenter() {
        // Resolves the presenter from Koin by its abstract type; the binder calls this.
        return KoinJavaComponent.get(AbstractRingtonePresenter.class);
    }

    @Override
    public AbstractRingtonePresenter getPresenter() {
        return presenter;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_ringtone, container, false);
        return view;
    }

    @Override
    public void onViewCreated(final View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mainListLayout = view.findViewById(R.id.main_list_layout);

        contentLayout = view.findViewById(R.id.content_layout);
        emptyRingtonesLayout = view.findViewById(R.id.empty_ringtons_layout);
        emptyRingtonesPermissionLayout = view.findViewById(R.id.empty_ringtons_permission_layout);
        requestPermissionButton = view.findViewById(R.id.access_button);
        // The presenter decides what the button leads to, calling back into showRequestPermission.
        requestPermissionButton.setOnClickListener(v -> presenter.onRequestPermissionClicked());

        mList = view.findViewById(R.id.list);
        // Vertical and not reversed.
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false);
        mList.setLayoutManager(mLayoutManager);
        mAdapter = new GudokRingtoneAdapter();
        mAdapter.setListener(this);
        mList.setAdapter(mAdapter);
        ((SimpleItemAnimator) mList.getItemAnimator()).setSupportsChangeAnimations(false);
        // Left as inflated; only a non-empty result in onRingtonesLoaded hides it.
        mProgressBar = view.findViewById(R.id.progress_bar);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The contact picker signals success with 200, not RESULT_OK, and returns the contact
        // under the extra "contact".
        if (requestCode == CONTACT_PICKER_REQUEST_CODE) {
            if (resultCode == 200) {
                RuleContact cc = data.getParcelableExtra("contact");
                if (cc == null) {
                    // With no contact the method returns early, so super is not called for this
                    // result.
                    return;
                }
                // Pairs the contact with whichever melody was stored last, either the tapped one
                // or the one from onFileLoaded.
                presenter.onContactSelected(cc, mRingtoneMelody);
            }
        } else if (requestCode == AUTH_REQUEST_CODE) {
            if (resultCode == Activity.RESULT_OK) {
                // After a successful login, the stored melody is loaded again, and the flow
                // continues in onFileLoaded.
                presenter.loadFile(mRingtoneMelody);
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onMelodyDeleted(int position) {
        // The position is passed so the presenter can echo it to onStartDeleteMelody.
        presenter.onDeleteMelodyClicked(position, mAdapter.getItem(position));
    }

    private void showSnackbarDeleteGudok() {
        StringBuilder sb = new StringBuilder();
        // The message needs the marked melody, so markMelodyAsDeleted must run first; nothing is
        // shown when none is marked.
        RingtoneLocalMelody markerMelody = mAdapter.getMarkedMelody();
        if (markerMelody != null) {
            sb.append(String.format(getResources().getString(tele2.goodok.ru.R.string.melody_deleted_from_settings),
                    markerMelody.getArtistTitle(), markerMelody.getMelodyTitle()));
            // Cancel notifies the presenter; restoreMarkedItem is the view method that puts the
            // row back.
            Snackbar.make(getView(), sb, Snackbar.LENGTH_LONG).setAction(R.string.cancel_upper, view -> presenter.onDeleteMelodyCanceled())
                    .setActionTextColor(getResources().getColor(R.color.blue)).show();
        }
    }

    @Override
    public void onPlayClicked(int position) {
        RingtoneLocalMelody rbtMelody = mAdapter.getItem(position);
        // Returns without contacting the presenter when the adapter has no item at that position.
        if (rbtMelody == null) return;
        presenter.togglePlayer(rbtMelody);
    }

    @Override
    public void onMelodyClicked(int position) {
         RingtoneLocalMelody rbtMelody = mAdapter.getItem(position);
         // Stored before the presenter is told, so that a later auth result in onActivityResult
         // can reload this melody.
         mRingtoneMelody = rbtMelody;
         presenter.onMelodyClicked(rbtMelody);
    }

    private void showSnackbar() {
        showErrorDialog(null, getString(R.string.player_error));
    }

    @Override
    public String getTitle() {
        // Returns an empty title while detached, because getActivity is only usable once added.
        return isAdded() ? getActivity().getString(R.string.ringtone) : "";
    }

    private void openSelector() {
        Intent pickContactIntent = new Intent(requireActivity(), NativeContactListActivity.class);
        startActivityForResult(pickContactIntent, CONTACT_PICKER_REQUEST_CODE);
    }

    /**
     * Exactly one of the three layouts is visible at a time; showEmptyPermissionView is the third
     * state.
     */
    private void showContentView() {
        contentLayout.setVisibility(View.VISIBLE);
        emptyRingtonesLayout.setVisibility(View.GONE);
        emptyRingtonesPermissionLayout.setVisibility(View.GONE);
    }

    private void showEmptyContentView() {
        contentLayout.setVisibility(View.GONE);
        emptyRingtonesLayout.setVisibility(View.VISIBLE);
        emptyRingtonesPermissionLayout.setVisibility(View.GONE);
    }

    @Override
    public void stopMusic() {
        presenter.onNeedStopMusic();
    }

    public void setRemoveCallback(OnShouldRemove removeCallback) {
        mRemoveCallback = removeCallback;
    }

    @Override
    public void onFileLoaded(RingtoneLocalMelody melody) {
        // Keeps the loaded instance, which the contact result will be paired with, then opens the
        // picker.
        mRingtoneMelody = melody;
        openSelector();
    }

    @Override
    public void onRingtoneDeleted() {
        // Checked after a deletion: a null or empty adapter list switches to the empty view;
        // otherwise the list stays.
        if (mAdapter.getData() == null || mAdapter.getData().isEmpty()) {
            showEmptyContentView();
        }
    }

    @Override
    public void onRingtonesLoaded(List<? extends RingtoneLocalMelody> ringtonesList) {
        // For a null or empty list the progress bar keeps its state and only the empty view is
        // shown.
        if (ringtonesList == null || ringtonesList.size() == 0) {
            showEmptyContentView();
        } else {
            showContentView();
            mAdapter.addAll(ringtonesList);
            mProgressBar.setVisibility(View.GONE);
            mainListLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void showEmptyPermissionView(boolean firstTime) {
        contentLayout.setVisibility(View.GONE);
        emptyRingtonesLayout.setVisibility(View.GONE);
        emptyRingtonesPermissionLayout.setVisibility(View.VISIBLE);

        // shouldShowRequestPermissionRationale is false both before the first request and after a
        // permanent denial. firstTime separates the two cases: firstTime false with no rationale
        // means the permission is denied for good, so the button offers the settings screen.
        if (firstTime || shouldRequestRationale()) {
            requestPermissionButton.setText(R.string.empty_rington_permission_button_text);
        } else {
            requestPermissionButton.setText(R.string.empty_rington_permission_button_settings_text);
        }

    }

    @Override
    public void showRequestPermission(boolean firstTime) {
        // Same decision as the button text: firstTime=false and rationale=false opens app settings
        // with code 55; every other combination shows the system permission dialog.
        if (!firstTime && !shouldRequestRationale()) {
            Intent intent = CommonUtils.getOpenApplicationSettingsIntent(requireActivity());
            requireActivity().startActivityForResult(intent, SETTING_REQUEST_CODE);
        } else {
            ActivityCompat.requestPermissions(requireActivity(), PERMISSIONS, REQUEST_CODE_ASK_PERMISSIONS);
        }
    }

    private boolean shouldRequestRationale() {
        // Asks about the single API-dependent permission only.
        return ActivityCompat.shouldShowRequestPermissionRationale(requireActivity(), WRITE_PERMISSION);
    }

    @Override
    public void openAuthorization() {
        Intent intent = new Intent(getActivity(), AuthActivity.class);
        Bundle bundle = new Bundle();
        // Extras read by AuthActivity; the activity is started on the host with AUTH_REQUEST_CODE.
        bundle.putInt("from_screen", 1);
        bundle.putBoolean("is_gudok", true);
        intent.putExtras(bundle);
        getActivity().startActivityForResult(intent, AUTH_REQUEST_CODE);
    }

    @Override
    public void onStartDeleteMelody(int position, RingtoneLocalMelody melody) {
        // Marks the row first so that the snackbar can read the marked melody.
        mAdapter.markMelodyAsDeleted(position);
        showSnackbarDeleteGudok();
    }

    @Override
    public void restoreMarkedItem() {
        // Restores the row marked by markMelodyAsDeleted after cancel.
        mAdapter.restoreMarkedItem();
    }

    @Override
    public void deleteMarkedItem() {
        // Removes the row marked by markMelodyAsDeleted.
        mAdapter.deleteMarkedItem();
    }

    @Override
    public void showAccessDeniedDialog() {
        showAccessDeniedDialog(null);
    }

    @Override
    public void showErrorDialog(String error) {
        showErrorDialog(null, error);
    }

    @Override
    public void onPlayerPrepared(RingtoneLocalMelody melody, int duration) {
        // Here the view receives (melody, duration), the same order the adapter takes.
        mAdapter.startPlaying(melody, duration);
    }

    @Override
    public void onPlayerStart() {
        mAdapter.resumePlaying();
    }

    @Override
    public void onPlayerPause() {
        mAdapter.pausePlaying();
    }

    @Override
    public void onPlayerStop() {
        mAdapter.stop();
    }

    @Override
    public void updateListItem(RingtoneLocalMelody item) {
        // Finds the row by equals and ignores an item that is no longer listed (-1).
        int position = mAdapter.getData().indexOf(item);
        if(position>=0) {
            mAdapter.notifyItemChanged(position);
        }
    }

    @Override
    public void onPlayerProgressChanged(int pos) {
        // Forwards the playback position to the adapter for the playing row.
        mAdapter.updateProgressPlaying(pos);
    }

}
