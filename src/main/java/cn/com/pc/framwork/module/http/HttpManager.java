/*
 * Runs every HTTP call of the app through one OkHttp client owned by the instance that
 * Builder.build creates. The asyncRequest family queues a Task on a shared thread pool, and
 * deliver posts its response or exception to the UI thread; the sync methods do the same steps on
 * the caller's thread. Each call passes through request(), which applies toServer and the default
 * and then the per-call headers, and execute(), which reads the whole body and may store it in a
 * file named by cacheFile. readCache and writeCache share one binary layout, and lastCache
 * remembers each url's latest file for hasCache.
 */
package cn.com.pc.framwork.module.http;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;

import com.squareup.okhttp.Headers;
import com.squareup.okhttp.HttpUrl;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.MultipartBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import cn.com.pc.framwork.utils.operation.MD5Utils;

/**
 * HTTP client of the app. Requests run off the UI thread; callbacks arrive on the UI thread.
 * GET sends the body map as query parameters, POST as a form. Successful GETs (and POSTs that
 * may be read from the cache) are kept in a disk cache, per session cookie, read by CACHE_FIRST and NETWORK_FIRST.
 * With the system property modern.server set, requests to the app's own hosts go to that server.
 */
public class HttpManager {

    public enum RequestType {
        /** Network only. */
        FORCE_NETWORK,
        /** The cached response at once if there is one, then the network's (asyncRequest answers twice). */
        CACHE_FIRST,
        /** The network, and the cached response when the network fails. */
        NETWORK_FIRST
    }

    public enum RequestMode {GET, POST}

    public enum RequestMediaType {
        FILE("application/octet-stream"), IMAGE_JPG("image/jpeg");

        /**
         * The content type handed to MediaType.parse for the file part of an upload.
         */
        private final String type;

        RequestMediaType(String type) {
            this.type = type;
        }
    }

    public interface RequestCallBack {
        void onReceiveResponse(PCResponse response);

        void onReceiveFailure(Exception e);
    }

    /**
     * A whole response held in memory (status code, headers and body bytes), built the same way
     * from the network and from a cache file, so callers cannot tell which source it came from.
     */
    public static class PCResponse {
        private final int code;
        private final Map<String, List<String>> headers;
        private final byte[] bytes;

        PCResponse(int code, Map<String, List<String>> headers, byte[] bytes) {
            this.code = code;
            // Header names are case-insensitive: "Set-Cookie" finds "set-cookie" too.
            this.headers = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
            this.headers.putAll(headers);
            this.bytes = bytes;
        }

        public int getCode() {
            return code;
        }

        public Map<String, List<String>> getHeaders() {
            return headers;
        }

        public byte[] getBytes() {
            return bytes;
        }

        /**
         * Each call gives a fresh stream over the same bytes, so the body can be read any number
         * of times.
         */
        public InputStream getInputStream() {
            return new ByteArrayInputStream(bytes);
        }

        /**
         * Decodes with the charset of the first Content-Type value: "text/html; charset=GBK" gives
         * GBK, and a missing header or charset parameter falls back to UTF-8.
         */
        public String getResponse() {
            List<String> type = headers.get("Content-Type");
            MediaType mediaType = type == null ? null : MediaType.parse(type.get(0));
            Charset charset = mediaType == null || mediaType.charset() == null ? Charset.forName("UTF-8") : mediaType.charset();
            return new String(bytes, charset);
        }
    }

    /**
     * Until build runs, getInstance and getPartHeaders return null, and cancelRequest and
     * deleteCache do nothing.
     */
    public static class Builder {
        private final Application application;
        private Map<String, String> headers;

        public Builder(Application application) {
            this.application = application;
        }

        /** No HTTP DNS service stands behind the CDN hosts here: hosts resolve as usual. */
        public Builder setHttpCDNEnable(boolean enable, List<String> domains, String switchKey) {
            return this;
        }

        public Builder setHeaders(Map<String, String> headers) {
            this.headers = headers;
            return this;
        }

        /** Requests keep the scheme their URL names. */
        public Builder setHttps(boolean https) {
            return this;
        }

        /**
         * Each build replaces the shared instance and the default headers; the cache lives under
         * http in the app's cache directory, and the application is then passed to
         * SessionManager.register.
         */
        public HttpManager build() {
            partHeaders = headers;
            instance = new HttpManager(new File(application.getCacheDir(), "http"));
            SessionManager.register(application);
            return instance;
        }
    }

    /**
     * Work that yields a response or throws; async and syncUpload run it and route either outcome
     * to the callback.
     */
    private interface Task {
        PCResponse run() throws Exception;
    }

    private static HttpManager instance;
    private static Map<String, String> partHeaders;
    /**
     * Package-visible so that RequestCallBackHandler runs its background work on the same pool. A
     * cached pool starts threads as needed and reuses idle ones, so requests do not queue behind
     * each other.
     */
    static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();
    private static final MediaType FORM = MediaType.parse("application/x-www-form-urlencoded; charset=UTF-8");

    private final OkHttpClient client = new OkHttpClient();
    private final File cacheDir;
    /** url → the cache file of its latest request, for hasCache. */
    private final Map<String, File> lastCache = new ConcurrentHashMap<>();

    private HttpManager(File cacheDir) {
        this.cacheDir = cacheDir;
    }

    public static HttpManager getInstance() {
        return instance;
    }

    /** The default headers every request carries. */
    public static Map<String, String> getPartHeaders() {
        return partHeaders;
    }

    /** Mofang's net-speed monitor is not part of this build: nothing to switch. */
    public static void setMFNetSpeedMonitorEnable(boolean enable) {
    }

    /**
     * Cancels the calls in flight whose request carries this tag, as set in request(); a cancelled
     * call fails with an IOException, which its callback hears as a failure.
     */
    public static void cancelRequest(String tag) {
        if (instance != null) {
            instance.client.cancel(tag);
        }
    }

    /**
     * Deletes every file in the cache directory. lastCache keeps the paths, but hasCache checks
     * that the file exists, so it answers false afterwards.
     */
    public static void deleteCache() {
        File[] files = instance == null ? null : instance.cacheDir.listFiles();
        if (files != null) {
            for (File file : files) {
                file.delete();
            }
        }
    }

    /** Whether the latest request of url (with its body and session) has a cached response. */
    public boolean hasCache(String url) throws IOException {
        // Only requests made since this instance was built are known: a url not sent since then
        // gives false, even when an older file is on disk.
        File cache = lastCache.get(url);
        return cache != null && cache.exists();
    }

    /**
     * Runs on a pool thread. For CACHE_FIRST with a cache file, the callback first gets the cached
     * response and then the network's response or failure, posted to the UI thread in that order.
     */
    public void asyncRequest(final String url, RequestCallBack callBack, final RequestType type, final RequestMode mode,
                             final String tag, final Map<String, String> headers, final Map<String, String> body) {
        async(callBack, () -> {
            File cache = cacheFile(mode, url, headers, body);
            if (type == RequestType.CACHE_FIRST && cache.exists()) {
                deliver(callBack, readCache(cache), null);
            }
            return syncRequest(url, type, mode, tag, headers, body);
        });
    }

    /**
     * Same as a FORCE_NETWORK asyncRequest; the response's getInputStream reads the bytes.
     */
    public void asyncRequestForInputStream(String url, RequestCallBack callBack, RequestMode mode, String tag,
                                           Map<String, String> headers, Map<String, String> body) {
        asyncRequest(url, callBack, RequestType.FORCE_NETWORK, mode, tag, headers, body);
    }

    public void asyncRequestForBytes(String url, RequestCallBack callBack, RequestMode mode, String tag,
                                     Map<String, String> headers, Map<String, String> body) {
        asyncRequest(url, callBack, RequestType.FORCE_NETWORK, mode, tag, headers, body);
    }

    public void asyncRequestWithFile(String field, String fileName, String url, RequestCallBack callBack,
                                     RequestMediaType mediaType, byte[] data, String tag,
                                     Map<String, String> headers, Map<String, String> body) {
        // The data is wrapped here on the calling thread; the upload itself runs on the pool.
        RequestBody file = RequestBody.create(MediaType.parse(mediaType.type), data);
        async(callBack, () -> upload(field, fileName, url, file, tag, headers, body));
    }

    public void asyncRequestWithFile(String field, String fileName, String url, RequestCallBack callBack,
                                     RequestMediaType mediaType, File data, String tag,
                                     Map<String, String> headers, Map<String, String> body) {
        // The file is read when the request body is written, on the pool thread, not here.
        RequestBody file = RequestBody.create(MediaType.parse(mediaType.type), data);
        async(callBack, () -> upload(field, fileName, url, file, tag, headers, body));
    }

    /** POSTs content as the given media type; the body map goes into the query. */
    public void asyncRequestWithContent(String mediaType, String content, String url, String tag,
                                        Map<String, String> headers, Map<String, String> body, RequestCallBack callBack) {
        // The request, with toServer and the headers applied, is built now on the calling thread,
        // so later changes to the header maps do not reach it; its response is never cached.
        Request request = request(withQuery(url, body), tag, headers)
                .post(RequestBody.create(MediaType.parse(mediaType.trim()), content)).build();
        async(callBack, () -> execute(request, null));
    }

    /**
     * Blocks until the response arrives; asyncRequest calls it on a pool thread.
     */
    public PCResponse syncRequest(String url, RequestType type, RequestMode mode, String tag,
                                  Map<String, String> headers, Map<String, String> body) throws IOException {
        File cache = cacheFile(mode, url, headers, body);
        // Recorded before sending, so hasCache follows this request even when it fails.
        lastCache.put(url, cache);
        Request.Builder builder = mode == RequestMode.POST
                ? request(url, tag, headers).post(RequestBody.create(FORM, encode(body)))
                : request(withQuery(url, body), tag, headers);
        try {
            // Every successful GET is cached, whatever the type; a POST is cached only when its
            // type is not FORCE_NETWORK.
            return execute(builder.build(), mode == RequestMode.GET || type != RequestType.FORCE_NETWORK ? cache : null);
        } catch (IOException e) {
            // Only an IOException, where no response came, falls back to the cache. An HTTP error
            // status is returned as a response and is never replaced by the cached one.
            if (type == RequestType.NETWORK_FIRST && cache.exists()) {
                return readCache(cache);
            }
            throw e;
        }
    }

    /** Returns null when the upload fails; the callback, if any, hears the outcome too. */
    public PCResponse syncRequestWithFile(String field, String fileName, String url, RequestCallBack callBack,
                                          RequestMediaType mediaType, File data, String tag,
                                          Map<String, String> headers, Map<String, String> body) {
        return syncUpload(callBack, () -> upload(field, fileName, url,
                RequestBody.create(MediaType.parse(mediaType.type), data), tag, headers, body));
    }

    public PCResponse syncRequestWithFile(String field, String fileName, String url, RequestCallBack callBack,
                                          RequestMediaType mediaType, byte[] data, String tag,
                                          Map<String, String> headers, Map<String, String> body) {
        return syncUpload(callBack, () -> upload(field, fileName, url,
                RequestBody.create(MediaType.parse(mediaType.type), data), tag, headers, body));
    }

    /**
     * Runs on the calling thread, but the callback still hears on the UI thread, possibly after
     * this method has returned.
     */
    private PCResponse syncUpload(RequestCallBack callBack, Task task) {
        try {
            PCResponse response = task.run();
            deliver(callBack, response, null);
            return response;
        } catch (Exception e) {
            deliver(callBack, null, e);
            return null;
        }
    }

    private PCResponse upload(String field, String fileName, String url, RequestBody file, String tag,
                              Map<String, String> headers, Map<String, String> body) throws IOException {
        // Form fields come first, then the file part under field with fileName; a null field value
        // is sent as the text null.
        MultipartBuilder multipart = new MultipartBuilder().type(MultipartBuilder.FORM);
        if (body != null) {
            for (Map.Entry<String, String> e : body.entrySet()) {
                multipart.addFormDataPart(e.getKey(), String.valueOf(e.getValue()));
            }
        }
        multipart.addFormDataPart(field, fileName, file);
        return execute(request(url, tag, headers).post(multipart.build()).build(), null);
    }

    private void async(final RequestCallBack callBack, final Task task) {
        // Delivers once per task; the cached answer of a CACHE_FIRST request is delivered
        // separately, inside the task.
        EXECUTOR.execute(() -> {
            try {
                deliver(callBack, task.run(), null);
            } catch (Exception e) {
                deliver(callBack, null, e);
            }
        });
    }

    /**
     * Posts to the main looper, so callbacks always run on the UI thread, after the worker has
     * moved on. A null callback lets a request go unheard; a null e selects onReceiveResponse.
     */
    private static void deliver(final RequestCallBack callBack, final PCResponse response, final Exception e) {
        if (callBack == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(() -> {
            if (e == null) {
                callBack.onReceiveResponse(response);
            } else {
                callBack.onReceiveFailure(e);
            }
        });
    }

    private Request.Builder request(String url, String tag, Map<String, String> headers) {
        Request.Builder builder = new Request.Builder().url(toServer(url)).tag(tag);
        // Default headers first, per-call headers second: header() replaces any value of the same
        // name, so a per-call header overrides a default one. Entries with null values are
        // skipped.
        for (Map<String, String> map : new Map[]{partHeaders, headers}) {
            if (map != null) {
                for (Map.Entry<String, String> e : map.entrySet()) {
                    if (e.getValue() != null) {
                        builder.header(e.getKey(), e.getValue());
                    }
                }
            }
        }
        return builder;
    }

    private PCResponse execute(Request request, File cache) throws IOException {
        Response response = client.newCall(request).execute();
        // Reads the whole body into memory and keeps the code and headers whatever the status.
        PCResponse pcResponse = new PCResponse(response.code(), response.headers().toMultimap(), response.body().bytes());
        // Only 2xx responses are written, so an error page never overwrites a good cached answer.
        if (cache != null && response.isSuccessful()) {
            writeCache(cache, pcResponse);
        }
        return pcResponse;
    }

    /** The setting's server in place of an own host (any *.example or *.imofan.com host, or the server's host). */
    public static String toServer(String url) {
        String server = System.getProperty("modern.server");
        HttpUrl parsed = HttpUrl.parse(url);
        if (server == null || parsed == null) {
            return url;
        }
        HttpUrl base = HttpUrl.parse(server);
        // The server's own host is accepted as well, so a URL already built from Config stays on
        // the server.
        if (!parsed.host().endsWith(".example") && !parsed.host().endsWith(".imofan.com") && !parsed.host().equals(base.host())) {
            return url;
        }
        return parsed.newBuilder().scheme(base.scheme()).host(base.host()).port(base.port()).build().toString();
    }

    private static String withQuery(String url, Map<String, String> body) {
        String query = encode(body);
        return query.isEmpty() ? url : url + (url.contains("?") ? "&" : "?") + query;
    }

    /**
     * Form-encodes in the map's iteration order, as UTF-8 with spaces as +: {q="a b", n=null}
     * gives q=a+b&n=null. A null or empty map gives the empty string.
     */
    private static String encode(Map<String, String> body) {
        StringBuilder sb = new StringBuilder();
        if (body != null) {
            try {
                for (Map.Entry<String, String> e : body.entrySet()) {
                    sb.append(sb.length() == 0 ? "" : "&").append(URLEncoder.encode(e.getKey(), "UTF-8"))
                            .append('=').append(URLEncoder.encode(String.valueOf(e.getValue()), "UTF-8"));
                }
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
        return sb.toString();
    }

    private File cacheFile(RequestMode mode, String url, Map<String, String> headers, Map<String, String> body) {
        String cookie = headers == null ? null : headers.get("Cookie");
        return new File(cacheDir, MD5Utils.digest2Str(mode + " " + url + "?" + encode(body) + " " + cookie));
    }

    /**
     * Reads the layout that writeCache writes: an int status, an int count of header pairs, each
     * pair as two UTF strings, an int body length, then the body bytes.
     */
    private static PCResponse readCache(File file) throws IOException {
        try (DataInputStream in = new DataInputStream(new FileInputStream(file))) {
            int code = in.readInt();
            Headers.Builder headers = new Headers.Builder();
            for (int n = in.readInt(); n > 0; n--) {
                headers.add(in.readUTF(), in.readUTF());
            }
            byte[] bytes = new byte[in.readInt()];
            in.readFully(bytes);
            return new PCResponse(code, headers.build().toMultimap(), bytes);
        }
    }

    private static void writeCache(File file, PCResponse response) throws IOException {
        // Writes to a temp file in the same directory and renames it over the target, so a reader
        // does not see a half-written entry.
        file.getParentFile().mkdirs();
        File tmp = File.createTempFile(file.getName(), ".tmp", file.getParentFile());
        try (DataOutputStream out = new DataOutputStream(new FileOutputStream(tmp))) {
            out.writeInt(response.code);
            // Counts one pair per header value, since a name with several values is written once
            // per value.
            int n = 0;
            for (List<String> values : response.headers.values()) {
                n += values.size();
            }
            out.writeInt(n);
            for (Map.Entry<String, List<String>> e : response.headers.entrySet()) {
                for (String value : e.getValue()) {
                    out.writeUTF(e.getKey());
                    out.writeUTF(value);
                }
            }
            out.writeInt(response.bytes.length);
            out.write(response.bytes);
        }
        if (!tmp.renameTo(file)) {
            tmp.delete();
        }
    }
}
