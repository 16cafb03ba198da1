/*
 * Shows the melody passed in the "melody" extra and asks the presenter to check its premium status
 * and load more data. The presenter answers through loudHitsLoaded with three suggestions, through
 * checkMelodyPremium, and through the two image callbacks. The user can tick any of the three
 * suggestions. The setup button then sends the main melody's numeric id and the ticked suggestions
 * to the presenter's buyAndActivatePlaylist. responseSuccess, close and setResultGudok set the
 * result and end the screen.
 */
package tele2.goodok.ru.ui.activity.setupgudokplus;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

import moxy.presenter.InjectPresenter;
import moxy.presenter.ProvidePresenter;

import org.koin.java.KoinJavaComponent;

import tele2.goodok.ru.R;
import tele2.goodok.ru.data.entity.MelodyMarketplace;
import tele2.goodok.ru.data.entity.enums.CompanyColors;
import tele2.goodok.ru.data.entity.melody.Melody;
import tele2.goodok.ru.ui.activity.BaseMvpActivity;
import tele2.goodok.ru.ui.base.BaseActivityPresenter;
import tele2.goodok.ru.utils.ViewUtils;

public class SetupGudokPlusActivity extends BaseMvpActivity implements SetupGudokPlusView {

    public static final int TOO_MUCH_MELODIES = 31;
    public static final int ERROR_ALREADY_PRESENT = 30;
    public static final int NOT_DEF_ERROR = 42;

    /**
     * Read from the "isReverse" extra, false when absent, and forwarded to buyAndActivatePlaylist.
     */
    private boolean isReverse;

    private TextView setup;
    private CheckBox checkBox1;
    private CheckBox checkBox2;
    private CheckBox checkBox3;

    private TextView purchasedTitle;
    private TextView purchasedArtist;
    private ImageView image;
    private ImageView crown;
    private MelodyMarketplace melodyMarketplace;
    /**
     * Suggestions from loudHitsLoaded, null until then; indices 0 to 2 correspond to checkBox1 to
     * checkBox3.
     */
    private List<? extends MelodyMarketplace> tryAlsoList;

    @InjectPresenter
    AbstractSetupGudokPlusPresenter presenter;

    @ProvidePresenter
    AbstractSetupGudokPlusPresenter createPresenter(){
        return KoinJavaComponent.get(AbstractSetupGudokPlusPresenter.class);
    }

    @Override
    public BaseActivityPresenter getPresenter() {
        return presenter;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        int layout = R.layout.activity_gudok_plus;
        setContentView(layout);
        readArgs();
        initView();
    }

    /**
     * Runs before initView, so the presenter has the melody before checkPremium and loadMelody are
     * called. The intent must carry a "melody" extra, because fillMelodyFields dereferences it.
     */
    private void readArgs() {
        Intent i = getIntent();
        melodyMarketplace = i.getParcelableExtra("melody");
        presenter.initializeValues(melodyMarketplace);
        isReverse = i.getBooleanExtra("isReverse", false);
    }

    private void initView() {
        ((ImageView) findViewById(R.id.close)).setOnClickListener(v -> {
            onBackPressed();
        });
        purchasedTitle = findViewById(R.id.purchased_title);
        purchasedArtist = findViewById(R.id.purchased_artist);
        image = findViewById(R.id.purchased_image);
        crown = findViewById(R.id.purchased_crown);
        fillMelodyFields(melodyMarketplace, purchasedTitle, purchasedArtist, image);
        presenter.checkPremium();

        presenter.loadMelody();

        checkBox1 = findViewById(R.id.more_1_checkBox);
        checkBox2 = findViewById(R.id.more_2_checkBox);
        checkBox3 = findViewById(R.id.more_3_checkBox);

        setup = findViewById(R.id.setup);
        // Collects ticked suggestions in checkbox order: with boxes 1 and 3 ticked the list is
        // tryAlsoList[0] then tryAlsoList[2]. If suggestions have not loaded yet, the list is sent
        // empty.
        setup.setOnClickListener(v -> {
            List<MelodyMarketplace> collapseMelodies = new ArrayList<>();
            if (tryAlsoList != null) {
                if (checkBox1.isChecked()) {
                    collapseMelodies.add(tryAlsoList.get(0));
                }
                if (checkBox2.isChecked()) {
                    collapseMelodies.add(tryAlsoList.get(1));
                }
                if (checkBox3.isChecked()) {
                    collapseMelodies.add(tryAlsoList.get(2));
                }
            }

            // The platform id must be a decimal integer string, or Integer.parseInt throws
            // NumberFormatException.
            int mainMelodyID = Integer.parseInt(melodyMarketplace.getIdFromPlatform1());
            presenter.buyAndActivatePlaylist(isReverse, mainMelodyID, collapseMelodies);
        });

        // Shared by all three boxes and re-evaluated on each click: setup is enabled exactly when
        // at least one box is ticked.
        View.OnClickListener l = v -> {
            boolean isShouldEnable = (checkBox1.isChecked() || checkBox2.isChecked() || checkBox3.isChecked());
            setup.setEnabled(isShouldEnable);
        };

        checkBox1.setOnClickListener(l);
        checkBox2.setOnClickListener(l);
        checkBox3.setOnClickListener(l);

        TextView header = findViewById(R.id.t2TextView);
        if (isReverse) {
            header.setText(R.string.melody_successful_activate);
        } else {
            header.setText(R.string.melody_successful_activate);
        }
    }

    @Override
    public void responseSuccess() {
        setResult(200);
        finish();
    }

    @Override
    public void close() {
        finish();
    }

    @Override
    public void setResultGudok(int code) {
        setResult(code);
    }

    @Override
    public void showAccessDeniedDialog() {
        showAccessDeniedDialog(null);
    }

    @Override
    public void loudHitsLoaded(List<? extends MelodyMarketplace> loadedList) {
        tryAlsoList = loadedList;
        fillMelodyFields(loadedList.get(0), (TextView) findViewById(R.id.more_1_title),
                (TextView) findViewById(R.id.more_1_artist), (ImageView) findViewById(R.id.more_1_image));
        fillMelodyFields(loadedList.get(1), (TextView) findViewById(R.id.more_2_title),
                (TextView) findViewById(R.id.more_2_artist), (ImageView) findViewById(R.id.more_2_image));
        fillMelodyFields(loadedList.get(2), (TextView) findViewById(R.id.more_3_title),
                (TextView) findViewById(R.id.more_3_artist), (ImageView) findViewById(R.id.more_3_image));
    }

    /**
     * Fills the title and primary artist, then sets a random CompanyColors color, passed through
     * ViewUtils.changeAlpha with 255, as the image background.
     */
    private void fillMelodyFields(final MelodyMarketplace melodyMarketplace, TextView tittle, TextView artist, ImageView image) {
        final Melody melody = melodyMarketplace.getMelody();
        tittle.setText(melody.getTitle());
        artist.setText(melody.getPrimaryArtist().getTitle());
        int color = CompanyColors.randomColors().getColor();
        image.setBackgroundColor(ViewUtils.changeAlpha(color, 255));
    }

    @Override
    public void checkMelodyPremium(Melody melody, boolean isPremium) {
        // Shows the crown only when the presenter reports the melody as premium.
        if(isPremium) {
            crown.setVisibility(View.VISIBLE);
        } else {
            crown.setVisibility(View.GONE);
        }
    }

    @Override
    public void onMelodyPictureLoaded(String url) {
        // Picasso shows the note placeholder while loading, scales the result to the view's size
        // with fit and skips the fade-in.
        Picasso.with(image.getContext()).load(url).placeholder(R.drawable.img_placeholder_note).fit().noFade().into(image);
    }

    @Override
    public void onLoudHitImageLoaded(int index, final String url) {
        ImageView image = null;
        switch (index) {
            case 0:
                image = findViewById(R.id.more_1_image);
                break;
            case 1:
                image = findViewById(R.id.more_2_image);
                break;
            case 2:
                image = findViewById(R.id.more_3_image);
                break;
        }
        if(image == null) {
            return;
        }
        Picasso.with(image.getContext()).load(url).placeholder(R.drawable.img_placeholder_note).fit().noFade().into(image);
    }
}
