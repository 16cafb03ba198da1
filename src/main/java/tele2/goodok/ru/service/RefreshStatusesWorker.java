/*
 * Background WorkManager job that refreshes three service flags for a logged-in subscriber. It
 * reads the login state and stored number from preferences, requests each service status from the
 * network data source, and saves each result as a boolean. A status counts as active only if it
 * equals the quoted literal below, ignoring case. Each request has its own try block, so one
 * failure leaves only that service's stored flag unchanged. The blocking calls are acceptable
 * because Worker.doWork runs off the main thread.
 */
package tele2.goodok.ru.service;

import android.content.Context;

import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import org.koin.java.KoinJavaComponent;

import tele2.goodok.ru.data.datasource.PreferencesDatasource;
import tele2.goodok.ru.data.network.RbtNetworkDatasource;
import tele2.goodok.ru.utils.TextUtils;

/**
 * Worker that refreshes the statuses of the subscriber's services
 */
public class RefreshStatusesWorker extends Worker {

    private static final String LOG_TAG = RefreshStatusesWorker.class.getSimpleName();
    /**
     * The quotes are part of the value, so the raw response must contain them too; a bare ACTIVE
     * compares unequal and is saved as inactive.
     */
    private static final String STATUS_ACTIVE = "\"ACTIVE\"";

    /**
     * Both dependencies are resolved from Koin when WorkManager constructs the worker.
     */
    private PreferencesDatasource preferencesDataSource = KoinJavaComponent.get(PreferencesDatasource.class);
    private final RbtNetworkDatasource mRbtNetworkDatasource = KoinJavaComponent.get(RbtNetworkDatasource.class);

    /**
     * Входные параметры не важны, все данные воркера берутся из preferencesDataSource
     */
    public RefreshStatusesWorker(Context context, WorkerParameters workerParams) {
        super(context, workerParams);
    }


    /**
     * Запрашивает статусы различных услуг
     */
    @Override
    public Result doWork() {
        // A user who is not logged in gets success without any network request.
        if (!preferencesDataSource.isAuthorized().blockingGet()) {
            return Result.success();
        }
        String msidn = preferencesDataSource.getMSISDN().blockingGet();
        // A logged-in user with no stored number ends the job as failure.
        if (TextUtils.isEmpty(msidn)) {
            return Result.failure();
        }

        try {
            String statusGudok = mRbtNetworkDatasource.getGudokStatus(msidn).blockingGet();
            boolean stateGudok = TextUtils.equalsIgnoreCase(statusGudok, STATUS_ACTIVE);
            preferencesDataSource.setIsGudokActive(stateGudok).blockingAwait();
        } catch (Exception e) {
        }

        try {
            String statusGudokPlus = mRbtNetworkDatasource.getGudokPlusStatus(msidn).blockingGet();
            boolean stateGudokPlus = TextUtils.equalsIgnoreCase(statusGudokPlus, STATUS_ACTIVE);
            preferencesDataSource.setGudokPlusState(stateGudokPlus).blockingAwait();
        } catch (Exception e) {
        }

        try {
            String statusReverse = mRbtNetworkDatasource.getRftStatus(msidn).blockingGet();
            boolean stateReverse = TextUtils.equalsIgnoreCase(statusReverse, STATUS_ACTIVE);
            preferencesDataSource.setReverseState(stateReverse).blockingAwait();
        } catch (Exception e) {
        }
        // Success is returned even if every one of the three requests threw.
        return Result.success();
    }

    /**
     * Вызвать асинхронно для старта воркера
     */
    public static void start() {
        // Each call enqueues a new, independent one-time request, so repeated calls can schedule
        // several refreshes.
        WorkManager.getInstance()
                .enqueue(new OneTimeWorkRequest.Builder(RefreshStatusesWorker.class).build());
    }
}
