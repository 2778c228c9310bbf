// Stand-in for the OneDrive SDK (not served here): fetches one page of a list of items from the service
// (GET, with the client's token when it has one) and reads the items and the next page's address.
package com.onedrive.sdk.extensions;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.onedrive.sdk.authentication.IAccountInfo;
import com.onedrive.sdk.core.ClientException;
import com.onedrive.sdk.options.Option;
import com.onedrive.sdk.serializer.CalendarSerializer;
import com.onedrive.sdk.serializer.DefaultSerializer;
import com.onedrive.sdk.logger.DefaultLogger;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class ItemCollectionRequest {
    private static final OkHttpClient HTTP = new OkHttpClient();
    private final String requestUrl;
    private final IOneDriveClient client;
    private final List<Option> options;

    ItemCollectionRequest(String requestUrl, IOneDriveClient client, List<Option> options) {
        this.requestUrl = requestUrl;
        this.client = client;
        this.options = new ArrayList<>(options);
    }

    /** Asks for these relations of each item too, e.g. "thumbnails". */
    public ItemCollectionRequest expand(String fields) {
        options.add(new Option("expand", fields));
        return this;
    }

    public ItemCollectionPage get() {
        HttpUrl.Builder url = HttpUrl.get(requestUrl).newBuilder();
        for (Option option : options) {
            url.addQueryParameter("$" + option.getName(), String.valueOf(option.getValue()));
        }
        Request.Builder request = new Request.Builder().url(url.build());
        IAccountInfo account = client == null || client.getAuthenticator() == null ? null : client.getAuthenticator().getAccountInfo();
        if (account != null) {
            request.header("Authorization", "Bearer " + account.getAccessToken());
        }
        // Sends on an OkHttpClient of the stub's own and blocks until the reply, whereas the
        // OneDrive SDK sends a request through the client's HTTP provider.
        try (Response response = HTTP.newCall(request.build()).execute()) {
            if (!response.isSuccessful() || response.body() == null) {
                throw new ClientException("OneDrive request failed: HTTP " + response.code(), null);
            }
            JsonObject json = JsonParser.parseString(response.body().string()).getAsJsonObject();
            Gson gson = new GsonBuilder().registerTypeAdapter(Calendar.class, (JsonDeserializer<Calendar>) (e, t, c) -> {
                try {
                    return CalendarSerializer.deserialize(e.getAsString());
                } catch (Exception ex) {
                    return null;
                }
            }).create();
            DefaultSerializer serializer = new DefaultSerializer(new DefaultLogger());
            List<Item> items = new ArrayList<>();
            if (json.has("value")) {
                for (JsonElement value : json.getAsJsonArray("value")) {
                    Item item = gson.fromJson(value, Item.class);
                    item.setRawObject(serializer, value.getAsJsonObject());
                    items.add(item);
                }
            }
            String nextLink = json.has("@odata.nextLink") ? json.get("@odata.nextLink").getAsString() : null;
            return new ItemCollectionPage(items, nextLink == null ? null : new ItemCollectionRequestBuilder(nextLink, client, new ArrayList<>()));
        } catch (ClientException e) {
            throw e;
        } catch (Exception e) {
            throw new ClientException("OneDrive request failed", e);
        }
    }
}
