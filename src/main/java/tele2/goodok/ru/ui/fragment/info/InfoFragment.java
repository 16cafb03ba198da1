/*
 * Shows an informational menu screen whose rows are all routed through the single onClick switch,
 * either to methods on the hosting MainActivity, to an external link, or to a newly started
 * activity. When the view is created it fills the version label from the package manager and sets
 * the visibility of the reverse row. Between onCreate and onDestroy the fragment is registered on
 * the default EventBus, so a RegionChanged event re-runs that same visibility check through
 * postRunnable. The reverse row and its divider are always shown or hidden together.
 */
package tele2.goodok.ru.ui.fragment.info;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import tele2.goodok.ru.R;
import tele2.goodok.ru.RegionChanged;
import tele2.goodok.ru.data.RegionManager;
import tele2.goodok.ru.ui.activity.feedback.FeedbackActivity;
import tele2.goodok.ru.ui.activity.main.MainActivity;
import tele2.goodok.ru.ui.activity.reverse.ReverseActivity;
import tele2.goodok.ru.ui.fragment.AbstractFragment;
import tele2.goodok.ru.utils.CommonUtils;

public class InfoFragment extends AbstractFragment implements View.OnClickListener {

    public static final String TAG = "InfoFragment";

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This screen adds no items to the toolbar menu.
        setHasOptionsMenu(false);
        sendScreenAnalytics(TAG);
        // Paired with the unregister in onDestroy, so onRegionChanged hears the region updates.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        // Without this, EventBus keeps a reference to the fragment and keeps delivering
        // RegionChanged to it after it is destroyed.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_info, container, false);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Every view listed here sends its clicks to onClick, so any id added here also needs a
        // case there, or the default branch throws IllegalStateException.
        view.findViewById(R.id.about_service).setOnClickListener(this);
        view.findViewById(R.id.rate_app).setOnClickListener(this);
        view.findViewById(R.id.error_report).setOnClickListener(this);
        view.findViewById(R.id.tele2_apps).setOnClickListener(this);
        view.findViewById(R.id.copyright).setOnClickListener(this);
        view.findViewById(R.id.offer).setOnClickListener(this);
        view.findViewById(R.id.reverse).setOnClickListener(this);

        // Region events only arrive on later changes, so the current region has to be applied to
        // the new view here as well.
        updateReverseInfo();

        // getAppVersion returns an empty string when the package lookup fails, which leaves the
        // label blank.
        String appVersion = getAppVersion();
        TextView appVersionTx = view.findViewById(R.id.version_app);
        appVersionTx.setText(appVersion);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.about_service:
                ((MainActivity) getActivity()).openAboutServiceInfoFragment();
                break;

            case R.id.copyright:
                ((MainActivity) getActivity()).openRightHoldersFragment();
                break;

            case R.id.rate_app:
                ((MainActivity) getActivity()).showFeedbackBottomSheet();
                break;

            case R.id.tele2_apps:
                if (getActivity() != null) {
                    CommonUtils.openLink(getActivity(), getActivity().getString(R.string.tele2_apps_link));
                }
                break;

            case R.id.error_report:
                Activity activity = getActivity();
                // The request is started from the activity, not the fragment, so the result for
                // code 123 goes to the activity's onActivityResult and not to this fragment.
                activity.startActivityForResult(new Intent(activity, FeedbackActivity.class), 123);
                break;

            case R.id.offer:
                if (getActivity() != null) {
                    CommonUtils.openLink(getActivity(), getActivity().getString(R.string.tele2_offer_link));
                }
                break;


            case R.id.reverse:
                final Intent intent = new Intent(getContext(), ReverseActivity.class);
                getActivity().startActivity(intent);
                break;

            default:
                // Reached only when a view that uses this listener has an id not handled above.
                throw new IllegalStateException("Id not found");
        }
    }

    /**
     * Formats the app_version string resource with the installed versionName; if the lookup
     * throws, the empty initial value is returned unchanged.
     */
    private String getAppVersion() {
        String versionCode = "";
        try {
            PackageManager packageManager = getActivity().getPackageManager();
            String packageName = getActivity().getPackageName();
            PackageInfo packageInfo = packageManager.getPackageInfo(packageName, 0);
            versionCode = String.format(getActivity().getString(R.string.app_version), packageInfo.versionName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionCode;
    }

    @Override
    public String getTitle() {
        return getString(R.string.info_title);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The title is applied at attach time, so it is set again each time the fragment is
        // attached to an activity.
        getActivity().setTitle(getTitle());
    }

    @Subscribe
    public void onRegionChanged(RegionChanged event) {
        // With the default POSTING thread mode, EventBus calls this on whichever thread posted the
        // event, so the view work is handed to postRunnable instead of being done here.
        postRunnable(this::updateReverseInfo);
    }

    private void updateReverseInfo() {
        // The subscription lasts from onCreate to onDestroy, which is longer than the view's
        // lifetime, so an event can arrive while no view exists; in that case the update is
        // skipped.
        if (getView() != null) {
            if (RegionManager.getInstance().getRegion().getRegionService().isActiveRevers2()) {
                getView().findViewById(R.id.reverse).setVisibility(View.VISIBLE);
                getView().findViewById(R.id.divider_melody_for_self).setVisibility(View.VISIBLE);
            } else {
                getView().findViewById(R.id.reverse).setVisibility(View.GONE);
                getView().findViewById(R.id.divider_melody_for_self).setVisibility(View.GONE);
            }
        }
    }

}
