/*
 * Shows the melodies of one category for the "gudok of the day" option and drives its activation
 * through an MVP presenter. onCreate reads the Category extra and hands it to the presenter, then
 * builds the toolbar, the melody fragment and the activate button. The button only forwards to
 * presenter.onActivityClicked's counterpart onActivateClicked, and the presenter answers through
 * the GudokDayContract methods here, which open dialogs, bottom sheets or the auth screen. The
 * result of authorization comes back in onActivityResult and is routed to the presenter. Most
 * dialogs anchor on the toolbar field, which is set in initToolbar.
 */
package tele2.goodok.ru.ui.activity.gudokday;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.rey.material.app.BottomSheetDialog;

import moxy.presenter.InjectPresenter;
import moxy.presenter.ProvidePresenter;

import org.koin.java.KoinJavaComponent;

import tele2.goodok.ru.R;
import tele2.goodok.ru.data.entity.Category;
import tele2.goodok.ru.ui.activity.BaseMvpActivity;
import tele2.goodok.ru.ui.activity.auth.AuthActivity;
import tele2.goodok.ru.ui.base.BaseActivityPresenter;
import tele2.goodok.ru.ui.dialog.ConfirmActivateGudokBottomSheet;
import tele2.goodok.ru.ui.fragment.gudokdayitem.GudokDayItemFragment;

public class GudokDayActivity extends BaseMvpActivity implements GudokDayContract {
    private static final int REQUEST_OPTION = 1;
    /**
     * Request code for the auth screen started by openAuthorization; onActivityResult reacts only
     * to this code.
     */
    private static final int REQUEST_AUTH_FOR_SETUP = 25;

    Toolbar toolbar;
    private TextView activate;

    /**
     * Category taken from the intent extra "category"; set once in readArgs and read by the
     * toolbar title and the melody fragment.
     */
    private Category category;

    /**
     * Filled by Moxy through the binder's bind call with the instance from createPresenter;
     * readArgs uses it right after super.onCreate.
     */
    @InjectPresenter
    AbstractGudokDayPresenter presenter;

    @ProvidePresenter
    AbstractGudokDayPresenter createPresenter() {
        // Resolves the presenter from Koin; Moxy reaches this through the binder's
        // providePresenter when it needs an instance.
        return KoinJavaComponent.<AbstractGudokDayPresenter>get(AbstractGudokDayPresenter.class);
    }

    @Override
    public BaseActivityPresenter getPresenter() {
        return presenter;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTheme(R.style.Theme_BackToolbar);
        setContentView(R.layout.activity_gudok_day);

        // readArgs must run first: the toolbar title and the melody fragment both read category,
        // which is null until then.
        readArgs();
        initView();
    }

    private void readArgs() {
        // The caller must put a Category under "category"; initToolbar calls getTitle on it.
        category = getIntent().getParcelableExtra("category");
        presenter.initializeValues(category);
    }

    private void initView() {
        initToolbar();
        initMelodyList();
        initActivateButton();
    }

    private void initToolbar() {
        toolbar = findViewById(R.id.toolbar);
        TextView title = findViewById(R.id.title);
        // The title is the localized "gudok of day" string, a spaced hyphen and the category
        // title, e.g. "<string> - Pop" for a category titled Pop.
        title.setText(String.format("%s - %s", getString(R.string.gudok_of_day), category.getTitle()));
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeButtonEnabled(true);
        toolbar.setNavigationOnClickListener(view -> onBackPressed());
    }

    private void initMelodyList() {
        // After a configuration change the fragment manager restores the earlier fragment into the
        // container, so adding again would stack a second copy.
        if (getSupportFragmentManager().findFragmentById(R.id.scroll_container) != null) {
            return;
        }
        GudokDayItemFragment fragment = GudokDayItemFragment.newInstance(category);
        getSupportFragmentManager()
                .beginTransaction()
                .add(R.id.scroll_container, fragment).commit();
    }

    private void initActivateButton() {
        activate = findViewById(R.id.activate_option);
        activate.setText(getString(R.string.activate_option));
        // The click is only forwarded; the presenter decides which dialog or flow comes next.
        activate.setOnClickListener(v -> presenter.onActivateClicked());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only results from the auth screen are handled: 200 continues with the presenter's region
        // check, 420 shows the common alert, and any other code does nothing.
        if (requestCode == REQUEST_AUTH_FOR_SETUP) {
            if (resultCode == 200) {
                presenter.checkRegion();
            } else if (resultCode == 420) {
                showErrorDialog(toolbar, getString(R.string.alert_common), false);
            }
        }
        // super runs for every request code, so the base class still sees each result.
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void showMessageDialogGudokConnect() {
        showMessageDialog(toolbar, getString(R.string.gudok_day_and_gudok_connect), false);
    }


    @Override
    public void showErrorDialogRegionNotSupported() {
        showErrorDialog(toolbar, getString(R.string.region_not_supported), false);
    }

    @Override
    public void showErrorDialogNoHaveMoney() {
        showErrorDialog(toolbar, getString(R.string.not_enough_money_for_service), false);
    }

    @Override
    public void showErrorDialogTooManyMelody() {
        showErrorDialog(toolbar, getString(R.string.too_many_melody), false);
    }

    @Override
    public void showErrorDialogAlready() {
        showMessageDialog(toolbar, getString(R.string.gudok_day_already_present), false);
    }

    @Override
    public void showAccessDeniedDialog() {
        // Passes a null anchor, unlike the other dialogs here, which anchor on the toolbar.
        showAccessDeniedDialog(null);
    }

    @Override
    public void showMessageDialogGudokDay() {
        showMessageDialog(toolbar, getString(R.string.gudok_day_and_gudok_connect), false);
    }

    @Override
    public void showMessageDialogActivateError() {
        showErrorDialog(toolbar, getString(R.string.bad_internet_error), false);
    }

    @Override
    public void openGudokPlusSheet() {
        // Sheet offering to set the melody for oneself or for a friend; the listener maps the
        // tapped view id to the matching presenter call, and other ids are ignored.
        final SetupMelodyBottomDialog dialog = new SetupMelodyBottomDialog(this);
        dialog.setContentView(R.layout.dialog_gudok_day);
        dialog.addListener(id -> {
            switch (id) {
                case R.id.for_self:
                    presenter.setupMelodyForSelf();
                    break;
                case R.id.for_friend:
                    presenter.setupMelodyForFriend();
                    break;
            }
        });
        dialog.heightParam(-2);
        dialog.inDuration(300);
        dialog.outDuration(200);
        dialog.show();
    }

    @Override
    public void showConfirmDialogSetupMelodyForSelf(String msisdn) {
        // Confirming calls onSetupActivateReverseConfirmed and then closes the sheet; cancelling
        // only closes it. The title embeds the msisdn through the format string.
        new ConfirmActivateGudokBottomSheet.Builder()
                .setTile(getString(R.string.activate_service_title, msisdn))
                .setText(getString(R.string.activate_gudok_day_for_self_text))
                .setActivateButtonClickListener(modal -> {
                    presenter.onSetupActivateReverseConfirmed();
                    modal.dismiss();
                })
                .setCancelButtonClickListener(BottomSheetDialogFragment::dismiss)
                .build()
                .show(getSupportFragmentManager(), null);
    }

    @Override
    public void openAuthorization() {
        // The outcome returns to onActivityResult under REQUEST_AUTH_FOR_SETUP.
        startActivityForResult(
                AuthActivity.Companion.prepareAuthIntent(this, 4, true),
                REQUEST_AUTH_FOR_SETUP);
    }

    @Override
    public void showConfirmDialogSetupMelodyForFriend(int categoryId, String msisdn) {
        new ConfirmActivateGudokBottomSheet.Builder()
                .setTile(getString(R.string.activate_service_title, msisdn))
                .setText(getString(R.string.activate_gudok_day_for_friends_text))
                .setActivateButtonClickListener(modal -> {
                    // The friend flow confirms with onSetupActivateGudokConfirmed, while the self
                    // flow calls the reverse variant.
                    presenter.onSetupActivateGudokConfirmed();
                    modal.dismiss();
                })
                .setCancelButtonClickListener(BottomSheetDialogFragment::dismiss)
                .build()
                .show(getSupportFragmentManager(), null);
    }

    /**
     * Bottom sheet with two choices; setContentView wires the "for friend" and "for self" views to
     * one listener that receives the tapped view's id.
     */
    private static class SetupMelodyBottomDialog extends BottomSheetDialog {

        private View contentView;
        private OnItemClickListener listener;

        interface OnItemClickListener {

            void click(int id);

        }

        SetupMelodyBottomDialog(Context context) {
            super(context);
        }

        @Override
        public void setContentView(int layoutResId) {
            // Inflated with a null parent, so the layout is attached only by the
            // super.setContentView call below.
            contentView = LayoutInflater.from(getContext()).inflate(layoutResId, null);

            TextView forFriend = contentView.findViewById(R.id.for_friend);
            forFriend.setOnClickListener(v -> {
                // The sheet closes before the listener runs; with no listener set, a tap only
                // closes it.
                dismiss();
                if (listener != null) {
                    listener.click(v.getId());
                }
            });

            TextView forSelf = contentView.findViewById(R.id.for_self);
            forSelf.setOnClickListener(v -> {
                dismiss();
                if (listener != null) {
                    listener.click(v.getId());
                }
            });
            super.setContentView(contentView);
        }

        /**
         * Holds a single listener, so a later call replaces the earlier one. It may be set after
         * setContentView because the click handlers read the field only when tapped.
         */
        void addListener(OnItemClickListener listener) {
            this.listener = listener;
        }

    }

}
