/*
 * Sends a multipart/form-data POST over HttpURLConnection. The constructor opens, configures and
 * signs the connection, then opens the request body and exposes a raw stream and a UTF-8 writer on
 * it. The caller writes its parts through these using the "*****" boundary. It must then call
 * readResponse once, which ends the body with the closing boundary and either returns the response
 * text or throws.
 */
package com.alnoro.wrenda.commonlibrary.retrofit;

import com.google.firebase.perf.network.FirebasePerfUrlConnection;
import com.alnoro.wrenda.commonlibrary.retrofit.sign.APISignUtil;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.HttpURLConnection;
import java.net.URL;

import okhttp3.internal.Util;

import unnamed.ComposeHelpersKt;

public class MultipartWithHttpConnection {
    public final HttpURLConnection connection;
    public final OutputStream outputStream;
    public final PrintWriter writer;

    public MultipartWithHttpConnection(String url) throws IOException {
        this.connection = (HttpURLConnection) FirebasePerfUrlConnection.instrument(new URL(url).openConnection());
        // 600000 ms is ten minutes, for connecting and for each read.
        this.connection.setConnectTimeout(600000);
        this.connection.setReadTimeout(600000);
        this.connection.setUseCaches(false);
        this.connection.setDoOutput(true);
        this.connection.setDoInput(true);
        this.connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=*****");
        this.connection.setRequestProperty("User-Agent", "JallaTor");
        this.connection.setRequestProperty("Uploading", "httpurlconnection");
        this.connection.setRequestProperty("Connection", "close");
        // Signing and every header must come before getOutputStream, which starts the request;
        // after that, HttpURLConnection rejects header changes.
        APISignUtil.addSignHeaders(url, this.connection, null);
        this.outputStream = this.connection.getOutputStream();
        // The writer auto-flushes only on println, printf and format, so callers mixing appended
        // text with raw outputStream bytes must flush the writer first.
        this.writer = new PrintWriter(new OutputStreamWriter(this.outputStream, "UTF-8"), true);
    }

    public final String readResponse() throws IOException {
        OutputStream outputStream = this.outputStream;
        PrintWriter printWriter = this.writer;
        // Write the closing multipart boundary
        printWriter.append("--*****--").append("\r\n");
        printWriter.flush();
        // Closing the writer also closes the underlying stream, ending the request body before the
        // response code is read.
        printWriter.close();
        HttpURLConnection connection = this.connection;
        int responseCode = connection.getResponseCode();
        // Only 200 counts as success; any other code, including other 2xx codes, closes the error
        // stream and throws.
        switch (responseCode) {
            case 200:
                BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(connection.getInputStream()));
                try {
                    StringBuilder builder = new StringBuilder();
                    while (true) {
                        String text = bufferedReader.readLine();
                        if (text == null) {
                            break;
                        }
                        // Every line gains a trailing "\n", so a body of "a\r\nb" comes back as
                        // "a\nb\n".
                        builder.append(text).append("\n");
                    }
                    return builder.toString();
                } finally {
                    bufferedReader.close();
                    Util.closeQuietly(outputStream);
                    connection.disconnect();
                }
            default:
                InputStream errorStream = connection.getErrorStream();
                if (errorStream != null) {
                    Util.closeQuietly(errorStream);
                }
                Util.closeQuietly(outputStream);
                connection.disconnect();
                throw new IOException(ComposeHelpersKt.concatIntString(responseCode, "Server returned non-OK status: "));
        }
    }
}
