/*
 * Fetches HTTP resources with HttpURLConnection wrapped by Firebase Performance monitoring.
 * createConnection encodes the URL and sets timeouts, and getStreamFromNetwork builds on it to
 * follow redirects and return a buffered body; getContent reads that body as text and pull copies
 * it to a file. download_clouddrive sends a bearer token and reports selected error codes to an
 * IHttpErrorReciever. handleJsonException builds a failure JSON whose kind depends on whether the
 * network is available.
 */
package com.alnoro.wrenda.commonlibrary.tools.network;

import android.net.Uri;

import com.google.firebase.perf.network.FirebasePerfUrlConnection;
import com.alnoro.wrenda.commonlibrary.data.AppInfo;
import com.alnoro.wrenda.commonlibrary.data.Localize;
import com.alnoro.wrenda.commonlibrary.tools.Log;
import com.alnoro.wrenda.commonlibrary.tools.LoggerUtil;
import com.zalrolix.fpie.R;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.apache.commons.io.IOUtils;
import org.json.JSONObject;

public class HttpHelper {
    public static HttpURLConnection createConnection(String urlStr) throws IOException {
        // Characters in the allowed list, including '%', pass through unchanged. URL separators
        // and existing escapes therefore survive, while a space becomes %20.
        urlStr = Uri.encode(urlStr, "@#&=*+-_.,:!?()/~'%");
        HttpURLConnection connection = (HttpURLConnection) FirebasePerfUrlConnection.instrument(new URL(urlStr).openConnection());
        connection.setConnectTimeout(5000);
        connection.setReadTimeout(20000);
        return connection;
    }

    public static InputStream download_clouddrive(final String urlName, String token, IHttpErrorReciever errorReciever) {
        HttpURLConnection con = null;
        try {
            con = createConnection(urlName);
            con.setRequestProperty("Authorization", "Bearer " + token);
            con.setRequestMethod("GET");
            con.connect();
            InputStream stream = con.getInputStream();
            // Clearing con keeps the finally block from disconnecting, so the returned stream
            // stays readable and the caller must close it. On failure the method returns null.
            con = null;
            return stream;
        } catch (final Exception e) {
            LoggerUtil.logException("exception:", e);
            if (errorReciever != null && con != null) {
                try {
                    int httpResponse = con.getResponseCode();
                    // Reports 400 and 401. It also reports codes whose remainder mod 500 is under
                    // 100: 500-599 (503 % 500 = 3) and -1, which getResponseCode returns for an
                    // invalid response. 404 is not reported (404 % 500 = 404).
                    if (httpResponse == 401 || httpResponse == 400 || 100 > httpResponse % 500) {
                        Log.e("get_clouddrive", "error_code = " + httpResponse);
                        errorReciever.OnHttpError(httpResponse, e.getMessage());
                    }
                } catch (IOException e1) {
                    LoggerUtil.logException("exception", e1);
                }
            }
            return null;
        } finally {
            if (con != null) {
                con.disconnect();
            }
        }
    }

    /**
     * Returns the body as one trimmed string with line breaks removed, or an empty string on any
     * failure, which is logged.
     */
    public static String getContent(String urlString) {
        HttpURLConnection urlConnection = null;
        InputStream in = null;
        BufferedReader reader = null;
        String result = "";

        try {
            urlConnection = (HttpURLConnection) FirebasePerfUrlConnection.instrument(new URL(urlString).openConnection());
            urlConnection.setConnectTimeout(10000);
            urlConnection.setReadTimeout(10000);
            urlConnection.setRequestMethod("GET");
            urlConnection.setDoInput(true);
            urlConnection.setDoOutput(false);
            urlConnection.connect();

            in = getStreamFromNetwork(urlString);
            reader = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8));

            String line;
            StringBuilder sb = new StringBuilder();
            while ((line = reader.readLine()) != null) {
                sb.append(line);
            }

            result = sb.toString().trim();
        } catch (Exception e) {
            LoggerUtil.logException("exception:", e);
        } finally {
            IOUtils.closeQuietly(in);
            IOUtils.closeQuietly(reader);
            if (urlConnection != null) {
                try {
                    urlConnection.disconnect();
                } catch (Exception e) {
                    LoggerUtil.logException("exception:", e);
                }
            }
        }
        return result;
    }

    /**
     * getResponseCode sends the request. While the code is 3xx, the Location header is resolved
     * against the current URL, so relative targets work, and opened as a new encoded connection,
     * up to five times. After five hops the loop stops and the last response is read whatever its
     * code. The caller owns the 32 KB buffered stream and must close it.
     */
    public static InputStream getStreamFromNetwork(String urlString) throws IOException {
        HttpURLConnection con = createConnection(urlString);

        int attempts = 0, MAX_REDIRECT = 5;

        while (con.getResponseCode() / 100 == 3 && attempts < MAX_REDIRECT) {
            // Follow the redirect
            String location = new URL(con.getURL(), con.getHeaderField("Location")).toString();
            con.disconnect();
            con = createConnection(location);
            attempts += 1;
        }

        InputStream inputStream;
        inputStream = con.getInputStream();
        return new BufferedInputStream(inputStream, 32768);
    }

    /**
     * Never throws: if filling the object fails, an empty JSONObject is returned instead. Both
     * branches set result to false and give message and reason the same text; only the flag key
     * differs.
     */
    public static JSONObject handleJsonException() {
        JSONObject objException = new JSONObject();
        try {
            JSONObject result = new JSONObject();
            if (!NetworkUtil.isNetworkAvailable(AppInfo.getApplication())) {
                result.put("result", false);
                result.put("network_error", true);
                String message = Localize.getString(R.string.DLG_TEXT_PAYPAL_NETWORK_ERROR);
                result.put("message", message);
                result.put("reason", message);
            } else {
                result.put("result", false);
                result.put("frserver_error", true);
                String message = Localize.getString(R.string.DLG_TEXT_JALLATOR_SERVER_ERROR);
                result.put("message", message);
                result.put("reason", message);
            }
            return result;
        } catch (Exception e) {
            LoggerUtil.logException("exception:", e);
        }

        return objException;
    }

    /**
     * Overwrites filePath with the downloaded body and returns true, or logs and returns false on
     * any failure.
     */
    public static boolean pull(String urlStr, String filePath) {
        InputStream is = null;
        FileOutputStream os = null;
        try {
            is = getStreamFromNetwork(urlStr);

            os = new FileOutputStream(filePath);

            IOUtils.copyLarge(is, os);

            // Closing here, and not only in finally, lets a failure to flush or close count as a
            // failed download. The closeQuietly call later ignores the already-closed stream.
            os.flush();
            os.close();

            return true;
        } catch (Exception e) {
            LoggerUtil.logException("exception", e);
            return false;
        } finally {
            IOUtils.closeQuietly(is);
            IOUtils.closeQuietly(os);
        }
    }
}
