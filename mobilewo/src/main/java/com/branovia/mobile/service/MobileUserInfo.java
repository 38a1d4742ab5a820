package com.branovia.mobile.service;

import java.util.Enumeration;
import java.util.Hashtable;

import psdi.security.UserInfo;

/**
 * The mobile user an upload comes from: the headers of the request (USER, APPNAME, ...), which a
 * handler may extend while it works through the upload, and the server user they name.
 */
public class MobileUserInfo {

    private Hashtable headers;

    public MobileUserInfo(Hashtable _headers) {
        // A null table becomes an empty one, so lookups need no null check.
        headers = _headers == null ? new Hashtable() : _headers;
    }

    public Enumeration getHeaderNames() {
        return headers.keys();
    }

    /**
     * The header's value as text, or null when there is no such header.
     */
    public String getHeaderValue(String name) {
        // Hashtable.get throws on a null key, hence the check.
        Object value = name == null ? null : headers.get(name);
        return value == null ? null : value.toString();
    }

    public void setHeaders(Hashtable _headers) {
        // Unlike the constructor, null is kept; a later lookup by name then throws
        // NullPointerException.
        headers = _headers;
    }

    /**
     * The server user named by the USER header (upper case, as the server names its users).
     */
    public UserInfo getUserInfo() {
        String user = getHeaderValue("USER");
        // Without a USER header the name is "", not null. toUpperCase uses the default locale.
        return new UserInfo(user == null ? "" : user.toUpperCase());
    }
}
