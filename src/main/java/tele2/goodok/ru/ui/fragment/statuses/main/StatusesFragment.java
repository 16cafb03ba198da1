/*
 * Shows the user's statuses in a two-column staggered grid and forwards item taps, menu choices
 * and event-bus updates to an AbstractStatusesPresenter resolved from Koin. The presenter drives
 * the screen back through the StatusesView methods: it hands over the list via setupStatuses and
 * asks for authorization, creation, editing, retry, error and permission dialogs. Authorization
 * and editing go through startAction with a StartCommand. The authorization result comes back to
 * onActivityResult under request code 40, where result 200 notifies the presenter. The EventBus
 * subscription spans onCreate to onDestroy.
 */
package tele2.goodok.ru.ui.fragment.statuses.main;

import android.annotation.SuppressLint;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.rey.material.app.BottomSheetDialog;

import java.util.List;

import moxy.presenter.InjectPresenter;
import moxy.presenter.ProvidePresenter;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.koin.java.KoinJavaComponent;

import tele2.goodok.ru.R;
import tele2.goodok.ru.data.StatusUpdateEvent;
import tele2.goodok.ru.data.entity.Status;
import tele2.goodok.ru.ui.activity.auth.AuthActivity;
import tele2.goodok.ru.ui.activity.main.MainActivity;
import tele2.goodok.ru.ui.activity.statusestutorial.StatusesTutorialActivity;
import tele2.goodok.ru.ui.adapter.StatusesAdapter;
import tele2.goodok.ru.ui.dialog.ConfirmActivateGudokBottomSheet;
import tele2.goodok.ru.ui.fragment.BaseMvpFragment;

public class StatusesFragment extends BaseMvpFragment
        implements StatusesAdapter.OnStatusClickListener, StatusesView {
    public static final String TAG = "StatusesFragment";
    /**
     * Request code used by infoDialog's runtime permission request; onRequestPermissionsResult
     * looks only at results carrying this code.
     */
    private static final int PERMISSION = 5;
    /**
     * The fragment passes itself as click listener, so taps reach onStatusClicked,
     * onStatusMoreClicked and onNewStatusClicked. Being a field, the adapter survives view
     * recreation and is reattached to the new list in onViewCreated.
     */
    private final StatusesAdapter adapter = new StatusesAdapter(this);
    private RecyclerView statusesList;

    /**
     * Assigned by Moxy through the presenters binder, which calls createPresenter and writes the
     * result here; every presenter call below depends on that binding.
     */
    @InjectPresenter
    AbstractStatusesPresenter presenter;

    @ProvidePresenter
    AbstractStatusesPresenter createPresenter() {
        // The presenter is looked up in the Koin container by its abstract type, so the concrete
        // implementation is whatever the Koin module registers for it.
        return KoinJavaComponent.<AbstractStatusesPresenter>get(AbstractStatusesPresenter.class);
    }

    @Override
    public AbstractStatusesPresenter getPresenter() {
        return presenter;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this flag onCreateOptionsMenu is never called and the info action does not
        // appear.
        setHasOptionsMenu(true);
        // Registering here and unregistering in onDestroy ties the subscription to the fragment
        // rather than to each view. Moving it to a view callback would register again on view
        // recreation, which greenrobot EventBus rejects with an exception.
        EventBus.getDefault().register(this);
        sendScreenAnalytics(TAG);
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater,
            ViewGroup container,
            Bundle savedInstanceState
    ) {
        return inflater.inflate(R.layout.fragment_statuses, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        statusesList = view.findViewById(R.id.list);
        // Two vertical columns; the column width set on the adapter below must match this span
        // count.
        final StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(2,
                RecyclerView.VERTICAL);
        statusesList.setLayoutManager(layoutManager);
        // Each column gets half the screen width; for example a 1080-pixel-wide display gives 540
        // pixels per column.
        adapter.setColumnWidth(getResources().getDisplayMetrics().widthPixels / 2);
        statusesList.setAdapter(adapter);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_reverse_gudok, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the info item is handled, opening the tutorial without expecting a result; any
        // other item falls through to the superclass.
        if (item.getItemId() == R.id.action_info) {
            startActivity(new Intent(getActivity(), StatusesTutorialActivity.class));
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onStatusClicked(final Status item) {
        presenter.onStatusClicked(item);
    }

    @Override
    public void onStatusMoreClicked(final Status item) {
        // The overflow action on an item is treated as an edit request and routed to the
        // presenter.
        onStatusEdit(item);
    }

    @Override
    public void onNewStatusClicked() {
        presenter.onNewStatusClicked();
    }

    private void onStatusEdit(Status item) {
        presenter.onStatusEditClicked(item);
    }

    @Override
    public String getTitle() {
        return getString(R.string.title_statuses);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onStart() {
        super.onStart();
        // The title is reapplied on every start so the host activity shows this screen's title
        // again after returning from another screen.
        getActivity().setTitle(getTitle());
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only results for PERMISSION with at least two entries are examined, the first read as
        // the volume grant and the second as the internet grant.
        if (requestCode == PERMISSION) {
            if (grantResults.length > 1) {
                int adjustVolumePermission = grantResults[0];
                int internetPermission = grantResults[1];
                if (adjustVolumePermission == PackageManager.PERMISSION_GRANTED) {
                }
            }
        }
    }

    /**
     * EventBus calls this on the posting thread, the default thread mode. The event's contents are
     * not read; the presenter is only told that statuses changed.
     */
    @Subscribe
    public void onStatusChanged(StatusUpdateEvent event) {
        presenter.onStatusesChanged();
    }

    @Override
    public void onDestroy() {
        // Unregistering before super.onDestroy keeps events from reaching a fragment that is being
        // torn down.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Shows a one-button explanation sheet, and once it is dismissed by any means, sends the user
     * to the system screens for the grants that are still missing.
     */
    private void infoDialog(final String[] permissions) {
        final BottomSheetDialog infoDialog = new BottomSheetDialog(getContext());
        @SuppressLint("InflateParams")
        View inflaterInfoDlgView =
                LayoutInflater.from(getContext()).inflate(R.layout.dialog_one_button, null);
        TextView dialogTitleText = inflaterInfoDlgView.findViewById(R.id.title);
        TextView dialogMsgText = inflaterInfoDlgView.findViewById(R.id.subtitle);
        TextView okText = inflaterInfoDlgView.findViewById(R.id.ok);
        dialogTitleText.setText(R.string.alert_attention);
        dialogMsgText.setText(R.string.alert_pesonal_data_change);
        okText.setText(R.string.ok_upper);
        // The button only dismisses; all follow-up work sits in the dismiss listener, so closing
        // the sheet by back or swipe triggers it too.
        okText.setOnClickListener(v -> infoDialog.dismiss());
        infoDialog.setContentView(inflaterInfoDlgView);

        infoDialog.setOnDismissListener(dialog -> {
            // The dismiss callback can arrive after the fragment is detached, when getContext and
            // startActivity would fail, so it returns early.
            if (!isAdded()) {
                return;
            }
            Intent intent;
            // From API 23 the do-not-disturb access screen opens only when that access is missing.
            // Below 23 the given permissions are requested at runtime with code PERMISSION
            // instead.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                NotificationManager notificationManager =
                        (NotificationManager) getContext().getSystemService(
                                Context.NOTIFICATION_SERVICE);
                if (notificationManager != null && !notificationManager.isNotificationPolicyAccessGranted()) {
                    intent = new Intent(
                            Settings.ACTION_NOTIFICATION_POLICY_ACCESS_SETTINGS);
                    // resolveActivity guards against devices with no screen for this action, where
                    // startActivity would throw ActivityNotFoundException.
                    if (intent.resolveActivity(getContext().getPackageManager()) != null) {
                        startActivity(intent);
                    } else {
                        Log.e("Error", "No activity for this filter.");
                    }
                }
            } else {
                requestPermissions(permissions, PERMISSION);
            }
            // This check runs regardless of the previous branch, so on API 23+ both the policy
            // screen and the write-settings screen may be launched one after the other.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (!Settings.System.canWrite(getContext())) {
                    final Intent modifyIntent =
                            new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS);
                    // The package URI opens the write-settings screen directly on this app's
                    // entry.
                    modifyIntent.setData(Uri.parse("package:" + getActivity().getPackageName()));
                    if (modifyIntent.resolveActivity(getContext().getPackageManager()) != null) {
                        startActivity(modifyIntent);
                    } else {
                        Log.e("Error", "No activity for this filter.");
                    }
                }
            }
        });
        infoDialog.heightParam(ViewGroup.LayoutParams.WRAP_CONTENT);
        infoDialog.show();
    }

    /**
     * Offers to resend a status that failed. Ok retries it, and cancel removes it as unprocessed;
     * both close the sheet.
     */
    @Override
    public void showRetryDialog(Status status) {
        final BottomSheetDialog dialog = new BottomSheetDialog(getContext());
        @SuppressLint("InflateParams")
        View dialogView =
                LayoutInflater.from(getContext()).inflate(R.layout.dialog_two_button_new, null);
        TextView titleView = dialogView.findViewById(R.id.title);
        TextView subtitleView = dialogView.findViewById(R.id.subtitle);
        TextView ok = dialogView.findViewById(R.id.ok);
        TextView cancel = dialogView.findViewById(R.id.cancel);
        titleView.setText(R.string.error);
        subtitleView.setText(R.string.retry_submit_status);
        ok.setText(R.string.yes);
        cancel.setText(R.string.delete);
        ok.setOnClickListener(
                (v) -> {
                    presenter.retryStatus(status);
                    dialog.dismiss();
                }
        );
        // Unlike the ok path, removal and dismissal are deferred through postRunnable rather than
        // run inside the click.
        cancel.setOnClickListener(
                (v) -> postRunnable(
                        () -> {
                            presenter.removeUnprocessedStatus(status);
                            dialog.dismiss();
                        }
                )
        );

        dialog.setContentView(dialogView);
        dialog.heightParam(ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.show();
    }

    private void startAction(StartCommand command) {
        // EDIT and DELETE read the status, so their command needs a non-null status; AUTH ignores
        // it and is always built with null.
        switch (command.mCommand) {
            case AUTH:
                // Started from the fragment with request code 40, so the result returns through
                // this fragment's onActivityResult below.
                startActivityForResult(
                        AuthActivity.Companion.prepareAuthIntent(getActivity(), 6, true,
                                false),
                        40
                );
                break;
            // Casts the host to MainActivity, so EDIT only works while the fragment sits in that
            // activity.
            case EDIT:
                ((MainActivity) getActivity()).openStatusesEditFragment(command.mStatus);
                break;
            case DELETE:
                presenter.removeStatus(command.mStatus.getStatusId());
                break;
        }
    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        // Only request code 40 is handled: result 200 tells the presenter the user is authorized,
        // 420 shows a generic error, and any other result is ignored.
        if (requestCode == 40) {
            if (resultCode == 200) {
                presenter.onAuthorized();
            } else if (resultCode == 420) {
                showErrorDialog(null, getString(R.string.alert_common));
            }
        }
        // Called for every request so the base handling still runs after the auth case.
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void setupStatuses(final List<? extends Status> statuses) {
        // The adapter takes the list produced by the presenter; this is the only place the grid's
        // contents change.
        adapter.setStatuses(statuses);
    }

    @Override
    public void openTutorial() {
        startActivityForResult(new Intent(getActivity(), StatusesTutorialActivity.class),
                46);
    }

    @Override
    public void openAuthForStatuses() {
        // Unlike openAuthorization, this starts from the host activity, so the result is delivered
        // to the activity's onActivityResult rather than to this fragment's.
        Intent intent = AuthActivity.Companion.prepareAuthIntent(getActivity(), 6, true,
                false);
        getActivity().startActivityForResult(intent, 40);
    }

    @Override
    public void openAuthorization() {
        // Goes through startAction, which starts the same auth intent from the fragment with code
        // 40.
        startAction(new StartCommand(null, StartAction.AUTH));
    }

    @Override
    public void openConnectServiceDialog(final String phone) {
        // The title is formatted with the phone number. Activating starts authorization and closes
        // the sheet, while cancel only dismisses it.
        final ConfirmActivateGudokBottomSheet dialog = new ConfirmActivateGudokBottomSheet.Builder()
                .setTile(getString(R.string.activate_service_title, phone))
                .setText(getString(R.string.activate_statuses_gudok_text))
                .setActivateButtonClickListener((fragment) -> {
                    startAction(new StartCommand(null, StartAction.AUTH));
                    fragment.dismiss();
                }).setCancelButtonClickListener(BottomSheetDialogFragment::dismiss).build();
        // Shown through the child fragment manager, so the sheet belongs to this fragment; no tag
        // is given.
        dialog.show(getChildFragmentManager(), null);
    }

    /**
     * Like EDIT, relies on the host being MainActivity.
     */
    @Override
    public void openCreateStatus() {
        ((MainActivity) getActivity()).openStatusesCreationFragment();
    }

    @Override
    public void openEditStatus(final Status status) {
        startAction(new StartCommand(status, StartAction.EDIT));
    }

    @Override
    public void showPermissionDialog(final String[] permissions) {
        infoDialog(permissions);
    }

    @Override
    public void showAccessDeniedDialog() {
        // Delegates to the base fragment's overload, passing null.
        showAccessDeniedDialog(null);
    }

    /**
     * Hands the error code to MainActivity, which must be the host.
     */
    @Override
    public void openError(final int code) {
        ((MainActivity) getActivity()).openErrorFragment(code);
    }

    @Override
    public void showErrorDialog(final String errorMsg) {
        // Passes null as the first argument, as the error path in onActivityResult does.
        showErrorDialog(null, errorMsg);
    }

    /**
     * Kinds of navigation or work that startAction switches on.
     */
    enum StartAction {
        EDIT,
        DELETE,
        SHOW,
        AUTH,
    }

    /**
     * Pairs an action with the status it applies to; the status is null for AUTH.
     */
    private static class StartCommand {
        private Status mStatus;
        private StartAction mCommand;

        public StartCommand(Status status, StartAction command) {
            mStatus = status;
            mCommand = command;
        }
    }
}
