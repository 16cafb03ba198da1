/*
 * Runs the about-service page under a Russian locale. It first checks the default region, MO, and
 * its fee. It then chooses another region in SelectRegionActivity, whose result is handed back to
 * the main screen by hand. Finally it checks the region and fee shown, the region code stored in
 * PreferencesDatasource, and that reopening the page keeps the saved region's fee.
 */
package tele2.goodok.ru.ui.fragment.aboutservice;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static tele2.goodok.ru.AppStartTest.passWelcomePager;
import static tele2.goodok.ru.AppStartTest.startApp;
import static tele2.goodok.ru.AppStartTest.waitUntil;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;

import tele2.goodok.ru.AppTestBase;
import tele2.goodok.ru.R;
import tele2.goodok.ru.data.datasource.PreferencesDatasource;
import tele2.goodok.ru.ui.activity.main.MainActivity;
import tele2.goodok.ru.ui.activity.selectregion.SelectRegionActivity;

/** The service description and daily fee of the region, and choosing the region, on a Russian phone. */
@Config(qualifiers = "ru-rRU")
public class AboutServiceJobTest extends AppTestBase {

    @Test
    public void descriptionShowsTheRegionsFeeAndAChosenRegionIsSavedAndUsed() {
        MainActivity main = startApp();
        passWelcomePager(main);
        openAboutService(main);
        // The fee is read only after the region name is shown, so it belongs to the MO region.
        waitUntil(() -> text(main, R.id.your_region).equals(main.getString(R.string.region_MO)));
        assertEquals("Стоимость расширенной подписки: 5 рублей в день.", text(main, R.id.description_price));

        main.findViewById(R.id.region_choice).performClick();
        // region_choice starts SelectRegionActivity, and the test builds that activity from the
        // recorded intent.
        Intent choose = shadowOf(main).getNextStartedActivity();
        SelectRegionActivity regions = Robolectric.buildActivity(SelectRegionActivity.class, choose).setup().get();
        ((EditText) regions.findViewById(R.id.search)).setText("Новосиб");
        // The typed prefix must narrow the list to exactly one row, and that row is the one
        // clicked.
        waitUntil(() -> ((RecyclerView) regions.findViewById(R.id.list)).getChildCount() == 1);
        ((RecyclerView) regions.findViewById(R.id.list)).getChildAt(0).performClick();
        // The selector's result code and intent are returned to the main screen, as the system
        // would do.
        shadowOf(main).receiveResult(choose, shadowOf(regions).getResultCode(), shadowOf(regions).getResultIntent());

        waitUntil(() -> text(main, R.id.description_price).equals("Стоимость услуги: 3 рубля в день."));
        assertEquals(main.getString(R.string.region_NS), text(main, R.id.your_region));
        // The chosen region is stored under the code "NS", matching the region_NS name shown.
        assertEquals("NS", get(PreferencesDatasource.class).getRegion().blockingGet());
        // Opened again, the description is the saved region's, with its fee.
        main.onBackPressed();
        openAboutService(main);
        waitUntil(() -> text(main, R.id.description_price).equals("Стоимость услуги: 3 рубля в день."));
    }

    /** Drawer, Info, About the service. */
    private static void openAboutService(MainActivity main) {
        // Opens the drawer's Info item, whose page holds the about_service row.
        main.findViewById(R.id.navigation_drawer).findViewById(R.id.info).performClick();
        main.findViewById(R.id.about_service).performClick();
    }

    private static String text(MainActivity main, int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }
}
