/*
 * Wraps the app's HTTP calls (Apache HttpClient) and a small on-device JSON cache. reqPost and
 * reqGet add a token parameter, always for POST and optionally for GET, then send the request and
 * turn the HTTP status or any exception into an int code. Only on 200 do they read the body,
 * optionally cache it with saveJsonToSDCard, and hand it to a DefaultJSONData. A JSON object or
 * array goes to parse; any other text goes to its result field. getJsonDataFromfile reads a cached
 * body back and dispatches it the same way. Both cache methods are static synchronized, so they
 * share the Tools class lock. The rest checks connectivity and external free space and shows a
 * no-network dialog.
 */
package com.cc.maybelline.tools;

import android.app.AlertDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Environment;
import android.util.Log;

import com.cc.maybelline.handler.DefaultJSONData;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map.Entry;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EncodingUtils;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 网络请求工具类
 *
 */
public final class Tools {
    /** 访问成功 */
    public static final int STATUS_OK = 200;
    /** 正在排队 */
    public static final int STATUS_LINEING = 409;
    /** Token Expired */
    public static final int STATUS_TOKEN_EXPIRED = 401;
    /** Forbidden */
    public static final int STATUS_NEED_LOGIN = 403;

    /** 访问超时 */
    public static final int STATUS_TIMEOUT = 40000;
    /** 解析错误 */
    public static final int ANALYSIS_ERROE = 40001;
    /** 其他错误 */
    public static final int OTHER_ERROE = 40002;

    // 访问结果状态
    public static int reust_state = 0;

    /**
     * Used only for the URL scheme error below; the other log calls pass their own tags.
     */
    private static final String TAG = "RequestNet";

    /**
     * post请求
     *
     * @param context
     *            上下文
     * @param urlStr
     *            url地址
     * @param map
     *            post请求需要传递的key-value
     * @param jsonData
     *            包装json处理结果的回调接口对象
     * @param cache
     *            是否缓存
     * @param filename
     *            缓存文件名
     * @return 请求处理后的状态<br>
     *         访问成功：{@value Tools#STATUS_OK}<br>
     *         访问超时：{@value Tools#STATUS_TIMEOUT} <br>
     *         解析失败: {@value Tools#ANALYSIS_ERROE} <br>
     *         其它错误: {@value Tools#OTHER_ERROE} <br>
     */
    public static int reqPost(Context context, String urlStr,
                              HashMap<String, String> map, DefaultJSONData jsonData, boolean cache,
                              String filename) {
        // Ends as the HTTP status, STATUS_TIMEOUT, OTHER_ERROE, or ANALYSIS_ERROE when a 200 body
        // can't be read or parsed. The custom codes 40000 to 40002 lie above the HTTP status
        // range, so they never collide with a passed-through status.
        int messageState;
        // A null or non-http(s) url returns -1, a value outside the documented codes, and leaves
        // reust_state untouched.
        if (urlStr == null
                || !(urlStr.startsWith("http://") || urlStr
                .startsWith("https://"))) {
            Log.e(TAG, "协议错误！url应以\"http://\"开头，或以\"https://\"开头");
            return -1;
        }

        Log.e("post请求url", urlStr);

        // A null map is replaced so the token can still be added. A caller's map is changed in
        // place, and any "token" entry it already holds is overwritten.
        if (map == null) {
            map = new HashMap<String, String>();
        }
        // 加入token
        map.put("token", PublicParams.getToken(context));
        // 请求key-value集合
        ArrayList<BasicNameValuePair> pairs = new ArrayList<BasicNameValuePair>();
        // Each entry becomes one form pair, in HashMap iteration order. Keys equal to token or
        // ending in password (any case) are masked as *** in the log only; the request still
        // carries the real value.
        for (Iterator<Entry<String, String>> it = map.entrySet().iterator(); it
        		.hasNext();) {
            Entry<String, String> m = it.next();
            // token与密码不写入日志
            Log.e("m.getKey()", m.getKey() + " "
                    + ("token".equals(m.getKey()) || m.getKey().toLowerCase().endsWith("password") ? "***" : m.getValue()));
            pairs.add(new BasicNameValuePair(m.getKey(), m.getValue()));
        }
        // 获取HttpPost对象
        HttpPost httppost = new HttpPost(urlStr);
        HttpResponse response = null;
        String buffData;
        httppost.setHeader("User-Agent", "android");

        // Connecting is limited to 60000 ms, while a socket timeout of 0 lets a slow response be
        // waited on without limit.
        HttpParams httpParameters = new BasicHttpParams();
        // Set the timeout in milliseconds until a connection is established.
        // The default value is zero, that means the timeout is not used.
        int timeoutConnection = 60000;
        HttpConnectionParams.setConnectionTimeout(httpParameters,
                timeoutConnection);
        // Set the default socket timeout (SO_TIMEOUT)
        // in milliseconds which is the timeout for waiting for data.
        int timeoutSocket = 0;
        HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);
        // A new client is built for every call, so no connections or cookies carry over between
        // requests.
        HttpClient httpClient = new DefaultHttpClient(httpParameters);

        try {
            // 设置字符集
            UrlEncodedFormEntity p_entity = new UrlEncodedFormEntity(pairs,
                    "UTF-8");
            httppost.setEntity(p_entity);

            Log.i("post请求start", "connect");
            response = httpClient.execute(httppost);
            Log.i("post请求end", "end connect");

            Log.e("post请求statu", response.getStatusLine().getStatusCode() + "");
            // 判断请求是否成功
            switch (response.getStatusLine().getStatusCode()) {
                case STATUS_OK:
                    messageState = STATUS_OK;
                    break;
                case STATUS_TOKEN_EXPIRED:
                    messageState = STATUS_TOKEN_EXPIRED;
                    break;
                case STATUS_NEED_LOGIN:
                    messageState = STATUS_NEED_LOGIN;
                    break;
                default:
                    messageState = response.getStatusLine().getStatusCode();
                    break;

            }
        } catch (SocketTimeoutException e1) {
            e1.printStackTrace();
            messageState = STATUS_TIMEOUT;
        } catch (Exception e1) {
            e1.printStackTrace();
            messageState = OTHER_ERROE;
        }

        if (messageState == STATUS_OK) {
            try {
                // 获取返回数据
                buffData = EntityUtils.toString(response.getEntity(), "UTF-8")
                        .trim();
                // Caching happens before parsing, so a body that later fails to parse is still
                // written under filename.
                if (cache) {
                    saveJsonToSDCard(buffData, filename);
                }
                Log.e("buffData", buffData);
                if (jsonData != null) {

                    // Dispatches on the first character. '{' goes to parse(JSONObject) and '[' to
                    // parse(JSONArray); anything else, including an empty body, is stored raw in
                    // jsonData.result. A JSON syntax error or an exception thrown by parse turns
                    // the status into ANALYSIS_ERROE.
                    if (buffData.startsWith("{")) {
                        JSONObject jo = new JSONObject(buffData);
                        jsonData.parse(jo);
                    } else if (buffData.startsWith("[")) {
                        JSONArray jo = new JSONArray(buffData);
                        jsonData.parse(jo);
                    } else {
                        jsonData.result = buffData;
                    }
                }

            } catch (Exception e1) {
                e1.printStackTrace();
                messageState = ANALYSIS_ERROE;
            }

        }
        // reust_state is one static shared by all callers, so it holds the outcome of whichever
        // reqPost or reqGet finished last.
        reust_state = messageState;
        return messageState;
    }

    /**
     * get请求
     *
     * @param context
     *            上下文
     * @param url
     *            url地址
     * @param map
     *            get请求需要传递的key-value
     * @param jsonData
     *            包装json处理结果的回调接口对象
     * @param needToken
     *            是否加入token
     * @param cache
     *            是否缓存
     * @param filename
     *            缓存文件名
     * @return 请求处理后的状态<br>
     *         访问成功：{@value Tools#STATUS_OK}<br>
     *         解析失败: {@value Tools#ANALYSIS_ERROE} <br>
     *         其它错误: {@value Tools#OTHER_ERROE} <br>
     */
    public static int reqGet(Context context, String url,
                             HashMap<String, String> map, DefaultJSONData jsonData, boolean needToken,
                             boolean cache, String filename) {
        int messageState;
        if (map == null) {
            map = new HashMap<String, String>();
        }
        // 加入token
        if (needToken) {
            map.put("token", PublicParams.getToken(context));
        }
        // 请求参数
        StringBuffer params = new StringBuffer();

        // Builds url, a separator, then key=value& for each entry, and finally drops the last
        // character. The separator is & when url already has a query. Example: url "list" with map
        // {k: "v w"} gives "list?k=v%20w&", then "list?k=v%20w". With an empty map the dropped
        // character is the separator itself, giving back url. Only values pass through Uri.encode;
        // keys are appended as they are.
        params.append(url).append(url.contains("?") ? "&" : "?");
        for (Iterator<Entry<String, String>> it = map.entrySet().iterator(); it
        		.hasNext();) {
            Entry<String, String> m = it.next();
            // token与密码不写入日志
            Log.e("m.getKey()", m.getKey() + " "
                    + ("token".equals(m.getKey()) || m.getKey().toLowerCase().endsWith("password") ? "***" : m.getValue()));
            params.append(m.getKey()).append("=").append(Uri.encode(m.getValue()))
                    .append("&");
        }
        String getUrl = params.substring(0, params.length() - 1);
        // 含token时只记录不带参数的地址
        Log.e("get---url", needToken ? url : getUrl);
        HttpGet httpget = new HttpGet(getUrl);
        httpget.setHeader("User-Agent", "android");

        HttpClient httpClient;
        HttpResponse response = null;
        String buffData;
        HttpEntity entity;
        InputStream is;
        StringBuffer stringBuffer;
        BufferedReader bufferedReader;
        String inputLine;

        // Built with default parameters, so none of the connect or socket timeouts set in reqPost
        // apply here.
        httpClient = new DefaultHttpClient();

        try {
            Log.i("99", "connect");
            response = httpClient.execute(httpget);
            Log.i("99", "end connect");

            int statusCode = response.getStatusLine().getStatusCode();
            Log.e("statusCode", statusCode + "");
            // 判断请求是否成功
            switch (statusCode) {
                case STATUS_OK:// 请求成功
                    messageState = STATUS_OK;
                    break;
                case STATUS_TOKEN_EXPIRED:
                    messageState = STATUS_TOKEN_EXPIRED;
                    break;
                case STATUS_NEED_LOGIN:
                    messageState = STATUS_NEED_LOGIN;
                    break;
                default:
                    messageState = statusCode;
                    break;
            }

        } catch (UnsupportedEncodingException e1) {
            e1.printStackTrace();
            messageState = OTHER_ERROE;
        } catch (ClientProtocolException e1) {
            e1.printStackTrace();
            messageState = OTHER_ERROE;
        } catch (IOException e1) {
            e1.printStackTrace();
            messageState = OTHER_ERROE;
        }

        if (messageState == STATUS_OK) {
            try {
                // 获取返回数据
                entity = response.getEntity();
                is = entity.getContent();
                stringBuffer = new StringBuffer();
                // Lines are read with the platform default charset and appended without their line
                // breaks, so a multi-line body arrives as one line. Unlike reqPost, the text is
                // not trimmed.
                bufferedReader = new BufferedReader(
                        new InputStreamReader(is));

                while ((inputLine = bufferedReader.readLine()) != null) {
                    stringBuffer.append(inputLine);
                }

                Log.e("Get请求返回数据：：", stringBuffer.toString());
                buffData = stringBuffer.toString();
                // As in reqPost, the cache is written before parsing.
                if (cache) {
                    saveJsonToSDCard(buffData, filename);
                }

                if (jsonData != null) {

                    // Same first-character dispatch as reqPost; any read or parse failure becomes
                    // ANALYSIS_ERROE.
                    if (buffData.startsWith("{")) {
                        JSONObject jo = new JSONObject(stringBuffer.toString());
                        jsonData.parse(jo);
                    } else if (buffData.startsWith("[")) {
                        JSONArray jo = new JSONArray(stringBuffer.toString());
                        jsonData.parse(jo);
                    } else {
                        jsonData.result = buffData;
                    }
                    messageState = STATUS_OK;
                }

            } catch (Exception e1) {
                e1.printStackTrace();
                messageState = ANALYSIS_ERROE;
            }
        }
        reust_state = messageState;
        return messageState;
    }



    /**
     * 缓存json至本地文件
     *
     * @param data
     *            json数据
     * @param filename
     *            文件名
     */
    public static synchronized void saveJsonToSDCard(String data,
                                                     String filename) {
        // Being synchronized on Tools.class, a save can't interleave with another save or with
        // getJsonDataFromfile. The write is skipped whenever external storage isn't mounted; the
        // target itself is the fixed app directory below.
        String sdStatus = Environment.getExternalStorageState();
        if (!sdStatus.equals(Environment.MEDIA_MOUNTED)) { // 检测sd是否可用
            return;
        }

        // The same directory getJsonDataFromfile reads from, created on first use.
        String sdPath = "/data/data/com.cc.maybelline/files/";
        File path = new File(sdPath);
        if (!path.exists()) {
            path.mkdirs();
        }

        // createNewFile does nothing if the file exists, and FileOutputStream then truncates it,
        // so each save replaces the previous content for that filename.
        File jsonFlie = new File(path, filename);
        try {
            jsonFlie.createNewFile();
        } catch (IOException e1) {
            e1.printStackTrace();
        }

        FileOutputStream outStream;
        try {
            outStream = new FileOutputStream(jsonFlie);
            // getBytes uses the platform default charset. Any write error is only printed; the
            // caller gets no signal.
            outStream.write(data.getBytes());
            outStream.flush();
            outStream.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 从本地缓存文件中获取json数据
     *
     * @param url
     *            缓存文件名，后四位换成".txt"
     * @return json数据
     */
    public static synchronized String getJsonDataFromfile(Context context,
                                                          String url, DefaultJSONData jsonData) {
        // Stays "" when the file is missing or unreadable, so "" means nothing cached. Being
        // synchronized on Tools.class, a read can't overlap a save.
        String res = "";
        try {
            String sdPath = "/data/data/com.cc.maybelline/files/";
            File path = new File(sdPath);
            if (!path.exists()) {
                path.mkdirs();
            }
            // Replaces the last four characters of url with ".txt", so "list.php" becomes
            // "list.txt". A url shorter than four characters throws, and the catch turns that into
            // a "" result.
            url = url.substring(0, url.length() - 4) + ".txt";
            File json = new File(path, url);
            FileInputStream fis = new FileInputStream(json);
            // For a file stream, available() reports the bytes left, so the whole file is read
            // into one buffer and decoded as UTF-8.
            int length = fis.available();
            byte[] buffer = new byte[length];
            fis.read(buffer);
            res = EncodingUtils.getString(buffer, "UTF-8");

            // Same dispatch as the request methods. If parsing throws, res already holds the text
            // and is still returned.
            if (jsonData != null) {
                if (res.startsWith("{")) {
                    JSONObject jo = new JSONObject(res);
                    jsonData.parse(jo);
                } else if (res.startsWith("[")) {
                    JSONArray jo = new JSONArray(res);
                    jsonData.parse(jo);
                } else {
                    jsonData.result = res;
                }
            }
            fis.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return res;
    }

    /**
     * 网络错误，弹出提示框
     *
     * @param con
     *            上下文
     */
    public static void netError(final Context con) {

        // Needs a Context able to show windows, normally an Activity, and a call from the UI
        // thread. The null button listener just dismisses the dialog.
        AlertDialog.Builder adb = new AlertDialog.Builder(con);
        adb.setTitle("温馨提示");
        adb.setMessage("没有网络");
        adb.setPositiveButton("确定",
                null);
        adb.show();
    }

    /**
     * 检测网络连接情况
     *
     * @param mContext
     *            上下文
     * @return 是否有网络连接
     */
    public static boolean isAccessNetwork(Context mContext) {
        boolean isAccess;
        ConnectivityManager connectivityManager = (ConnectivityManager) mContext
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // True only when an active network exists and reports itself available; no active network
        // gives false rather than an exception.
        if (connectivityManager.getActiveNetworkInfo() != null
                && connectivityManager.getActiveNetworkInfo().isAvailable())
            isAccess = true;
        else
            isAccess = false;
        return isAccess;
    }

    /**
     * 获取SDCard剩余大小
     *
     * @return SDCard剩余大小
     */
    public static long getSDSize() {
        // Free bytes on external storage are block size times available blocks, e.g. 4096 × 250000
        // = 1,024,000,000. Returns -1 when not mounted, which makes UpdateApp.getPath's space
        // check fail and fall back to internal storage.
        if (Environment.MEDIA_MOUNTED.equals(Environment
                .getExternalStorageState())) {
            File pathFile = Environment.getExternalStorageDirectory();
            String path = pathFile.getPath();
            android.os.StatFs statfs = new android.os.StatFs(path);
            // 获取每个Block的大小
            long nBlockSize = statfs.getBlockSize();
            // 获取可供程序使用的Block的数量
            long nAvailableBlocks = statfs.getAvailableBlocks();

            return nBlockSize * nAvailableBlocks;
        }
        return -1;
    }

}
