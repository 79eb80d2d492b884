/*
 * Checks analytics event storage and upload, the stat schedule service, the download-complete
 * receiver and the loading dialog text against a started demo activity and StandInServer. Events
 * enter through ObserverManager, a tagged view click handled by UiUtil.onClick, and
 * AnalysisManager.payComplete. They are stored through AnalysisEventDao, so tests watch both the
 * dao and server.events. setUp starts the demo first, then starts StandInServer and fetches the
 * dao for the activity.
 */
package com.priledor.core.common.analysis;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DownloadManager;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.TextView;

import com.galbevel.channel.demo.Await;
import com.galbevel.channel.demo.MainActivity;
import com.galbevel.channel.demo.R;
import com.priledor.core.common.bean.PayInfo;
import com.priledor.core.db.AnalysisEventDao;
import com.priledor.core.server.observer.EventMessage;
import com.priledor.core.server.observer.ObserverManager;
import com.priledor.core.utils.UiUtil;
import com.quadania.mobileappsdk.sdk.dm.GAStatScheduleService;
import com.quadania.mobileappsdk.sdk.view.LoadingDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Map;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class AnalyticsAndServicesTest {

    private MainActivity activity;
    private StandInServer server;
    private AnalysisEventDao dao;

    @Before
    public void setUp() throws Exception {
        activity = Await.startDemo();
        server = StandInServer.start();
        dao = AnalysisEventDao.getInstance(activity);
    }

    /**
     * Counts the upload bodies that contain the event name in quotes, so tests can assert that an
     * event arrived exactly once.
     */
    private int received(String event) {
        int count = 0;
        // Holds the list's lock while iterating, so an append made under the same lock cannot
        // change the list mid-loop.
        synchronized (server.events) {
            for (String e : server.events) {
                // Matching the quoted name stops one event from counting another that merely
                // starts with it: "sdk_pay_open" in quotes does not match a body that holds only
                // "sdk_pay_opened".
                if (e.contains("\"" + event + "\"")) {
                    count++;
                }
            }
        }
        return count;
    }

    @Test
    public void eventsAreRecordedUploadedOnceThenDeleted() {
        // Clears earlier uploads so the exactly-once counts below only see events from this test.
        server.events.clear();
        ObserverManager.getInstance().notifyObservers(new EventMessage("sdk_pay_open", activity));
        View tagged = new View(activity);
        tagged.setTag("sdk_user_open");
        UiUtil.onClick(activity, tagged);
        PayInfo payInfo = new PayInfo();
        payInfo.setOut_trade_no("G42");
        AnalysisManager.newInstance().payComplete(payInfo);
        // Waits for all three events to arrive and for the dao to be empty, so the counts are read
        // after the uploaded rows were removed.
        Await.until(() -> received("sdk_pay_open") > 0 && received("sdk_user_open") > 0 && received("sdk_pay_complete") > 0 && dao.list().isEmpty());
        assertEquals(1, received("sdk_pay_open"));
        assertEquals(1, received("sdk_user_open"));
        assertEquals(1, received("sdk_pay_complete"));
    }

    @Test
    public void refusedUploadKeepsTheEvents() {
        // The name is made unique with nanoTime, so no other test's upload can match it.
        String event = "sdk_test_" + System.nanoTime();
        // Stores a raw, non-JSON entry alongside the new event; the test expects the upload to be
        // refused and both rows to stay in the dao.
        dao.add("raw page text");
        ObserverManager.getInstance().notifyObservers(new EventMessage(event, activity));
        Await.until(() -> true);
        try {
            // The fixed sleep gives any upload attempt time to finish before the dao is read; with
            // a shorter wait, the dao could be read before a deletion would have happened.
            Thread.sleep(500);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        Map<Long, String> kept = dao.list();
        // Deletes the kept rows before asserting, so these entries don't reach later tests even if
        // an assertion fails.
        dao.delete(new ArrayList<Long>(kept.keySet()));
        assertEquals(2, kept.size());
        assertEquals(0, received(event));
    }

    @Test
    public void startLaunchesStatServiceWhichReportsInstalledPackages() {
        // Takes the service intent the demo started at launch; it is reused below to start the
        // service.
        Intent started = shadowOf(activity).getNextStartedService();
        assertEquals(GAStatScheduleService.ACTION, started.getAction());
        PackageInfo qq = new PackageInfo();
        qq.packageName = "com.tencent.mobileqq";
        shadowOf(activity.getPackageManager()).installPackage(qq);
        server.statReports.clear();
        // The service is started once with an empty intent and then with the demo's intent, so the
        // report must still come through when a start without the action came first.
        Robolectric.buildService(GAStatScheduleService.class, new Intent()).create().startCommand(0, 1);
        Robolectric.buildService(GAStatScheduleService.class, started).create().startCommand(0, 2);
        Await.until(() -> server.statReports.containsKey("5216"));
        // The report stored under "5216" must list the package installed above as a one-element
        // JSON array.
        assertEquals("[\"com.tencent.mobileqq\"]", server.statReports.get("5216"));
    }

    /** Announces a finished download, as the DownloadManager does, with its id stored. */
    private void downloadComplete(long storedId, long id) {
        // commit rather than apply writes the stored id synchronously, so the id is already saved
        // when the broadcast is handled.
        PreferenceManager.getDefaultSharedPreferences(activity).edit().putLong(DownloadManager.EXTRA_DOWNLOAD_ID, storedId).commit();
        activity.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
        Await.until(() -> true);
    }

    @Test
    public void installReceiverStartsInstallerForStoredIdAndToastsFailure() {
        DownloadManager downloads = activity.getSystemService(DownloadManager.class);
        long id = downloads.enqueue(new DownloadManager.Request(Uri.parse("https://api.gamesdk.example/game.apk")));
        ShadowDownloadManager.ShadowRequest request = Shadow.extract(shadowOf(downloads).getRequest(id));
        request.setStatus(DownloadManager.STATUS_SUCCESSFUL);

        // A completion id one past the stored id must be ignored: no toast and no started
        // activity.
        downloadComplete(id, id + 1);
        assertNull(ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity.getApplication()).getNextStartedActivity());

        // With matching ids and a successful request, the receiver must start an installer for the
        // package-archive type, with read permission granted on its uri.
        downloadComplete(id, id);
        Intent installer = shadowOf(activity.getApplication()).getNextStartedActivity();
        assertEquals("application/vnd.android.package-archive", installer.getType());
        assertTrue((installer.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);

        // Marking the same request failed makes the next matching broadcast show the failure toast
        // instead of starting an installer.
        request.setStatus(DownloadManager.STATUS_FAILED);
        downloadComplete(id, id);
        assertEquals("下载失败", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void loadingDialogFallsBackToTheLoadingText() {
        LoadingDialog dialog = new LoadingDialog(activity);
        // An empty title falls back to the loading string resource; the non-empty title set
        // afterwards replaces that text.
        dialog.setTitle("");
        TextView text = dialog.findViewById(R.id.evvenia_base_detail_tv);
        assertEquals(activity.getString(R.string.evvenia_base_webview_data_loading), text.getText().toString());
        dialog.setTitle("支付中");
        assertEquals("支付中", text.getText().toString());
    }
}
