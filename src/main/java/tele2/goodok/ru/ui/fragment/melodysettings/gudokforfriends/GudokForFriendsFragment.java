/*
 * Shows the user's RbtMelody list in a RecyclerView through GudokForFriendsAdapter and relays row
 * actions to a Koin-provided presenter. Adapter callbacks turn a row position into a melody and
 * call a presenter method. The presenter answers through the view interface to fill the list,
 * mark, restore or delete rows, and drive the adapter's playback state. Deletion happens in two
 * phases: onStartDeleteMelody marks the row and shows an undo snackbar, and the presenter later
 * calls deleteMarkedItem or restoreMarkedItem. Rule settings open MelodyRuleActivity under request
 * code 44, and a result of 200 is reported to the presenter as success.
 */
package tele2.goodok.ru.ui.fragment.melodysettings.gudokforfriends;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.daimajia.swipe.util.Attributes;
import com.google.android.material.snackbar.Snackbar;

import java.util.ArrayList;
import java.util.List;

import moxy.presenter.InjectPresenter;
import moxy.presenter.ProvidePresenter;

import org.koin.java.KoinJavaComponent;

import tele2.goodok.ru.R;
import tele2.goodok.ru.data.entity.melody.RbtMelody;
import tele2.goodok.ru.ui.activity.melodyrule.MelodyRuleActivity;
import tele2.goodok.ru.ui.adapter.GudokForFriendsAdapter;
import tele2.goodok.ru.ui.fragment.BaseMvpFragment;
import tele2.goodok.ru.ui.fragment.melodysettings.OnShouldRemove;
import tele2.goodok.ru.ui.fragment.melodysettings.StopMusicCallback;

public class GudokForFriendsFragment extends BaseMvpFragment
        implements GudokForFriendsAdapter.OnMelodyCallback, StopMusicCallback, GudokForFriendsView {

    public static final String TAG = "GudokForFriendsFragment";

    /**
     * Package-visible so that the generated binder can assign it after Moxy gets the instance from
     * createPresenter.
     */
    @InjectPresenter
    AbstractGudokForFriendsPresenter presenter;

    /**
     * Holds the last non-empty list given to setupMelodies; each such call clears and refills it.
     */
    private List<RbtMelody> mMelodies = new ArrayList<>();
    private GudokForFriendsAdapter mAdapter;
    private RecyclerView mList;
    private LinearLayoutManager mLayoutManager;
    private View contentView;
    private View emptyContentView;
    private View mProgressBar;

    private CardView mainListLayout;

    /**
     * Written only by the RBT/RFT switch helpers, recording the last row switched.
     */
    private int position;

    public static GudokForFriendsFragment newInstance() {
        GudokForFriendsFragment fragment = new GudokForFriendsFragment();
        return fragment;
    }

    /**
     * Stored by setRemoveCallback.
     */
    private OnShouldRemove mRemoveCallback;

    @ProvidePresenter
    AbstractGudokForFriendsPresenter createPresenter() {
        // Resolves the presenter from the Koin container by its abstract type; the binder calls
        // this through providePresenter.
        return KoinJavaComponent.get(AbstractGudokForFriendsPresenter.class);
    }

    @Override
    public AbstractGudokForFriendsPresenter getPresenter() {
        return presenter;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_gudok_for_friends, container, false);
        return view;
    }

    @Override
    public void onViewCreated(final View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        contentView = view.findViewById(R.id.main_content_layout);
        emptyContentView = view.findViewById(R.id.empty_melody_from_friend_layout);
        mainListLayout = view.findViewById(R.id.main_list_layout);

        mList = view.findViewById(R.id.list);
        mLayoutManager = new LinearLayoutManager(getActivity());
        // Change animations are turned off here and again after the adapter is attached, so
        // notifyItemChanged calls such as those from updateListItem rebind the row in place
        // without a cross-fade.
        mList.setLayoutManager(mLayoutManager);
        ((SimpleItemAnimator) mList.getItemAnimator()).setSupportsChangeAnimations(false);

        mAdapter = new GudokForFriendsAdapter(getResources());
        mAdapter.setListener(this);
        mList.setAdapter(mAdapter);
        // With the swipe library's Single mode, opening one row's swipe layout closes any other
        // open row.
        mAdapter.setMode(Attributes.Mode.Single);
        ((SimpleItemAnimator) mList.getItemAnimator()).setSupportsChangeAnimations(false);
        mProgressBar = view.findViewById(R.id.progress_bar);
        // Hidden from the start; nothing in this fragment shows it again.
        mProgressBar.setVisibility(View.GONE);
    }


    @Override
    public void onMelodyClicked(int position) {
        RbtMelody rbtMelody = mAdapter.getItem(position);
        // Play and pause go through the presenter, which reports back via onPlayerPrepared,
        // onPlayerStart, onPlayerPause and onPlayerStop.
        presenter.togglePlayer(rbtMelody);
    }

    @Override
    public void onGudokToggleClicked(int position) {
        RbtMelody rbtMelody = mAdapter.getItem(position);
        // Reaches the same presenter call as onRBTClicked but leaves the position field unchanged.
        presenter.performSwitchRbtMelody(rbtMelody);
    }

    private void switchRbtMelody(int position) {
        // Records the row before asking the presenter to switch the melody.
        this.position = position;
        RbtMelody rbtMelody = mAdapter.getItem(position);
        presenter.performSwitchRbtMelody(rbtMelody);
    }

    private void switchReverseRbtMelody(int position) {
        this.position = position;
        RbtMelody rbtMelody = mAdapter.getItem(position);
        // Same as switchRbtMelody but requests the reverse switch.
        presenter.performSwitchReverseRbtMelody(rbtMelody);
    }

    @Override
    public void onMelodyDeleted(final int position) {
        RbtMelody rbtMelody = mAdapter.getItem(position);
        // The position is passed along so the presenter can hand it back to onStartDeleteMelody,
        // which marks that row.
        presenter.performDeleteMelody(position, rbtMelody);
    }

    @Override
    public void onMelodySetting(final int position) {
        // Passes the tapped melody together with the adapter's whole data list, and starts the
        // activity on the host with code 44, the value onActivityResult checks.
        getActivity().startActivityForResult(MelodyRuleActivity.getIntent(mAdapter.getItem(position), mAdapter.getData(), getActivity()), 44);
    }

    @Override
    public void onRBTClicked(int position) {
        switchRbtMelody(position);
    }

    @Override
    public void onRFTClicked(int position) {
        switchReverseRbtMelody(position);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // For code 44, only result code 200 counts as success; any other result for 44 is dropped
        // without reaching super, while other request codes go to super.
        if (requestCode == 44) {
            if (resultCode == 200) {
                presenter.onSettingsSucceed();
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    private void showSnackbar() {
        // Deferred through postRunnable; onPlayerError uses it after resetting the adapter.
        postRunnable(() -> showErrorDialog(null, getString(R.string.player_error)));
    }

    private void showSnackbar(int strId) {
        // Despite its name, this shows a message dialog with no title.
        showMessageDialog(null, getString(strId));
    }

    private void showSnackbarDeleteGudok() {
        StringBuilder sb = new StringBuilder();
        // The text comes from the adapter's marked melody, so the row must already be marked;
        // nothing is shown when no melody is marked.
        RbtMelody markerMelody = mAdapter.getMarkedMelody();
        if (markerMelody != null) {
            sb.append(String.format(getResources().getString(R.string.melody_deleted_from_settings),
                    markerMelody.getArtist(), markerMelody.getTitle()));
            // Cancel notifies the presenter; restoreMarkedItem is the view method that puts the
            // row back.
            Snackbar.make(getView(), sb, Snackbar.LENGTH_LONG).setAction(R.string.cancel_upper, view -> presenter.onDeleteMelodyCanceled())
                    .setActionTextColor(getResources().getColor(R.color.blue)).show();
        }
    }

    @Override
    public String getTitle() {
        // getString needs an attached fragment, so an empty title is returned while detached.
        return isAdded() ? getString(R.string.gudok_for_friend) : "";
    }

    @Override
    public void stopMusic() {
        presenter.onNeedStopMusic();
    }

    private void showEmptyView() {
        contentView.setVisibility(View.GONE);
        emptyContentView.setVisibility(View.VISIBLE);
    }

    private void showContentView() {
        contentView.setVisibility(View.VISIBLE);
        emptyContentView.setVisibility(View.GONE);
    }

    public void setRemoveCallback(OnShouldRemove removeCallback) {
        mRemoveCallback = removeCallback;
    }

    @Override
    public void setupMelodies(List<? extends RbtMelody> gudokForFriendsList) {
        // A null or empty list only switches to the empty view, leaving mMelodies and the adapter
        // as they were.
        if (gudokForFriendsList != null && !(gudokForFriendsList.size() == 0)) {
            mMelodies.clear();
            // mMelodies is replaced, while the adapter receives the same list through its own
            // addAll.
            mMelodies.addAll(gudokForFriendsList);
            mAdapter.addAll(gudokForFriendsList);
            showContentView();
            mainListLayout.setVisibility(View.VISIBLE);
        } else {
            showEmptyView();
        }
    }

    @Override
    public void deleteMarkedItem() {
        // After the adapter drops the marked row, a full notifyDataSetChanged redraws the list.
        mAdapter.deleteMarkedItem();
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void restoreMarkedItem() {
        // Undoes markMelodyAsDeleted and redraws every row.
        mAdapter.restoreMarkedItem();
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onStartDeleteMelody(int position, RbtMelody rbtMelody) {
        // The row is marked first because showSnackbarDeleteGudok reads the marked melody back
        // from the adapter.
        mAdapter.markMelodyAsDeleted(position);
        showSnackbarDeleteGudok();
    }

    @Override
    public void showMessageDialog(String title) {
        showMessageDialog(null, title);
    }

    @Override
    public void updateListItem(RbtMelody item) {
        // Finds the row by equals; an item no longer in the data gives -1 and is skipped.
        int position = mAdapter.getData().indexOf(item);
        if(position>=0) {
            mAdapter.notifyItemChanged(position);
        }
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
    public void onPlayerPrepared(int duration, RbtMelody melody) {
        // The view receives (duration, melody) but the adapter takes (melody, duration).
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
    public void onPlayerError() {
        // Clears the adapter's playing state before showing the player error dialog.
        onPlayerStop();
        showSnackbar();
    }

    @Override
    public void onPlayerProgressChanged(int pos) {
        mAdapter.updateProgressPlaying(pos);
    }
}
