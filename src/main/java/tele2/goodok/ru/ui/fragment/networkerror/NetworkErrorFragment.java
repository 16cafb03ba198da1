/*
 * Shows a full-screen error page for one of two failure kinds, chosen by an int passed to
 * newInstance. newInstance stores the kind in the arguments, onCreate copies it into errorType,
 * and onViewCreated picks the icon and texts from it. Missing arguments or an unknown kind throw
 * IllegalStateException. The refresh button and close both set RESULT_FIRST_USER on the host
 * activity. Back presses are handed to the Koin-provided presenter, and close and
 * showInternetSnackBar implement NetworkErrorView.
 */
package tele2.goodok.ru.ui.fragment.networkerror;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import moxy.presenter.InjectPresenter;
import moxy.presenter.ProvidePresenter;

import org.koin.java.KoinJavaComponent;

import tele2.goodok.ru.R;
import tele2.goodok.ru.ui.fragment.BaseMvpFragment;

public class NetworkErrorFragment extends BaseMvpFragment implements NetworkErrorView {
    public static final String TAG = "NetworkErrorFragment";

    public static final String IS_ROOT = "is_root";

    private static final String ERROR_TYPE = "error_type";

    @InjectPresenter
    AbstractNetworkErrorPresenter presenter;

    private int errorType;

    /**
     * The int is not checked here: only 0 and 1 are accepted later, and any other value makes
     * onViewCreated throw.
     */
    public static NetworkErrorFragment newInstance(int error) {
        NetworkErrorFragment fragment = new NetworkErrorFragment();

        Bundle args = new Bundle();
        args.putInt(ERROR_TYPE, error);
        fragment.setArguments(args);

        return fragment;
    }

    @ProvidePresenter
    AbstractNetworkErrorPresenter createPresenter() {
        return KoinJavaComponent.<AbstractNetworkErrorPresenter>get(AbstractNetworkErrorPresenter.class);
    }

    @Override
    public AbstractNetworkErrorPresenter getPresenter() {
        return presenter;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without arguments the error kind is unknown, so creation fails at once. A bundle that
        // lacks the key still yields getInt's default of 0, the first case.
        Bundle arguments = getArguments();
        if(arguments == null) {
            throw new IllegalStateException("Wrong data. No error type");
        }

        errorType = arguments.getInt(ERROR_TYPE);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Removes every item already in the shared options menu, so the error page shows no
        // actions.
        menu.clear();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_network_error, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        TextView title = view.findViewById(R.id.title);
        TextView subTitle = view.findViewById(R.id.subtitle);
        ImageView image = view.findViewById(R.id.icon);
        TextView refresh = view.findViewById(R.id.refresh);
        // The result is set first so it is already in place when the activity's back handling
        // runs.
        refresh.setOnClickListener(v -> {
            FragmentActivity a = getActivity();
            if(a != null) {
                a.setResult(Activity.RESULT_FIRST_USER);
                a.onBackPressed();
            }
        });

        // 0 - no connectivity, 1 - service not available
        switch (errorType) {
            case 0: {
                image.setImageResource(R.drawable.ic_connection_error_vector);
                title.setText(R.string.network_error);
                subTitle.setText(R.string.no_internet);

            } break;
            case 1: {
                image.setImageResource(R.drawable.ic_service_error_vector);
                title.setText(R.string.network_error_2);
                subTitle.setText(R.string.no_internet_2);
            } break;

            default:
                throw new IllegalStateException("Wrong error type Id.");
        }

    }

    @Override
    public boolean onBackPressed() {
        presenter.goBack();
        return true;
    }

    @Override
    public void close() {
        // Unlike the refresh button, this finishes the activity directly rather than going through
        // its back handling, with the same result code.
        Activity a =  getActivity();
        if (a != null) {
            a.setResult(Activity.RESULT_FIRST_USER);
            a.finish();
        }
    }

    @Override
    public void showInternetSnackBar() {
        // Passes a null title to the base class's error dialog, with the connection-off text as
        // its message.
        showErrorDialog(null, getString(R.string.connection_off));
    }

}
