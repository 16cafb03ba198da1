package tele2.goodok.ru.ui.fragment.melodysettings.main;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import moxy.presenter.InjectPresenter;
import moxy.presenter.ProvidePresenter;

import org.koin.java.KoinJavaComponent;

import tele2.goodok.ru.R;
import tele2.goodok.ru.ui.adapter.MelodySettingsAdapter;
import tele2.goodok.ru.ui.fragment.BaseMvpFragment;

/**
 * "My melodies": tabs for the melodies callers hear (GudokForFriendsFragment) and, with Gudok Plus
 * active, the downloaded ringtones (RingtoneFragment). Results and permission answers that
 * MainActivity forwards here go on to the tabs.
 */
public class MelodySettingsFragment extends BaseMvpFragment implements MelodySettingsView {

    public static final String TAG = "MelodySettingsFragment";

    @InjectPresenter
    AbstractMelodySettingsPresenter presenter;

    @ProvidePresenter
    AbstractMelodySettingsPresenter createPresenter() {
        return KoinJavaComponent.get(AbstractMelodySettingsPresenter.class);
    }

    @Override
    public AbstractMelodySettingsPresenter getPresenter() {
        return presenter;
    }

    private MelodySettingsAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_melody_settings, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        ViewPager pager = view.findViewById(R.id.pager);
        TabLayout tabs = view.findViewById(R.id.tabs);
        adapter = new MelodySettingsAdapter(getContext(), getChildFragmentManager());
        adapter.setPager(pager);
        adapter.setTabs(tabs);
        pager.setAdapter(adapter);
        tabs.setupWithViewPager(pager);
        // Leaving a tab stops whatever preview is playing.
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                adapter.stopMusic(position);
            }
        });
    }

    @Override
    public void onInitialized(boolean plusActive) {
        adapter.initItem(plusActive);
    }

    @Override
    public String getTitle() {
        return getString(R.string.label_melody_settings);
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        getActivity().setTitle(getTitle());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The tabs start the rule and sign-in screens from the activity, so their results arrive
        // here.
        for (Fragment fragment : getChildFragmentManager().getFragments()) {
            fragment.onActivityResult(requestCode, resultCode, data);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        for (Fragment fragment : getChildFragmentManager().getFragments()) {
            fragment.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
