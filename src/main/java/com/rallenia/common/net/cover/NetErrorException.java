/*
 * Wraps any error from a request in one exception type with a numeric kind code, so callers can
 * branch on getErrorCode instead of on exception classes.
 */
package com.rallenia.common.net.cover;

import com.google.gson.JsonParseException;
import com.google.gson.stream.MalformedJsonException;

import java.io.IOException;

import retrofit2.HttpException;

/**
 * A failed request, with a code for its kind: an HTTP error status, a network failure, a body that
 * could not be read, or anything else.
 */
public class NetErrorException extends Exception {

    public static final int UNKNOWN = 1000;
    public static final int PARSE_ERROR = 1001;
    public static final int NETWORK_ERROR = 1002;
    public static final int HTTP_ERROR = 1003;

    private final int errorCode;

    public NetErrorException(int errorCode, String message, Throwable cause) {
        super(message, cause);
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }

    /**
     * The checks run in order, and an existing NetErrorException passes through unchanged.
     * MalformedJsonException is an IOException, so it is tested before the IOException case; bad
     * JSON therefore counts as a parse error and not as a network failure.
     */
    public static NetErrorException handleError(Throwable e) {
        if (e instanceof NetErrorException) {
            return (NetErrorException) e;
        } else if (e instanceof HttpException) {
            // For example, a 404 response gives the code HTTP_ERROR and the message "HTTP 404".
            return new NetErrorException(HTTP_ERROR, "HTTP " + ((HttpException) e).code(), e);
        } else if (e instanceof JsonParseException || e instanceof MalformedJsonException) {
            return new NetErrorException(PARSE_ERROR, "unreadable response", e);
        } else if (e instanceof IOException) {
            return new NetErrorException(NETWORK_ERROR, "network failure", e);
        }
        return new NetErrorException(UNKNOWN, "unknown error", e);
    }
}
