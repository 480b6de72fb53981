/*
 * Sends microblog posts and login requests to one HTTP endpoint and turns the server's numeric
 * reply into a small status code for the caller. sendWeibo is the only public entry point. It
 * stores the Context in a static field that uploadPicture, getVersion and getUserId all read, so
 * none of them may run before it. Type 204 goes through uploadPicture as a hand-built multipart
 * request carrying temp.jpg from app storage. Types 201 and 202 go through the shared static
 * DefaultHttpClient as urlencoded forms. Each path yields a server code, 16 for HTTP 500 or -1 on
 * failure, and sendWeibo maps it to its return value.
 */
package com.dradenix.mjweathe;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import java.io.BufferedInputStream;
import java.io.DataOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.params.ConnRoutePNames;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;

public final class WeiboApi {
    // 定义http DefaultHttpClient
    private static DefaultHttpClient httpClient = new DefaultHttpClient();
    

    // 用户配置
    private static WidgetPrefs userPrefs;

    /**
     * Static, so it holds the Context of the most recent sendWeibo call.
     */
    private static Context appContext;

    /**
     * 发送图片微博
     * 
     * @param urlStr
     *            接收请求的url
     * @param textMap
     *            文本参数
     * @param fileName
     *            图片路径
     * @return 服务端返回的结果码
     */

    private static int uploadPicture(String urlStr,
            Map<String, String> textMap, String fileName) throws MalformedURLException {
        // 定义边界串 此串在内容中不可重复
        String BOUNDARY = "--www.weather-upload.example--";
        // 定义 http request
        HttpURLConnection conn = null;
        // 定义往服务端写结果的流
        DataOutputStream dos = null;
        // 读取服务端返回的结果的流
        InputStream is = null;
        // 定义接收请求的url
        URL url = new URL(urlStr);
        try {
            // 设置代理

            String proxyName = android.net.Proxy.getDefaultHost();
            // Connects directly when on Wi-Fi or when no system proxy host is set; otherwise it
            // routes through the default HTTP proxy host and port.
            if (AppUtils.isWifi(appContext) || proxyName == null) {
                conn = (HttpURLConnection) url.openConnection();

            } else {
                conn = (HttpURLConnection) url.openConnection(new java.net.Proxy(
                        java.net.Proxy.Type.HTTP, new InetSocketAddress(
                                        android.net.Proxy.getDefaultHost(),
                                        android.net.Proxy.getDefaultPort())));
            }

            // Output must be enabled before getOutputStream is called below. Caches are off
            // because every post is different.
            conn.setDoInput(true);
            conn.setDoOutput(true);
            conn.setUseCaches(false);
            // 设置请求的http方法此处为post
            conn.setRequestMethod("POST");
            // 统一http连接，保持keep alive
            conn.setRequestProperty("Connection", "Keep-Alive");

            conn.setRequestProperty("Charset", "UTF-8");
            // The boundary declared here must match the one written before each part below, or the
            // server cannot split the body.
            conn.setRequestProperty("Content-Type", "Multipart/form-data"
                        + ";boundary=" + BOUNDARY);

            // 将文本参数加入到输出流中
            StringBuilder sb = new StringBuilder();
            // Each text field becomes one part: a boundary line, a Content-Disposition with the
            // field name, a blank line, the value, then CRLF. For example, Platform=1 yields
            // --BOUNDARY, then name="Platform", then a blank line and 1.
            for (Map.Entry<String, String> entry : textMap.entrySet()) {
                sb.append("--");
                sb.append(BOUNDARY);
                sb.append("\r\n");
                sb.append("Content-Disposition: form-data; name=\""
                        + entry.getKey() + "\"\r\n\r\n");
                // Only the Status text is URL-encoded; the other fields are written as given.
                if (entry.getKey() == "Status") {
                    sb.append(URLEncoder.encode(entry.getValue(), "utf-8"));
                } else {
                    sb.append(entry.getValue());
                }
                sb.append("\r\n");
            }

            dos = new DataOutputStream(conn.getOutputStream());

            dos.write(sb.toString().getBytes());

            BufferedInputStream bis = new BufferedInputStream(
                    new FileInputStream(fileName));

            // The picture is read into one buffer sized by available(), which for a local file is
            // its remaining length.
            int length = bis.available();
            byte[] buf = new byte[length];

            if (length != bis.read(buf)) {
                buf = null;

            }
            bis.close();
            sb = new StringBuilder();

            sb.append("--");
            sb.append(BOUNDARY);
            sb.append("\r\n");

            // The file part goes after the text parts, under the field name Pic with the filename
            // temp.jpg and type image/jpg, followed by the raw bytes.
            sb.append("Content-Disposition: form-data;");
            sb.append("name=\"Pic\";filename=\"temp.jpg\"" + "\r\n");
            sb.append("Content-Type: image/jpg\r\n\r\n");

            System.out.println(sb.toString());
            dos.write(sb.toString().getBytes());

            dos.write(buf, 0, buf.length);

            dos.write("\r\n".getBytes());
            // The closing boundary needs the trailing "--" to end the body. flush pushes
            // everything out before getResponseCode waits for the reply.
            byte[] end_data = ("--" + BOUNDARY + "--" + "\r\n").getBytes();
            dos.write(end_data);
            dos.flush();
            // 读取
            int ch;
            int resultCode = -1;
            // On HTTP 200 the body is read byte by byte as chars, trimmed and parsed, so a body of
            // "0\n" gives 0. HTTP 500 becomes 16, which sendWeibo maps to -5. Any other status
            // gives -1.
            int code = conn.getResponseCode();
            if (code == 200) { // 正常响应
                is = conn.getInputStream();
                StringBuilder b = new StringBuilder();
                while ((ch = is.read()) != -1) {
                    b.append((char) ch);
                }
                resultCode = Integer.valueOf(b.toString().trim());
                return resultCode;
            } else if (code == 500) {
                resultCode = 16;
                return resultCode;
            } else {
                return -1;
            }
        } catch (Exception e) {

        } finally {
            if (dos != null) {
                try {
                    dos.close();
                } catch (IOException e) {

                }
            }
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {

                }
            }
            conn.disconnect();
        }
        // Reached only after an exception was caught, including a non-numeric body at the parse
        // above. The finally block has already closed the streams and disconnected.
        return -1;

    }

    // 解析返回的结果码
    private static int parseResultCode(HttpResponse response) throws IOException {

        // Reads the whole body as text, trims it and parses it; " 5\n" gives 5 and "ok" gives -1.
        // consumeContent releases the connection so the shared client can run the next request.
        HttpEntity entity = response.getEntity();
        String resultStr = EntityUtils.toString(entity).trim();
        entity.consumeContent();
        int code = -1;
        try {
            code = Integer.parseInt(resultStr);
        } catch (Exception e) {

        }
        return code;

    }

    public static Integer sendWeibo(String userName, String pwd,
            String content, int weiboType, Context context) {
        // Must come first, because the helpers read appContext.
        appContext = context;
        // If weiboType is none of 201, 202 or 204, no request is sent and resultCode stays 0, so
        // the call returns 1.
        int resultCode = 0;
        try {
            if (weiboType == 204) {
                Map<String, String> textMap = new HashMap<String, String>();
                textMap.put("Platform", "1");
                textMap.put("Version", getVersion());
                textMap.put("UserID", getUserId());
                textMap.put("Type", "statuses");
                textMap.put("Action", "upload");
                textMap.put("UserName", userName);
                textMap.put("Password",pwd);
                textMap.put("Status", content);


                resultCode = uploadPicture(
                        "http://t.weather-service.example/weibo/SinaWeibo", textMap,
                        appContext.getFileStreamPath("temp.jpg").getPath());
            } else {
                // httpClient is static and reused, so any proxy set by an earlier call is removed
                // first. A new one is set only when off Wi-Fi with a system proxy host.
                httpClient.getParams().removeParameter(ConnRoutePNames.DEFAULT_PROXY);
                if (!AppUtils.isWifi(appContext)) {
                    if (android.net.Proxy.getDefaultHost() != null) {
                        HttpHost proxy = new HttpHost(
                                android.net.Proxy.getDefaultHost(),
                                android.net.Proxy.getDefaultPort());
                                httpClient.getParams().setParameter(ConnRoutePNames.DEFAULT_PROXY,
                                    proxy);
                    }
                }
                if (weiboType == 202) {
                    HttpPost post = new HttpPost(
                            "http://t.weather-service.example/weibo/SinaWeibo");
                    List<NameValuePair> nvps = new ArrayList<NameValuePair>();
                    nvps.add(new BasicNameValuePair("Platform", "1"));
                    nvps.add(new BasicNameValuePair("Version", getVersion()));
                    nvps.add(new BasicNameValuePair("UserID", getUserId()));
                    nvps.add(new BasicNameValuePair("Type", "statuses"));
                    nvps.add(new BasicNameValuePair("Action", "update"));
                    nvps.add(new BasicNameValuePair("UserName", userName));
                    nvps.add(new BasicNameValuePair("Password", pwd));
                    nvps.add(new BasicNameValuePair("Status", URLEncoder
                            .encode(content)));
                    post.setEntity(new UrlEncodedFormEntity(nvps, HTTP.UTF_8));
                    HttpResponse response = httpClient.execute(post);
                    int code = response.getStatusLine().getStatusCode();
                    if (code == 200) {
                        resultCode = parseResultCode(response);
                    } else if (code == 500) {
                        resultCode = 16;
                    } else {
                        resultCode = -1;
                    }
                }
                if (weiboType == 201) {
                    Map<String, String> textMap = new HashMap<String, String>();
                    textMap.put("Platform", "1");
                    textMap.put("Version", getVersion());
                    textMap.put("UserID", getUserId());
                    textMap.put("Type", "oauth");
                    textMap.put("Action", "access_token");
                    textMap.put("UserName", userName);
                    textMap.put("Password", pwd);
                    HttpPost post = new HttpPost(
                            "http://t.weather-service.example/weibo/SinaWeibo");
                    // The body comes from buildQuery. The content type is set by hand because a
                    // StringEntity otherwise defaults to text/plain.
                    StringEntity form = new StringEntity(buildQuery(textMap));
                    form.setContentType("application/x-www-form-urlencoded");
                    post.setEntity(form);
                    HttpResponse response = httpClient.execute(post);
                    int code = response.getStatusLine().getStatusCode();
                    if (code == 200) {
                        resultCode = parseResultCode(response);
                    } else if (code == 500) {
                        resultCode = 16;
                    } else {
                        resultCode = -1;
                    }
                }
            }
            // Maps the server code to the caller's status. 0 means success: 2 for types 202 and
            // 204, 1 otherwise. 5 gives -3; 4 or 11 gives -2; 3, 10, 13, 14 or 15 give -4; 16,
            // which comes from HTTP 500, gives -5. Every other code, including -1, gives -1.
            if (resultCode == 0) {
                if (weiboType == 202 || weiboType == 204) {
                    return 2;
                } else {
                    return 1;
                }
            }
            if (resultCode == 5) {
                return -3;
            } else if (resultCode == 4 || resultCode == 11) {
                return -2;
            } else if (resultCode == 13 || resultCode == 3 || resultCode == 15
                    || resultCode == 14 || resultCode == 10) {
                return -4;
            } else if (resultCode == -1) {
                return -1;
            } else if (resultCode == 16) {
                return -5;
            } else {
                return -1;

            }
        } catch (UnsupportedEncodingException e) {

        } catch (ClientProtocolException e) {

        } catch (IOException e) {

        }
        // Reached only when one of the exceptions above was caught.
        return -1;

    }

    // 获取用户Id
    private static String getUserId() {
        // Builds a fresh WidgetPrefs from the shared preferences named by
        // WeatherInfoConfig.infoKey on every call and overwrites the static userPrefs.
        SharedPreferences pref = appContext.getSharedPreferences(
                WeatherInfoConfig.infoKey, Activity.MODE_PRIVATE);
        userPrefs = new WidgetPrefs(pref);
        return userPrefs.getMemberId();
    }

    // 将map中的参数拼接为url查询串
    private static String buildQuery(Map<String, String> map) {
        // Joins key=value pairs with "&", encoding values but not keys, so {UserName: "a b"} gives
        // "UserName=a+b". The order follows HashMap iteration and is not fixed. An empty map gives
        // an empty string.
        Object[] keys = map.keySet().toArray();
        StringBuffer buffer = new StringBuffer();
        for (int i = 0; i < keys.length; i++) {
            if (i > 0) {
                buffer.append("&");
            }
            buffer.append(keys[i] + "=" + URLEncoder.encode(map.get(keys[i])));
        }
        return buffer.toString();
    }

    // 获取版本号
    private static String getVersion() {
        // Like getUserId, this rebuilds userPrefs from the same preferences before reading
        // version.
        SharedPreferences pref = appContext.getSharedPreferences(
                WeatherInfoConfig.infoKey, Activity.MODE_PRIVATE);
        userPrefs = new WidgetPrefs(pref);
        return userPrefs.version;
    }

}
