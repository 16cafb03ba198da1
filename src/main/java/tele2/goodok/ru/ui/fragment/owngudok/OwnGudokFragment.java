/*
 * Drives the "my gudok" screen, where the user can record or upload a personal melody. Button taps
 * go to the Moxy presenter, which calls back openRecord, openUpload, or openAuthorization. The
 * upload path first opens a melody chooser. When a melody comes back, it is handed to
 * presenter.onMelodySelected, and openUpload(Uri) then opens the upload screen under the same
 * request code. A handler shared with onDestroy delays the "processing" message and cancels it
 * when the fragment is destroyed.
 */
package tele2.goodok.ru.ui.fragment.owngudok;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import moxy.presenter.InjectPresenter;
import moxy.presenter.ProvidePresenter;

import org.koin.java.KoinJavaComponent;

import tele2.goodok.ru.R;
import tele2.goodok.ru.data.RegionManager;
import tele2.goodok.ru.data.entity.MelodyEntity;
import tele2.goodok.ru.ui.activity.aboutowngudok.AboutOwnGudokActivity;
import tele2.goodok.ru.ui.activity.auth.AuthActivity;
import tele2.goodok.ru.ui.activity.choosemelody.ChooseMelodyActivity;
import tele2.goodok.ru.ui.activity.main.MainActivity;
import tele2.goodok.ru.ui.activity.uploadugc.UploadUGCActivty;
import tele2.goodok.ru.ui.fragment.BaseMvpFragment;

public class OwnGudokFragment extends BaseMvpFragment implements OwnGudokView {

    /**
     * Shared by the chooser and the upload screen, so onActivityResult treats both results the
     * same way.
     */
    public static final int MELODY_RESULT = 12;
    public static final String TAG = "OwnGudokFragment";

    @InjectPresenter
    AbstractOwnGudokPresenter presenter;

    /**
     * Bound to the looper of the thread that builds the fragment; onDestroy clears it.
     */
    private final Handler handler = new Handler();

    @ProvidePresenter
    AbstractOwnGudokPresenter createPresenter() {
        return KoinJavaComponent.get(AbstractOwnGudokPresenter.class);
    }

    @Override
    public AbstractOwnGudokPresenter getPresenter() {
        return presenter;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_my_gudok, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        view.findViewById(R.id.upload).setOnClickListener(v -> {
            presenter.clickedButtonUpload();
        });

        view.findViewById(R.id.record).setOnClickListener(v -> {
            presenter.clickedButtonRecord();
        });

        TextView descriptionView = view.findViewById(R.id.description);
        // The region flag is read once per view creation, so a later change shows up only after
        // the view is rebuilt.
        if (RegionManager.getInstance().isGudokPlusActive()) {
            descriptionView.setText(R.string.my_unique_gudok_suggestion_plus);
        } else {
            descriptionView.setText(R.string.my_unique_gudok_suggestion);
        }

        view.findViewById(R.id.about_option).setOnClickListener(v -> openAboutOwnGudokScreen());

    }

    @Override
    public String getTitle() {
        return getString(R.string.my_gudok_2);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        getActivity().setTitle(getTitle());
    }

    @Override
    public void openRecord() {
        ( (MainActivity)getActivity()).openRecordUgcActivity();
    }

    @Override
    public void openUpload() {
        uploadChooser();
    }

    private void openAboutOwnGudokScreen() {
        final Intent intent = new Intent(getContext(), AboutOwnGudokActivity.class);
        startActivity(intent);
    }

    private void uploadChooser() {
        Intent intent = new Intent(getActivity(), ChooseMelodyActivity.class);
        // Started from the activity, so the result goes to the activity's onActivityResult; this
        // fragment sees it only if the activity passes it on.
        getActivity().startActivityForResult(intent, MELODY_RESULT);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == MELODY_RESULT) {
            if (resultCode == Activity.RESULT_OK && data != null) {
                // The chosen melody travels under the "melodies" extra.
                MelodyEntity melody = data.getParcelableExtra("melodies");
                presenter.onMelodySelected(melody);
            } else if(resultCode == Activity.RESULT_OK)  {

                // RESULT_OK with no data, for example from the upload screen, shows the processing
                // message after 1000 ms rather than at once.
                handler.postDelayed(() -> showMessageDialog((String)null, getString(R.string.ugc_processing)), 1000);
            }
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void openUpload(Uri uri) {
        final Intent intentUpload = new Intent(getActivity(), UploadUGCActivty.class);
        intentUpload.putExtra("URI", uri);
        // Started from the fragment, so its RESULT_OK comes back here under MELODY_RESULT.
        startActivityForResult(intentUpload, MELODY_RESULT);
    }

    @Override
    public void onDestroy() {
        // Passing null drops every pending callback, so a delayed dialog cannot fire after the
        // fragment is destroyed.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    public void showErrorDialog(String message) {
        showErrorDialog((String)null, message);
    }

    @Override
    public void openAuthorization() {
        // Started without a result, so nothing here reacts when authorization finishes.
        startActivity(AuthActivity.Companion.prepareAuthIntent(getContext(), 5, true, false));
    }


}
