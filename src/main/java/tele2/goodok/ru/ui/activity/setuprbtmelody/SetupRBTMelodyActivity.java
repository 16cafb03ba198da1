/*
 * Shows a confirmation screen for the melody passed in the "melody" intent extra: title, artist,
 * two cover images and the region's daily fee. An activation button hands the melody to the
 * presenter. onCreate reads the extra and gives it to the presenter before building views, because
 * initView and fillMelodyFields use melodyMarketplace and call the presenter. The presenter
 * answers through view callbacks. onCheckPremiumResult toggles the crown, pictureOutput and
 * pictureOutput2 load image URLs with Picasso, and the dialog methods report outcomes.
 * closeSuccess ends the screen with result code 200.
 */
package tele2.goodok.ru.ui.activity.setuprbtmelody;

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

public class SetupRBTMelodyActivity extends BaseMvpActivity implements SetupRBTMelodyView {
    private ImageView close;
    private ImageView crown;

    @InjectPresenter
    AbstractSetupRBTMelodyPresenter presenter;

    /**
     * Set only in readArgs from the intent extra, and read by fillMelodyFields and the activation
     * click handler.
     */
    private MelodyMarketplace melodyMarketplace;

    /**
     * Bound to R.id.icon_pop in fillMelodyFields and used as the target of pictureOutput, so it
     * must be assigned before that callback can run.
     */
    private ImageView image;
    /**
     * Bound to R.id.purchased_image in fillMelodyFields and used as the target of pictureOutput2.
     */
    private ImageView image2;

    public SetupRBTMelodyActivity() {
    }

    @ProvidePresenter
    AbstractSetupRBTMelodyPresenter createPresenter() {
        // Koin resolves the presenter instance; Moxy reaches this method through the generated
        // binder's providePresenter.
        return KoinJavaComponent.get(AbstractSetupRBTMelodyPresenter.class);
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
        // readArgs must run before initView, since fillMelodyFields dereferences
        // melodyMarketplace. A missing "melody" extra leaves it null and fails there.
        readArgs();
        initView();

        String dailyFee = RegionManager.getInstance().getRegion().getDailyFee();
        TextView textView = findViewById(R.id.price_info);
        // The region's daily fee string fills the format placeholder in melody_successfully_price.
        textView.setText(String.format(getString(R.string.melody_successfully_price), dailyFee));
    }

    private void readArgs() {
        Intent intent = getIntent();
        melodyMarketplace = intent.getParcelableExtra("melody");
        presenter.initializeValues(melodyMarketplace);
    }

    private void initView() {
        close = findViewById(R.id.close);

        close.setOnClickListener(view -> onBackPressed());

        crown = findViewById(R.id.purchased_crown);

        fillMelodyFields(melodyMarketplace);

        // The reply arrives through onCheckPremiumResult, which uses crown, so crown is looked up
        // first.
        presenter.checkPremium();

        // The click passes the same melody object that readArgs stored.
        findViewById(R.id.activation_action).setOnClickListener(view -> presenter.checkGudokStatusAndActivateGudok(melodyMarketplace));
    }

    @Override
    public void onCheckPremiumResult(boolean isPremium) {
        if (isPremium) {
            crown.setVisibility(View.VISIBLE);
        } else {
            crown.setVisibility(View.GONE);
        }
    }

    private void fillMelodyFields(final MelodyMarketplace melodyMarketplace) {
        Melody melody = melodyMarketplace.getMelody();
        final String title = melody.getTitle();
        final String artist = melody.getPrimaryArtist().getTitle();

        TextView purchasedTitle = findViewById(R.id.purchased_title);
        TextView purchasedArtist = findViewById(R.id.purchased_artist);
        image2 = findViewById(R.id.purchased_image);

        purchasedTitle.setText(title);
        purchasedArtist.setText(artist);

        // Both image requests use the melody id with different banner sizes (96x96 here, 158x158
        // below), passed as enum names, with the same false flag.
        presenter.requestImage(melody.getId(), BannerSize.SIZE_96x96.name(), false);

        TextView titleIcon = findViewById(R.id.song_title);
        TextView artistIcon = findViewById(R.id.artist);
        image = findViewById(R.id.icon_pop);

        titleIcon.setText(title);
        artistIcon.setText(artist);

        presenter.requestImage2(melody.getId(), BannerSize.SIZE_158x158.name(), false);
    }


    @Override
    public void showAccessDeniedDialog() {
        showAccessDeniedDialog(null);
    }

    @Override
    public void showErrorDialog() {
        // The close button is used as the anchor view for the error dialog.
        showErrorDialog(close, getString(R.string.bad_internet_error), false);
    }

    @Override
    public void showMessageDialog() {
        showMessageDialog(close, getString(R.string.gudok_for_rbt_succsfull), false);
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
    public void closeSuccess() {
        // The caller receives 200 as the resultCode of this activity.
        setResult(200);
        finish();
    }

}
