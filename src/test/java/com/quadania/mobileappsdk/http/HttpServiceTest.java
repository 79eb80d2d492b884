package com.quadania.mobileappsdk.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.galbevel.channel.demo.Await;
import com.quadania.mobileappsdk.http.httpservice.ZTHttpService;
import com.quadania.mobileappsdk.http.httpservice.callback.ZTDefaultAsynCallback;
import com.quadania.mobileappsdk.http.httpservice.response.ZTHttpBaseBean;
import com.quadania.mobileappsdk.http.httpservice.response.ZTSynResponse;
import com.quadania.mobileappsdk.http.httpservice.utils.ZTRequestUrlEmptyException;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class HttpServiceTest {

    private static final String STAT = "https://stat.gameserver.example/api/";
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = StandInServer.start();
        ZTHttpService.initZtHttpClient(null, RuntimeEnvironment.getApplication());
    }

    /** A bean the typed callbacks are parsed into. */
    public static class PackagesBean extends ZTHttpBaseBean {
        List<String> packages;
    }

    static class Result<T extends ZTHttpBaseBean> extends ZTDefaultAsynCallback<T> {
        volatile T bean;
        volatile int failure;
        volatile boolean done;
        volatile Looper looper;
        volatile long progress;

        @Override
        public void onSuccess(T t) {
            bean = t;
            looper = Looper.myLooper();
        }

        @Override
        public void onServerFailure(int errorCode, String msg) {
            super.onServerFailure(errorCode, msg);
            failure = errorCode;
        }

        @Override
        public void onNetFailure(Throwable exc) {
            failure = -1;
        }

        @Override
        public void onProgress(long currentBytes, long totalBytes, boolean isDone) {
            if (isDone) {
                progress = currentBytes;
            }
        }

        @Override
        public void onFinish(com.quadania.mobileappsdk.http.okhttp3.Request request, boolean isSuccess) {
            super.onFinish(request, isSuccess);
            done = true;
        }

        Result<T> await() {
            Await.until(() -> done);
            return this;
        }
    }

    private static RequestParams game(String... pairs) {
        RequestParams params = new RequestParams();
        params.put("game_id", "5216");
        for (int i = 0; i < pairs.length; i += 2) {
            params.put(pairs[i], pairs[i + 1]);
        }
        return params;
    }

    @Test
    public void getParsesIntoTheCallbacksBeanOnTheMainThread() {
        Result<PackagesBean> result = new Result<PackagesBean>() { };
        ZTHttpService.get().url(STAT + "stat/packages").addParams(game("channel", "152")).enqueue(result);
        assertEquals("com.rival.channel152", result.await().bean.packages.get(2));
        assertEquals(Looper.getMainLooper(), result.looper);
    }

    @Test
    public void postFormAndJsonBodyReachTheServer() throws Exception {
        Result<ZTHttpBaseBean> form = new Result<ZTHttpBaseBean>() { };
        ZTHttpService.post().url(STAT + "stat/report").addParams(game("installed", "a")).enqueue(form);
        assertEquals(0, form.await().bean.errorCode);
        assertEquals("a", server.statReports.get("5216"));

        ZTSynResponse body = ZTHttpService.postBody().url(STAT + "stat/report")
                .postBody("{\"game_id\":\"5216\",\"installed\":\"b\"}").execute();
        assertEquals(200, body.code);
        assertEquals("b", server.statReports.get("5216"));
    }

    @Test
    public void multipartFormAndFileUpload() throws Exception {
        File log = new File(RuntimeEnvironment.getApplication().getCacheDir(), "sdk.log");
        try (FileOutputStream out = new FileOutputStream(log)) {
            out.write(new byte[1234]);
        }
        ZTSynResponse file = ZTHttpService.postFile().addFile("log", log).url(STAT + "log/upload").addParams(game()).execute();
        JSONObject answer = new JSONObject(file.rawBody);
        assertEquals(1234, answer.getJSONObject("files").getJSONObject("log").getInt("size"));
        assertEquals("5216", answer.getJSONObject("fields").getString("game_id"));

        Result<ZTHttpBaseBean> form = new Result<ZTHttpBaseBean>() { };
        ZTHttpService.postForm().url(STAT + "log/upload").addParams(game("level", "12")).enqueue(form);
        assertEquals("12", new JSONObject(form.await().bean.rawResponse).getJSONObject("fields").getString("level"));
    }

    @Test
    public void downloadReportsProgressToDone() {
        Result<ZTHttpBaseBean> download = new Result<ZTHttpBaseBean>() { };
        ZTHttpService.download().url(STAT + "download/70000").enqueue(download);
        Await.until(() -> download.progress == 70000);
    }

    @Test
    public void nonSuccessStatusOnTypedCallbackIsServerFailure() {
        Result<ZTHttpBaseBean> result = new Result<ZTHttpBaseBean>() { };
        ZTHttpService.get().url(STAT + "missing").enqueue(result);
        assertEquals(404, result.await().failure);
        assertNull(result.bean);
    }

    @Test
    public void callbackRunsOffTheMainThreadWhenAsked() {
        Result<ZTHttpBaseBean> result = new Result<ZTHttpBaseBean>() { };
        result.setMainDo(false);
        ZTHttpService.get().url(STAT + "stat/packages").addParams(game("channel", "1")).enqueue(result);
        assertNotSame(Looper.getMainLooper(), result.await().looper);
    }

    @Test
    public void executeOfflineIsNullAndEmptyUrlThrows() throws Exception {
        try {
            ZTHttpService.get().url("").execute();
            fail();
        } catch (ZTRequestUrlEmptyException expected) {
        }
        Application app = RuntimeEnvironment.getApplication();
        ConnectivityManager cm = app.getSystemService(ConnectivityManager.class);
        shadowOf(cm).setActiveNetworkInfo(null);
        assertNull(ZTHttpService.get().url(STAT + "stat/packages").execute());
    }

    @Test
    public void enqueueWithoutUrlOrBodyOrOfflineSendsNothingAndFails() {
        Result<ZTHttpBaseBean> noUrl = new Result<ZTHttpBaseBean>() { };
        ZTHttpService.get().url("").enqueue(noUrl);
        assertEquals(-1, noUrl.await().failure);
        Result<ZTHttpBaseBean> noBody = new Result<ZTHttpBaseBean>() { };
        ZTHttpService.postBody().url(STAT + "stat/report").enqueue(noBody);
        assertEquals(-1, noBody.await().failure);
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        Result<ZTHttpBaseBean> offline = new Result<ZTHttpBaseBean>() { };
        ZTHttpService.post().url(STAT + "stat/report").addParams(game("game_id", "offline", "installed", "c")).enqueue(offline);
        assertEquals(-1, offline.await().failure);
        assertNull(server.statReports.get("offline"));
    }

    @Test
    public void cancelByTagCancelsTheCall() {
        Result<ZTHttpBaseBean> result = new Result<ZTHttpBaseBean>() { };
        ZTHttpService.download().url(STAT + "download/20000000").tag("t1").enqueue(result);
        ZTHttpService.cancelByTag("t1");
        assertEquals(-1, result.await().failure);
        assertNull(result.bean);
    }
}
