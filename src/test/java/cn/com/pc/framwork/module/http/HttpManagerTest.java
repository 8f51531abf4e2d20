/*
 * Robolectric tests that run HttpManager and HttpJsonToData against a server started fresh for
 * each test. They check the cache behaviour of each RequestType, that cached replies are kept
 * apart per user, form login with a session cookie, parse failures and HTTP error codes. Result
 * collects callback answers in arrival order and notes whether the latest one came on the main
 * thread. Its await method polls with short sleeps while idling the main looper, so that callbacks
 * queued there get delivered. Each request helper therefore blocks the test thread until the
 * expected answers arrive or the polling runs out.
 */
package cn.com.pc.framwork.module.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.ConnectException;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import cn.com.brisarex.config.Config;
import cn.com.brisarex.config.Urls;
import cn.com.pc.framwork.module.http.HttpManager.PCResponse;
import cn.com.pc.framwork.module.http.HttpManager.RequestMode;
import cn.com.pc.framwork.module.http.HttpManager.RequestType;
import cn.com.syrerel.modern.http.HttpJsonToData;
import cn.com.syrerel.modern.model.TeacherList;
import cn.com.syrerel.modern.server.StandInServer;

@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(application = Application.class)
public class HttpManagerTest {
    /**
     * Started in setUp and stopped in tearDown; some tests also stop it early to force connection
     * failures.
     */
    private StandInServer server;
    private HttpManager http;

    /** Records what reached the callback, in order, and whether it came on the main thread. */
    static class Result implements HttpManager.RequestCallBack {
        /**
         * A thread-safe list, since answers may be added on a thread other than the test thread
         * that polls it.
         */
        final List<Object> answers = new CopyOnWriteArrayList<>();
        /**
         * Overwritten by each answer, so it reflects only the latest one.
         */
        boolean onMain;

        public void onReceiveResponse(PCResponse response) { done(response); }

        public void onReceiveFailure(Exception e) { done(e); }

        void done(Object o) { onMain = Looper.myLooper() == Looper.getMainLooper(); answers.add(o); }

        Object await() throws InterruptedException {
            return await(1).get(0);
        }

        /** The first n answers, once they have come. */
        List<Object> await(int n) throws InterruptedException {
            // Up to 500 rounds of 10 ms each; every round idles the main looper so that queued
            // callbacks run.
            for (int i = 0; i < 500 && answers.size() < n; i++) {
                Thread.sleep(10);
                shadowOf(Looper.getMainLooper()).idle();
            }
            // Fails the test if fewer than n answers came in time; any extra answers stay in the
            // list.
            assertTrue(answers.size() >= n);
            return answers.subList(0, n);
        }
    }

    @Before
    public void setUp() {
        server = StandInServer.start();
        // Every request from this client carries the APP header, in addition to any per-call
        // headers.
        http = new HttpManager.Builder(RuntimeEnvironment.getApplication())
                .setHeaders(Collections.singletonMap("APP", "modern")).build();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private Object request(String url, RequestType type, RequestMode mode, Map<String, String> headers,
                           Map<String, String> body) throws Exception {
        Result result = new Result();
        http.asyncRequest(url, result, type, mode, "", headers, body);
        Object value = result.await();
        // Every answer to a plain request must arrive on the main thread.
        assertTrue(result.onMain);
        return value;
    }

    /**
     * The number of startup reports the server has stored, which counts how many of these requests
     * actually reached it.
     */
    private int reports() {
        return server.state.t("startupReports").size();
    }

    @Test
    public void requestTypesReadTheCacheAsNamed() throws Exception {
        Map<String, String> body = Collections.singletonMap("type", "2");
        // FORCE_NETWORK fills the cache that the later steps read back.
        PCResponse first = (PCResponse) request(Urls.REPORT_STARTUP_URL, RequestType.FORCE_NETWORK, RequestMode.GET, null, body);
        assertEquals(0, new JSONObject(first.getResponse()).getInt("status"));
        // The server recorded the body's type field, so the GET carried it.
        assertEquals("2", server.state.t("startupReports").get(0).get("type").getAsString());

        // CACHE_FIRST answers at once from the cache, then asks the server and answers again.
        Result twice = new Result();
        http.asyncRequest(Urls.REPORT_STARTUP_URL, twice, RequestType.CACHE_FIRST, RequestMode.GET, "", null, body);
        // The first of the two answers must equal the earlier reply, coming from the cache; the
        // report count of 2 shows the second answer came from a real request to the server.
        assertEquals(first.getResponse(), ((PCResponse) twice.await(2).get(0)).getResponse());
        assertEquals(2, reports());
        request(Urls.REPORT_STARTUP_URL, RequestType.NETWORK_FIRST, RequestMode.GET, null, body);
        // NETWORK_FIRST goes to the server while it is up, raising the count to 3.
        assertEquals(3, reports());

        server.stop();
        // With the server stopped, NETWORK_FIRST falls back to the cached reply, while
        // FORCE_NETWORK surfaces the ConnectException.
        PCResponse cached = (PCResponse) request(Urls.REPORT_STARTUP_URL, RequestType.NETWORK_FIRST, RequestMode.GET, null, body);
        assertEquals(first.getResponse(), cached.getResponse());
        assertTrue(request(Urls.REPORT_STARTUP_URL, RequestType.FORCE_NETWORK, RequestMode.GET, null, body) instanceof ConnectException);
        // With the server gone, CACHE_FIRST answers from the cache, then fails, and the failure knows the cache answered.
        Result offline = new Result();
        http.asyncRequest(Urls.REPORT_STARTUP_URL, offline, RequestType.CACHE_FIRST, RequestMode.GET, "", null, body);
        assertTrue(offline.await(2).get(0) instanceof PCResponse && offline.answers.get(1) instanceof ConnectException);
        // hasCache takes the bare URL; a URL that was never requested has no entry.
        assertTrue(http.hasCache(Urls.REPORT_STARTUP_URL));
        assertFalse(http.hasCache(Urls.CHECK_ACCOUNT_EXPIRE));
    }

    @Test
    public void oneUsersCachedReplyIsNotShownToAnother() throws Exception {
        // Both users request the identical URL, so only the Cookie header tells the requests
        // apart; CACHE_FIRST's first answer must still carry each user's own id.
        String url = Urls.GET_USER_INFO_URL + "?version=1";
        for (int user : new int[]{201, 202}) {
            // server.login gives a session id for the stored user with that id, which is sent as
            // the session cookie.
            Map<String, String> cookie = Collections.singletonMap("Cookie", Config.COMMON_SESSION_ID + "=" + server.login(server.state.byId("users", user)));
            PCResponse reply = (PCResponse) request(url, RequestType.CACHE_FIRST, RequestMode.GET, cookie, null);
            assertEquals(user, new JSONObject(reply.getResponse()).getJSONObject("data").getInt("userId"));
        }
    }

    @Test
    public void aReplyThatDoesNotFitTheClassIsReportedAsAFailure() throws Exception {
        // The user info's "data" is an object; TeacherList wants a list there.
        Map<String, String> cookie = Collections.singletonMap("Cookie", Config.COMMON_SESSION_ID + "=" + server.login(server.state.byId("users", 201)));
        Result result = new Result();
        // getT fetches the reply and parses it into TeacherList; only onFailure is overridden,
        // since this reply is expected to fail.
        HttpJsonToData.getT(Urls.GET_USER_INFO_URL + "?version=1", TeacherList.class, RequestType.FORCE_NETWORK, "", cookie, null,
                new HttpJsonToData.HttpCallBack<TeacherList>() {
                    public void onFailure(String content) { result.done(content); }
                });
        // The failure arrives as this fixed message text, not as an exception.
        assertEquals("json数据格式错误", result.await());
    }

    @Test
    public void formLogsInAndTheCookieCarriesTheSession() throws Exception {
        Map<String, String> form = new HashMap<>();
        form.put("username", "linmei");
        form.put("password", "teach101");
        PCResponse login = (PCResponse) request(Urls.LOGIN_URL, RequestType.FORCE_NETWORK, RequestMode.POST, null, form);
        // The session id is read from the first Set-Cookie header, between its first '=' and its
        // first ';'.
        String cookie = login.getHeaders().get("Set-Cookie").get(0);
        String sid = cookie.substring(cookie.indexOf('=') + 1, cookie.indexOf(';'));
        // The cookie must use the app's session cookie name and name a session the server has
        // stored.
        assertTrue(cookie.startsWith(Config.COMMON_SESSION_ID + "=") && server.state.sessions.containsKey(sid));

        Map<String, String> headers = Collections.singletonMap("Cookie", Config.COMMON_SESSION_ID + "=" + sid);
        PCResponse expire = (PCResponse) request(Urls.CHECK_ACCOUNT_EXPIRE, RequestType.FORCE_NETWORK, RequestMode.GET, headers, null);
        // The expiry the server returns for that cookie matches the stored session, showing that
        // the cookie identified it.
        assertEquals(server.state.sessions.get(sid).expiryAt, new JSONObject(expire.getResponse()).getLong("expiryAt"));
    }

    @Test
    public void httpErrorReachesOnResponseWithItsCodeAndOwnHostsGoToTheServer() throws Exception {
        // threads[0] records whether doInBackground ran on the main thread; threads[1] records
        // that onResponse ran at all.
        final boolean[] threads = new boolean[2];
        final Result done = new Result();
        RequestCallBackHandler handler = new RequestCallBackHandler() {
            public void onFailure(int statusCode, Exception e) { done.done(e); }

            public Object doInBackground(PCResponse response) {
                threads[0] = Looper.myLooper() == Looper.getMainLooper();
                // The status code returned here becomes the result passed to onResponse.
                return response.getCode();
            }

            public void onResponse(Object result, PCResponse response) { threads[1] = true; done.done(result); }
        };
        http.asyncRequest(Urls.CHECK_ACCOUNT_EXPIRE, handler, RequestType.FORCE_NETWORK, RequestMode.GET, "", null, null);
        // Without a cookie, the expiry check answers 401, and that answer arrives through
        // onResponse, not onFailure.
        assertEquals(401, done.await());
        assertTrue(done.onMain);

        // Cleared so that await returns the second request's answer rather than the first.
        done.answers.clear();
        // Swaps in a different host but keeps the teacher-list path; a 200 answer shows the
        // request still reached this server.
        String ownHost = "https://any.example" + java.net.URI.create(Urls.TEACHER_LIST_URL).getPath();
        http.asyncRequest(ownHost, handler, RequestType.FORCE_NETWORK, RequestMode.GET, "", null, null);
        assertEquals(200, done.await());
        // doInBackground ran off the main thread, while onResponse came back on it.
        assertFalse(threads[0]);
        assertTrue(threads[1] && done.onMain);
    }
}
