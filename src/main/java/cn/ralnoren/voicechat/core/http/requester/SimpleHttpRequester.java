/*
 * Base for API calls that send one JSON POST and hand the outcome to a listener on the main
 * thread. A subclass supplies the URL, op type and params, and doPost wraps the params in a shared
 * envelope with the current user id and client info. The network call then runs on a shared cached
 * pool, where the reply is parsed into a BaseResult. onDumpData turns the body into Data only when
 * the result equals RESULT_SUCCESS. Any exception on the worker becomes a RESULT_FAILED result
 * with null data, and the worker ends by posting one callback through MyApplication.HANDLER.
 */
package cn.ralnoren.voicechat.core.http.requester;

import android.support.annotation.NonNull;
import android.util.Log;

import cn.ralnoren.voicechat.core.Config;
import cn.ralnoren.voicechat.core.MyApplication;
import cn.ralnoren.voicechat.core.http.entity.BaseResult;
import cn.ralnoren.voicechat.core.manager.user.UserManager;
import cn.ralnoren.voicechat.library.util.IOUtils;
import cn.ralnoren.voicechat.library.util.Logger;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 接口请求基类：以JSON POST {op_type, task_id, user_id, client_type, client_version, params}，
 * 返回 {result, msg, data, token}，结果在主线程回调
 */
public abstract class SimpleHttpRequester<Data> {

    /**
     * Shared by all subclasses; a cached pool reuses idle threads and starts new ones as needed,
     * so concurrent requests do not wait behind each other.
     */
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();

    private final OnResultListener<Data> listener;

    public SimpleHttpRequester(@NonNull OnResultListener<Data> listener) {
        this.listener = listener;
    }

    protected abstract String getUrl();

    protected abstract int getOpType();

    /**
     * Defaults to the op type as text, so op type 12 gives task id "12". The same id is passed
     * back in the BaseResult for both success and failure.
     */
    protected String getTaskId() {
        return getOpType() + "";
    }

    protected abstract Data onDumpData(JSONObject jsonObject) throws JSONException;

    protected abstract void onPutParams(Map<String, Object> params);

    /**
     * The body is built on the calling thread, so onPutParams and the user lookup run there. A
     * JSONException while building is rethrown as IllegalArgumentException, and then no request is
     * sent and no callback follows.
     */
    public void doPost() {
        final String taskId = getTaskId();
        final JSONObject body = new JSONObject();
        try {
            Map<String, Object> params = new HashMap<>();
            onPutParams(params);
            JSONObject paramsJson = new JSONObject();
            for (Map.Entry<String, Object> entry : params.entrySet()) {
                // wrap turns maps, collections and arrays into their JSON forms before they are
                // stored under the param's key.
                paramsJson.put(entry.getKey(), JSONObject.wrap(entry.getValue()));
            }
            body.put("op_type", getOpType());
            body.put("task_id", taskId);
            body.put("user_id", MyApplication.getInstance().getManager(UserManager.class).getUser().getUserId());
            body.put("client_type", Config.CLIENT_TYPE);
            body.put("client_version", Config.CLIENT_VERSION);
            body.put("params", paramsJson);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                BaseResult baseResult;
                Data data = null;
                try {
                    JSONObject response = new JSONObject(post(body.toString()));
                    // result is read with getInt, so a reply without it throws and lands in the
                    // catch as a failure. msg and token are optional, defaulting to 0 and null.
                    baseResult = new BaseResult(response.getInt("result"), response.optInt("msg"), taskId, response.optString("token", null));
                    // Data is parsed only on success; on any other result code the listener gets
                    // the server's code with null data.
                    if (baseResult.getResult() == OnResultListener.RESULT_SUCCESS) {
                        data = onDumpData(response);
                    }
                } catch (Exception e) {
                    Logger.log(Log.ERROR, getClass().getSimpleName() + "->doPost()->" + e);
                    // Network, parse and onDumpData errors all end up here as RESULT_FAILED with
                    // msg 0 and no token.
                    baseResult = new BaseResult(OnResultListener.RESULT_FAILED, 0, taskId, null);
                }
                final BaseResult result = baseResult;
                final Data resultData = data;
                // Delivered through the handler rather than on the worker thread, which matches
                // the class contract that results arrive on the main thread.
                MyApplication.HANDLER.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onResult(result, resultData);
                    }
                });
            }
        });
    }

    /**
     * Sends the body as UTF-8 and reads the whole reply into memory before returning it as a
     * string. Connecting fails after 10 s and a read after 15 s without data. getInputStream
     * throws for HTTP error statuses, which doPost then reports as a failure.
     */
    private String post(String body) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(getUrl()).openConnection();
        try {
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(15000);
            connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            OutputStream out = connection.getOutputStream();
            out.write(body.getBytes("UTF-8"));
            out.close();
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            IOUtils.copy(in, bytes);
            in.close();
            return bytes.toString("UTF-8");
        } finally {
            // Runs on success and on every exception, so the connection is released either way.
            connection.disconnect();
        }
    }
}
