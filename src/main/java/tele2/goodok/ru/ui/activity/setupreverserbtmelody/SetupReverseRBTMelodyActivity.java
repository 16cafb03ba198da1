/*
 * Shows the confirmation screen for setting the melody from the "melody" intent extra as the
 * reverse variant. It reuses the activity_rbt_setup layout and swaps in its own texts. onCreate
 * reads the extra and passes it to the presenter before initView, because fillMelodyFields and the
 * click handler use melodyMarketplace. The action button calls presenter.activateReverseMelody
 * with no argument, so the presenter works from the values given in initializeValues. The
 * presenter replies through view callbacks for the crown, images, dialogs and closeSuccess, which
 * finishes with result code 200.
 */
package tele2.goodok.ru.ui.activity.setupreverserbtmelody;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import javax.annotation.Nullable;

import moxy.presenter.InjectPresenter;
import moxy.presenter.ProvidePresenter;

import org.koin.java.KoinJavaComponent;

import tele2.goodok.ru.R;
import tele2.goodok.ru.data.RegionManager;
import tele2.goodok.ru.data.entity.MelodyMarketplace;
import tele2.goodok.ru.data.entity.enums.BannerSize;
import tele2.goodok.ru.data.entity.melody.Melody;
import tele2.goodok.ru.ui.activity.BaseMvpActivity;
import tele2.goodok.ru.ui.base.BaseActivityPresenter;

public class SetupReverseRBTMelodyActivity extends BaseMvpActivity implements SetupReverseRBTMelodyView {
    private ImageView close;
    private ImageView crown;
    /**
     * Assigned only in readArgs; fillMelodyFields dereferences it without a null check.
     */
    private MelodyMarketplace melodyMarketplace;
    /**
     * Bound to R.id.icon_pop and loaded by pictureOutput2.
     */
    private ImageView image2;
    /**
     * Bound to R.id.purchased_image and loaded by pictureOutput, with a note placeholder shown
     * while loading.
     */
    private ImageView image;

    @InjectPresenter
    AbstractSetupReverseRBTMelodyPresenter presenter;

    public SetupReverseRBTMelodyActivity() {
    }

    @ProvidePresenter
    AbstractSetupReverseRBTMelodyPresenter createPresenter() {
        return KoinJavaComponent.get(AbstractSetupReverseRBTMelodyPresenter.class);
    }

    @Nullable
    @Override
    public BaseActivityPresenter getPresenter() {
        return presenter;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rbt_setup);

        // Order matters: initView calls fillMelodyFields, which needs melodyMarketplace set here.
        readArgs();
        initView();

        String dailyFee = RegionManager.getInstance().getRegion().getDailyFee();
        final TextView textView = findViewById(R.id.price_info);
        // Uses melody_successfully_rft_price as the format, with the region's daily fee filling
        // its placeholder.
        textView.setText(String.format(getString(R.string.melody_successfully_rft_price), dailyFee));
    }

    private void readArgs() {
        Intent intent = getIntent();
        melodyMarketplace = intent.getParcelableExtra("melody");
        presenter.initializeValues(melodyMarketplace);
    }

    private void initView() {
        // These labels overwrite texts from the shared layout so the screen reads as the reverse
        // setup flow.
        TextView secondary = findViewById(R.id.t2TextView);
        secondary.setText(R.string.melody_successfully_installed_secondary_text);

        TextView text = findViewById(R.id.t2TextView2);
        text.setText(R.string.melody_successfully_installed_text_1);

        close = findViewById(R.id.close);

        close.setOnClickListener(view -> onBackPressed());

        crown = findViewById(R.id.purchased_crown);

        fillMelodyFields(melodyMarketplace);

        // The result comes back through onCheckPremiumResult, which relies on crown having been
        // found just above.
        presenter.checkPremium();

        TextView activationAction = findViewById(R.id.activation_action);
        activationAction.setText(R.string.melody_successfully_installed_setup_self_text);
        // Unlike the melody-passing variant, this click sends no argument; the presenter uses the
        // melody it received in initializeValues.
        activationAction.setOnClickListener(view -> presenter.activateReverseMelody());
    }

    private void fillMelodyFields(final MelodyMarketplace melodyMarketplace) {
        Melody melody = melodyMarketplace.getMelody();
        final String title = melody.getTitle();
        final String artist = melody.getPrimaryArtist().getTitle();

        TextView purchasedTitle = findViewById(R.id.purchased_title);
        TextView purchasedArtist = findViewById(R.id.purchased_artist);
        image = findViewById(R.id.purchased_image);

        purchasedTitle.setText(title);
        purchasedArtist.setText(artist);

        // Same melody id for both requests; the 96x96 banner is requested first, then the 158x158
        // one, with the false flag passed unchanged.
        presenter.requestImage(melody.getId(), BannerSize.SIZE_96x96.name(), false);

        TextView titleIcon = findViewById(R.id.song_title);
        TextView artistIcon = findViewById(R.id.artist);
        image2 = findViewById(R.id.icon_pop);

        titleIcon.setText(title);
        artistIcon.setText(artist);

        presenter.requestImage2(melody.getId(), BannerSize.SIZE_158x158.name(), false);
    }

    @Override
    public void onCheckPremiumResult(boolean isPremium) {
        if (isPremium) {
            crown.setVisibility(View.VISIBLE);
        } else {
            crown.setVisibility(View.GONE);
        }
    }

    @Override
    public void showAccessDeniedDialog() {
        showAccessDeniedDialog(null);
    }

    @Override
    public void showErrorDialog() {
        // The close button serves as the anchor view for the error dialog.
        showErrorDialog(close, getString(R.string.bad_internet_error), false);
    }

    @Override
    public void showMessageDialog() {
        // The success dialog uses the gudok_for_me_succsfull text.
        showMessageDialog(close, getString(R.string.gudok_for_me_succsfull), false);
    }

    @Override
    public void pictureOutput(String link) {
        Picasso.with(image.getContext())
                .load(link)
                .placeholder(R.drawable.img_placeholder_note)
                .fit()
                .noFade()
                .into(image);
    }

    @Override
    public void pictureOutput2(String link) {
        Picasso.with(image2.getContext())
                .load(link)
                .fit()
                .centerCrop()
                .into(image2);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only forwards to the superclass; this screen handles no results itself.
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void closeSuccess() {
        // The caller receives 200 as the resultCode of this activity.
        setResult(200);
        finish();
    }
}
