/*
 * Resolves the link a photo should be fetched from, based on its source. OneDrive items get a
 * download URL from the OneDrive client, Instagram media links are followed through HTTP
 * redirects, and Dropbox short links become temporary links. Google Photos items get fresh URLs
 * from the Photos Library API, while Google Drive files are downloaded to a local path instead.
 * All HTTP work goes through createConnection, which URI-encodes the address, wraps it with
 * Firebase Performance instrumentation and sets the timeouts. refreshGooglePhotoUrl also writes
 * the new URLs back into the Photo and notifies an upload listener.
 */
package com.zalrolix.fplib.workflow.selectphoto.v2

import android.net.Uri
import android.text.TextUtils
import com.google.firebase.perf.network.FirebasePerfUrlConnection
import com.alnoro.wrenda.commonlibrary.tools.network.IHttpErrorReciever
import com.zalrolix.fplib.workflow.selectphoto.common.GoogleAPIProvider
import com.zalrolix.fplib.workflow.selectphoto.common.Source
import com.zalrolix.fplib.workflow.selectphoto.dropbox.DropboxGalleryProvider
import com.zalrolix.fplib.workflow.selectphoto.onedrive.OneDriveGalleryProvider
import imageupload.ImageUploadMydealsListener
import imageupload.ImageUploadNoramlListener
import imageupload.Photo
import org.json.JSONObject
import logging.AppLogger
import java.io.BufferedReader
import java.io.IOException
import java.io.InputStream
import java.io.InputStreamReader
import java.io.Reader
import java.net.HttpURLConnection
import java.net.URL
import java.util.regex.Pattern

object ImageUploadUrlHandlerImplV1 {
    /**
     * Uri.encode leaves these characters unescaped, so an already-formed URL keeps its scheme
     * separator, path, query and percent escapes.
     */
    private const val ALLOWED_URI_CHARS: String = "@#&=*+-_.,:!?()/~'%"
    /**
     * Timeouts are in milliseconds: 5 seconds to connect and 20 seconds per read.
     */
    private val DEFAULT_HTTP_CONNECT_TIMEOUT = 5000
    private val DEFAULT_HTTP_READ_TIMEOUT = 20000

    /**
     * getRedirectURL follows at most this many hops, then takes the last connection's URL as it
     * stands.
     */
    private val MAX_REDIRECT_COUNT = 5
    private fun createConnection(url: String): HttpURLConnection {
        // Encoding runs on every call, including on Location headers during redirects.
        var url = Uri.encode(url, ALLOWED_URI_CHARS)
        val connection: HttpURLConnection = FirebasePerfUrlConnection.instrument(URL(url).openConnection()) as HttpURLConnection
        connection.connectTimeout = DEFAULT_HTTP_CONNECT_TIMEOUT
        connection.readTimeout = DEFAULT_HTTP_READ_TIMEOUT
        return connection
    }
    private fun fromStream(stream: InputStream): String {
        val reader: Reader = BufferedReader(InputStreamReader(stream))
        val out = StringBuilder()
        // use closes the reader, and the stream under it, even if a read throws.
        reader.use {
            val buffer = CharArray(1024)
            while (true) {
                val read = it.read(buffer)
                if (read == -1) break
                out.append(buffer, 0, read)
            }
        }
        return out.toString()
    }

    /**
     * Returns the parsed JSON body, or null on any failure; a receiver, when given, is told about
     * selected HTTP status codes.
     */
    private fun getCloudDrive(urlstr: String, token: String, reciever: IHttpErrorReciever?): JSONObject? {
        var connection: HttpURLConnection? = null
        try {
            connection = createConnection(urlstr)
            connection.setRequestProperty("Authorization", "Bearer $token")
            connection.requestMethod = "GET"
            connection.connect()
            val rsp: String = fromStream(connection.inputStream)
            val JRsp = JSONObject(rsp)
            return JRsp
        } catch (e: Exception) {
            e.printStackTrace()
            reciever?.let {
                try {
                    // The status is read after the failure; if that read throws IOException, it is
                    // only printed.
                    val code = connection!!.responseCode
                    // For standard codes (100–599), the modulo test matches only 5xx: 503 % 500 =
                    // 3 passes, while 404 stays 404 and fails. So 400, 401 and any 5xx are
                    // reported.
                    if (code == 401 || code == 400 || (code % 500 < 100)) {
                        AppLogger.e("get_clouddrive", "error_code = $code")
                        reciever.OnHttpError(code, connection.responseMessage)
                    }
                } catch (e2: IOException) {
                    e2.printStackTrace()
                }
            }
        } finally {
            connection?.disconnect()
        }
        return null
    }

    private fun getRedirectURL(_photo:Photo):String{
        try {
            var photo=_photo
            var connection: HttpURLConnection = createConnection(photo.url)
            var redirectCount = 0
            // Reading responseCode performs the request, and each 3xx opens a new connection to
            // its Location header. For example, 302 then 302 then 200 stops after two hops.
            while (connection.responseCode / 100 == 3 && redirectCount < MAX_REDIRECT_COUNT) {
                connection = createConnection(connection.getHeaderField("Location"))
                redirectCount++
            }
            val  finalUrl = connection.url.toString()
            connection.disconnect()
            return finalUrl
        } catch ( e:Exception) {
            // Any failure while following redirects returns photo.fallbackUrl.
            return  _photo.fallbackUrl!!
        }
    }

    fun downloadGoogleDriveFileContent(photo: Photo,localPath:String):Boolean {
        // Everything from &access_token onward is replaced with the current token, so
        // ...&access_token=OLD becomes ...&access_token=NEW. The download below uses only id,
        // fileName and localPath.
        var tokenStart = photo.url.indexOf("&access_token")
        if (tokenStart>0) {
            photo.url = photo.url.substring(0,tokenStart) + "&access_token=${GoogleAPIProvider.getInstance().getUserToken()}"
        }
        return GoogleAPIProvider.getInstance().googleDriveService.downloadFile(photo.id,photo.fileName,localPath)
    }

    /**
     * Exceptions from the OneDrive and Dropbox calls are not caught here and reach the caller.
     */
    fun getRemoteUploadUrl(photo: Photo):String? {

        // Stays null for any photo that matches none of the branches below.
        var redirectUrl:String? = null;
        var source = photo.source
        when {
            source == Source.OneDrive -> {
                val request = OneDriveGalleryProvider.getOneDriveClient().c().g(photo.id).g().c()
                // The URL is read from the @content.downloadUrl field of the response JSON, with
                // an empty string when that field is absent.
                redirectUrl = JSONObject(request.B.toString()).optString("@content.downloadUrl", "")
            }
            // Only Instagram links containing /media?size=l are resolved; an empty result is
            // replaced by fallbackUrl when one exists.
            source == Source.Instagram && photo.url.contains("/media?size=l") -> {
                redirectUrl = getRedirectURL(photo);
                if (TextUtils.isEmpty(redirectUrl)) {
                    photo.fallbackUrl?.let {
                        redirectUrl = it;
                    }
                }
            }
            photo.url.startsWith("https://db.tt") -> {
                val url = Pattern.compile("https://db.tt").matcher(photo.url).replaceFirst("")
                var client = DropboxGalleryProvider.DropboxClientFactory.getClient()
                var temporaryLink = client.files().getTemporaryLink(url)
                redirectUrl = temporaryLink.link;
            }
        }
        return redirectUrl
    }
    fun refreshGooglePhotoUrl(photo: Photo): String? {
        val url = TextUtils.concat("https://photoslibrary.googleapis.com/v1/mediaItems/", photo.id).toString()
        // There is a single refresh attempt, and the method returns null if the token is still
        // invalid.
        if (GoogleAPIProvider.getInstance().isTokenValid() == false)
            GoogleAPIProvider.getInstance().generateNewAccessToken()

        if (GoogleAPIProvider.getInstance().isTokenValid() == false)
            return null

        val userToken: String = GoogleAPIProvider.getInstance().getUserToken()
        val mediaRespone = getCloudDrive(url, userToken, null)
        if (mediaRespone != null) {
            val baseUrl = mediaRespone.getString("baseUrl")
            val mediaMeta = mediaRespone.getJSONObject("mediaMetadata")
            // photo.url becomes the full-size link sized from the metadata, for example
            // baseUrl=w4032-h3024.
            photo.url = TextUtils.concat(baseUrl, "=w", mediaMeta.getString("width"), "-", "h", mediaMeta.getString("height")).toString()
            if (!TextUtils.isEmpty(photo.url)) {
                photo.fullUrl = photo.url

                photo.previewUrl =  TextUtils.concat(baseUrl, "=w800-h800").toString()

                // A type of exactly "normal" goes to the normal listener; any other value goes to
                // the mydeals one.
                if (photo.type == "normal") ImageUploadNoramlListener?.onPhotoUpdated(photo) else ImageUploadMydealsListener?.onPhotoUpdated(photo)
            }
            return photo.url
        } else return null
    }
}
