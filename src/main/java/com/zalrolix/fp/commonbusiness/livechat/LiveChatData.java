/*
 * Holds the chat account id, title, URL, description and token as plain public fields.
 */
package com.zalrolix.fp.commonbusiness.livechat;

public class LiveChatData {
    public String accountId;
    public String title;
    public String url;

    public String description;
    public String token;
}
