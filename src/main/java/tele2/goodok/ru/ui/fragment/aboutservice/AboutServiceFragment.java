/*
 * Shows the service description screen: HTML paragraphs with a variant for the plus option, the
 * daily fee and label for the user's region, and a subscribe button. The Moxy presenter drives it
 * through the AboutServiceView methods fillText, updateDailyFee, onGudokStatusReceived and
 * setupRegionSelector, and learns of a newly chosen region through onRegionSelected. Subscribing
 * and region choice start other activities with request codes 41 and 45, which onActivityResult
 * handles. The three view fields are set in onViewCreated, so the view callbacks that use them
 * need the layout in place first.
 */
package tele2.goodok.ru.ui.fragment.aboutservice;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentActivity;

import moxy.presenter.InjectPresenter;
import moxy.presenter.ProvidePresenter;

import org.greenrobot.eventbus.EventBus;
import org.koin.java.KoinJavaComponent;

import tele2.goodok.ru.R;
import tele2.goodok.ru.data.RegionManager;
import tele2.goodok.ru.data.entity.enums.RegionLocal;
import tele2.goodok.ru.ui.activity.auth.AuthActivity;
import tele2.goodok.ru.ui.activity.selectregion.SelectRegionActivity;
import tele2.goodok.ru.ui.fragment.BaseMvpFragment;
import tele2.goodok.ru.ui.util.NumberAndStringUtilsKt;

public class AboutServiceFragment extends BaseMvpFragment implements AboutServiceView {

	public static final String TAG = "AboutServiceFragment";

	/**
	 * Package-private rather than private so the presenter binder can assign it.
	 */
	@InjectPresenter
    AbstractAboutServicePresenter presenter;

	private View gudokPlusLayout;
	private TextView regionText;
	private View subscribeLayout;

	@ProvidePresenter
	AbstractAboutServicePresenter createPresenter() {
		return KoinJavaComponent.get(AbstractAboutServicePresenter.class);
	}

	@Override
	public AbstractAboutServicePresenter getPresenter() {
		return presenter;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setHasOptionsMenu(false);
		sendScreenAnalytics(TAG);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_about_service, container, false);
	}

	@Override
	public void onViewCreated(final View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		ActionBar supportActionBar = null;
		FragmentActivity activity = getActivity();
		if (activity instanceof AppCompatActivity) {
			supportActionBar = ((AppCompatActivity) activity).getSupportActionBar();
		}
		if (supportActionBar != null) {
			supportActionBar.setDisplayHomeAsUpEnabled(false);
			supportActionBar.setDisplayHomeAsUpEnabled(true);
		}

		gudokPlusLayout = view.findViewById(R.id.gudok_plus);
		regionText = view.findViewById(R.id.your_region);
		subscribeLayout = view.findViewById(R.id.subscribe_layout);

		// The host activity is read again at click time because it is null once the fragment is
		// detached.
		view.findViewById(R.id.subscribe).setOnClickListener(v -> {
			FragmentActivity activity1 = getActivity();
			if (activity1 != null) {
				subscribe(activity1);
			}
		});
	}

    /*
     * Обработка нажатий "Подключить"
     */

	private void subscribe(Activity activity) {
		// Started from the host activity with request code 41, which onActivityResult checks for
		// the result code 420.
		activity.startActivityForResult(AuthActivity.Companion.prepareAuthIntent(getActivity(), 3, true, false), 41);
	}

    /*
     * Визуализация html текста
     */

	@SuppressWarnings("deprecation")
	private void setHtmlText(TextView textView, int... stringResIds) {
		// Resource strings are joined in the given order with no separator. Newlines then become
		// <br> because HTML rendering would otherwise fold them into spaces.
		StringBuilder result = new StringBuilder();
		for (int res : stringResIds) {
			result.append(getString(res));
		}
		textView.setText(Html.fromHtml(result.toString().replace("\n", "<br>")));
	}

	@SuppressWarnings("deprecation")
	private void setHtmlText(TextView textView, String string) {
		textView.setText(Html.fromHtml(string.replace("\n", "<br>")));
	}

	@Override
	public String getTitle() {
		return getString(R.string.about_service_title);
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		getActivity().setTitle(getTitle());
	}

    /*
     * Обработка колбэков
     */

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
			case 41:
				// Only result code 420 brings up the technical-error dialog; every result still
				// falls through to the base call below.
				if (resultCode == 420) {
					showErrorDialog(null, getString(R.string.technical_error));
				}
				break;
			case 45:
				if (resultCode == Activity.RESULT_OK && data != null) {
					// The extra is an index into RegionLocal's declaration order; if it is
					// missing, the default 0 picks the first constant.
					int dex = data.getIntExtra("region", 0);
					regionSelected(RegionLocal.values()[dex]);
				}
				break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	private void regionSelected(RegionLocal regionLocal) {
		regionText.setText(getString(regionLocal.getStringRes()));
		presenter.onRegionSelected(regionLocal);
	}

	@Override
	public void fillText(boolean plusActive, String region) {
		View rootView = getView();

		setHtmlText((TextView) rootView.findViewById(R.id.description_1), R.string.description_1);

		// With the plus option, the second paragraph gets the plus text appended and the third and
		// price paragraphs switch to their plus resources; the plus block is visible only then.
		if (plusActive) {
			setHtmlText((TextView) rootView.findViewById(R.id.description_2), R.string.description_2, R.string.description_2_plus);
			setHtmlText((TextView) rootView.findViewById(R.id.description_3), R.string.description_3_plus);
			setHtmlText((TextView) rootView.findViewById(R.id.description_price), R.string.description_4_plus);
			gudokPlusLayout.setVisibility(View.VISIBLE);
		} else {
			setHtmlText((TextView) rootView.findViewById(R.id.description_2), R.string.description_2);
			setHtmlText((TextView) rootView.findViewById(R.id.description_3), R.string.description_3);
			setHtmlText((TextView) rootView.findViewById(R.id.description_price), R.string.description_4);
			gudokPlusLayout.setVisibility(View.GONE);
		}

		setHtmlText((TextView) rootView.findViewById(R.id.description_5), R.string.description_5);

		// An empty region, or one that RegionLocal cannot resolve, opens the region picker instead
		// of setting the label.
		if (region.isEmpty()) {
			openRegionSelector();
		} else {
			// A non-null cached fee from RegionManager replaces the price paragraph at once; a
			// null fee leaves the resource text set above.
			updateDailyFee(RegionManager.getInstance().getRegionDailyFee(), plusActive);
			presenter.loadDailyFee(region);
			RegionLocal regionLocal = RegionLocal.getRegion(region);
			if (regionLocal != null) {
				regionText.setText(getString(regionLocal.getStringRes()));
			} else {
				openRegionSelector();
			}
		}
	}

	private void openRegionSelector() {
		Intent intent = new Intent(getContext(), SelectRegionActivity.class);
		// Started from the host activity, so the code 45 result reaches this fragment's
		// onActivityResult only if that activity passes it on.
		getActivity().startActivityForResult(intent, 45);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}

	@Override
	public void updateDailyFee(final Float fee, boolean plusActive) {
		if (fee != null) {
			// The price text is formatted in full, but the plural form is chosen from the
			// whole-number part; for a fee of 2.5 the quantity passed is 2.
			String rouble = NumberAndStringUtilsKt.toFormattedPrice(fee);
			String roubles = getResources().getQuantityString(R.plurals.roubles, fee.intValue(), rouble);
			String description;
			if (plusActive) {
				description = getString(R.string.description_4_plus, roubles);
			} else {
				description = getString(R.string.description_4, roubles);
			}
			setHtmlText((TextView) getView().findViewById(R.id.description_price), description);
		}
	}

	@Override
	public void onGudokStatusReceived(boolean gudokActive) {
		subscribeLayout.setVisibility(gudokActive ? View.GONE : View.VISIBLE);
	}

	@Override
	public void setupRegionSelector(boolean enabled) {
		View rootView = getView();
		if (rootView == null)
			return;

		// A null listener removes the handler, so taps on the row no longer open the picker.
		rootView.findViewById(R.id.region_choice).
				setOnClickListener(enabled ? (View.OnClickListener) v -> openRegionSelector() : null);
	}

	/**
	 * These two methods adapt the one-argument view calls to the base fragment's dialogs, passing
	 * null as the first argument.
	 */
	@Override
	public void showAccessDeniedDialog() {
		super.showAccessDeniedDialog(null);
	}

	@Override
	public void showErrorDialog(String message) {
		super.showErrorDialog(null, message);
	}
}
