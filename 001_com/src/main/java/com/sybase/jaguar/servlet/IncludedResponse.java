package com.sybase.jaguar.servlet;

import java.util.Locale;

import javax.servlet.http.Cookie;

/**
 * The response an included servlet writes to. It shares the including request's ResponseImpl,
 * but an included servlet cannot change the status or the headers: such calls are ignored.
 */
class IncludedResponse extends JaguarResponse {

    IncludedResponse(ResponseImpl res) {
	super(res);
    }

    public void setContentLength(int len) {
    }

    public void setContentType(String type) {
    }

    public void addCookie(Cookie cookie) {
    }

    public void setStatus(int statusCode, String statusMessage) {
    }

    public void setStatus(int statusCode) {
    }

    public void setHeader(String name, String value) {
    }

    public void addHeader(String name, String value) {
    }

    public void setIntHeader(String name, int value) {
    }

    public void addIntHeader(String name, int value) {
    }

    public void setDateHeader(String name, long value) {
    }

    public void addDateHeader(String name, long value) {
    }

    public void setLocale(Locale locale) {
    }
}
