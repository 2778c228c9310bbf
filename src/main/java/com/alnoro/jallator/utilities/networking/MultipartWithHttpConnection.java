/*
 * Sends a multipart/form-data POST over HttpURLConnection. The constructor opens and configures
 * the connection, adds signing headers and opens the body stream. addFormField and addFile then
 * write one part each, in call order, and finish writes the closing boundary and reads the
 * response. Calls must follow that order, and finish is called once, since it closes the stream.
 * Text goes through writer and file bytes straight to outputStream, which writer wraps. Each text
 * section is flushed before raw bytes follow so the parts stay in order. Every part uses the fixed
 * boundary "*****".
 */
package com.alnoro.jallator.utilities.networking;

import android.net.Uri;

import com.google.firebase.perf.network.FirebasePerfUrlConnection;
import com.alnoro.wrenda.commonlibrary.data.AppInfo;
import com.alnoro.wrenda.commonlibrary.retrofit.sign.APISignUtil;
import com.alnoro.wrenda.commonlibrary.tools.device.FileUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.HashMap;

import okhttp3.internal.Util;

public class MultipartWithHttpConnection {

    /**
     * Multipart syntax requires CRLF line endings, not bare "\n".
     */
    private static final String LINE_FEED = "\r\n";

    public final HttpURLConnection connection;
    /**
     * Written to directly for file bytes. The writer wraps this same stream.
     */
    public final OutputStream outputStream;
    /**
     * Its autoflush applies only to println, printf and format, not append, so every method
     * flushes by hand.
     */
    public final PrintWriter writer;

    /**
     * This constructor initializes a new HTTP POST request with content type
     * is set to multipart/form-data
     *
     * @param requestURL the URL to post to
     * @throws IOException
     */
    public MultipartWithHttpConnection(String requestURL, HashMap postParams)
            throws IOException {
        URL url = new URL(requestURL);
        // The connection is wrapped by Firebase Performance so the request is measured.
        this.connection = (HttpURLConnection) FirebasePerfUrlConnection.instrument(url.openConnection());

        // Timeout Settings
        connection.setConnectTimeout(600000);
        // 600000 ms is ten minutes, for both connecting and reading.
        connection.setReadTimeout(600000);
        connection.setUseCaches(false);
        // Required to send a request body.
        connection.setDoOutput(true);
        connection.setDoInput(true);
        // This boundary must match the "*****" written before each part and in the closing line.
        connection.setRequestProperty("Content-Type",
                "multipart/form-data; boundary=" + "*****");
        connection.setRequestProperty("User-Agent", "JallaTor");
        connection
                .setRequestProperty("Uploading", "httpurlconnection");
        connection.setRequestProperty("Connection", "close");
        // Signing headers must be set before getOutputStream, because that call connects and
        // headers cannot be added after connecting.
        APISignUtil.INSTANCE.addSignHeaders(requestURL, connection, postParams);
        outputStream =  connection.getOutputStream();
        writer = new PrintWriter(new OutputStreamWriter(outputStream, "UTF-8"),
                true);
    }

    /**
     * Adds a form field to the request
     *
     * @param name  field name
     * @param value field value
     */
    public final void addFormField(String name, String value) {
        // Writes the part as "--*****", then the disposition and content-type headers, a blank
        // line, the value and a CRLF. Name and value are written as given.
        writer.append("--" + "*****").append(LINE_FEED);
        writer.append("Content-Disposition: form-data; name=\"" + name + "\"")
                .append(LINE_FEED);
        writer.append("Content-Type: text/plain; charset=" + "UTF-8")
                .append(LINE_FEED);
        writer.append(LINE_FEED);
        writer.append(value).append(LINE_FEED);
        writer.flush();
    }

    /**
     * Adds a upload file section to the request
     *
     * @param fieldName  name attribute in <input type="file" name="..." />
     * @param uploadFile path or content URI of the file to be uploaded
     * @throws IOException
     */
    public final void addFile(String fieldName, String uploadFile)
            throws IOException {
        File file = null;
        // For a content URI, the real path is used only for the file name. The bytes are read
        // through the ContentResolver below.
        if (FileUtil.isContentPath(uploadFile)) {
            Uri photoURI = Uri.parse(uploadFile);
            String realFile = FileUtil.getRealPathFromURI(AppInfo.getApplication(), photoURI);
            file = new File(realFile);
        } else {
            file = new File(uploadFile);
        }
        String fileName = file.getName();
        // Guessed from the extension, so "photo.jpg" gives image/jpeg. A name with no known
        // extension falls back to application/octet-stream.
        String contentType = URLConnection.guessContentTypeFromName(fileName);
        if (contentType == null) {
            contentType = "application/octet-stream";
        }
        writer.append("--" + "*****").append(LINE_FEED);
        writer.append(
                "Content-Disposition: form-data; name=\"" + fieldName
                        + "\"; filename=\"" + fileName + "\"")
                .append(LINE_FEED);
        writer.append(
                "Content-Type: "
                        + contentType)
                .append(LINE_FEED);
        writer.append("Content-Transfer-Encoding: binary").append(LINE_FEED);
        writer.append(LINE_FEED);
        // Flushed so the part headers are in the stream before the raw bytes written to
        // outputStream.
        writer.flush();

        file.length();
        InputStream inputStream = null;
        if (FileUtil.isContentPath(uploadFile)) {
            Uri photoURI = Uri.parse(uploadFile);
            inputStream = AppInfo.getApplication().getContentResolver().openInputStream(photoURI);

        } else {
            inputStream = new FileInputStream(file);
        }

        try {

            byte[] buffer = new byte[4096];
            int bytesRead = -1;

            // Copies in 4096-byte chunks until read returns -1, so the whole file is never held in
            // memory.
            while ((bytesRead = inputStream.read(buffer)) != -1) {
                outputStream.write(buffer, 0, bytesRead);
            }
            outputStream.flush();
        } finally {
            // Closes the input even if the copy throws. The output stays open for later parts.
            Util.closeQuietly(inputStream);
        }
        // The CRLF ends the file part before the next boundary.
        writer.append(LINE_FEED);
        writer.flush();
    }

    /**
     * Completes the request and receives response from the server.
     *
     * @return the response body in case the server returned status
     * OK, otherwise an exception is thrown.
     * @throws IOException
     */
    public final String finish() throws IOException {
        // The trailing "--" marks the last boundary of the body.
        writer.append("--" + "*****" + "--").append(LINE_FEED);
        writer.flush();
        // Closing the PrintWriter also closes outputStream beneath it, ending the body.
        writer.close();

        // checks server's status code first
        int status = connection.getResponseCode();
        // Only 200 counts as success. Any other code, such as 201, disconnects and throws.
        if (status == HttpURLConnection.HTTP_OK) {
            BufferedReader reader = new BufferedReader(new InputStreamReader(
                    connection.getInputStream()));
            try {
                String line = null;

                StringBuilder stringBuffer = new StringBuilder();

                while ((line = reader.readLine()) != null) {
                    // Lines are joined with "\n", so original line endings are replaced and a
                    // final newline is always added.
                    stringBuffer.append(line).append("\n");
                }

                return stringBuffer.toString();
            } finally {
                reader.close();
                Util.closeQuietly(outputStream);
                connection.disconnect();
            }
        } else {
            connection.disconnect();
            throw new IOException("Server returned non-OK status: " + status);
        }
    }
}
