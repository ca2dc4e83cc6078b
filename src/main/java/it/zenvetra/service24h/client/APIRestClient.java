/*
 * Hands out four lazily built loopj HTTP clients held in static fields and chosen by the calling
 * thread: threads without a Looper get a synchronous client that runs the request on that thread,
 * and threads with a Looper get an asynchronous one. Two general clients send a JSON Content-Type,
 * use the configured timeout and allow circular redirects; the two "content" clients keep loopj
 * defaults apart from URL encoding. The get, put and JSON post calls use the general clients; only
 * the RequestParams post uses a content client. Each client is built on first use and then reused,
 * and interrupt cancels pending work on the ones that exist.
 */
package it.zenvetra.service24h.client;

import android.content.Context;
import android.os.Looper;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestHandle;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.ResponseHandlerInterface;
import com.loopj.android.http.SyncHttpClient;

import cz.msebera.android.httpclient.client.methods.HttpUriRequest;
import cz.msebera.android.httpclient.client.params.ClientPNames;
import cz.msebera.android.httpclient.entity.StringEntity;
import cz.msebera.android.httpclient.impl.client.DefaultHttpClient;
import cz.msebera.android.httpclient.protocol.BasicHttpContext;
import cz.msebera.android.httpclient.protocol.HttpContext;

import it.zenvetra.config.AppConfig;

public class APIRestClient {
    private static final String TAG = APIRestClient.class.getSimpleName();

    /**
     * Null until the first request from a thread of the matching kind, so interrupt must check
     * each one before use.
     */
    private static AsyncHttpClient asynchClientForContent;
    private static AsyncHttpClient asynchClient;

    private static SyncHttpClient synchClientForContent;
    private static SyncHttpClient synchClient;

    // loopj hands every request of a client the same HttpContext, in which HttpClient keeps the
    // connection that the request runs on, so two requests at once read each other's connection.
    // Each request gets its own child context; cookies and credentials still come from the client's.
    private static class AsyncClient extends AsyncHttpClient {
        @Override
        protected RequestHandle sendRequest(DefaultHttpClient client, HttpContext httpContext, HttpUriRequest uriRequest, String contentType, ResponseHandlerInterface responseHandler, Context context) {
            return super.sendRequest(client, new BasicHttpContext(httpContext), uriRequest, contentType, responseHandler, context);
        }
    }

    /**
     * Same per-request child context as AsyncClient, for the client that blocks the calling thread
     * until the response handler has run.
     */
    private static class SyncClient extends SyncHttpClient {
        @Override
        protected RequestHandle sendRequest(DefaultHttpClient client, HttpContext httpContext, HttpUriRequest uriRequest, String contentType, ResponseHandlerInterface responseHandler, Context context) {
            return super.sendRequest(client, new BasicHttpContext(httpContext), uriRequest, contentType, responseHandler, context);
        }
    }

    // Return the proper instance of AsyncHttpClient depending on the calling thread
    private static AsyncHttpClient getClient() {
        // A thread with no Looper has no message loop for asynchronous callbacks, so it gets the
        // synchronous client, whose handler runs on that same thread.
        if(Looper.myLooper() == null) {
            // Settings are applied only here, once per client, so later calls reuse whatever
            // configuration the client got at creation.
            if (synchClient == null) {
                synchClient = new SyncClient();
                synchClient.addHeader("Content-Type", "application/json");
                synchClient.setTimeout(AppConfig.SOCKET_TIMEOUT);
                // Lets a redirect chain visit the same URL twice instead of failing as a circular
                // redirect.
                synchClient.getHttpClient().getParams().setParameter(ClientPNames.ALLOW_CIRCULAR_REDIRECTS, true);
                // URLs go out as given, so callers must pass them already encoded; a space is not
                // turned into %20.
                synchClient.setURLEncodingEnabled(false);
            }
            return synchClient;
        } else {
            if (asynchClient == null) {
                asynchClient = new AsyncClient();
                asynchClient.addHeader("Content-Type", "application/json");
                asynchClient.setTimeout(AppConfig.SOCKET_TIMEOUT);
                asynchClient.getHttpClient().getParams().setParameter(ClientPNames.ALLOW_CIRCULAR_REDIRECTS, true);
                asynchClient.setURLEncodingEnabled(false);
            }
            return asynchClient;
        }
    }

    // Return the proper instance of AsyncHttpClient depending on the calling thread
    private static AsyncHttpClient getClientForContent() {
        if(Looper.myLooper() == null) {
            if(synchClientForContent == null) {
                // No default header or timeout here, so loopj's default timeout applies and the
                // body's own content type is used.
                synchClientForContent = new SyncClient();
                synchClientForContent.setURLEncodingEnabled(false);
            }
            return synchClientForContent;
        } else {
            if(asynchClientForContent == null) {
                asynchClientForContent = new AsyncClient();
                asynchClientForContent.setURLEncodingEnabled(false);
            }
            return asynchClientForContent;
        }
    }

	public static void get(String url, AsyncHttpResponseHandler responseHandler) {
        getClient().get(url, responseHandler);
    }

    /**
     * The params are added to the URL as a query string.
     */
    public static void get(String urlData, RequestParams requestParams, AsyncHttpResponseHandler responseHandler) {
        getClient().get(urlData, requestParams, responseHandler);
	}

    /**
     * Sends the params as the request body; the context ties the request to interrupt(context).
     */
    public static void post(Context context, String url, RequestParams params, AsyncHttpResponseHandler responseHandler) {
        getClientForContent().post(context, url, params, responseHandler);
    }

    public static void put(boolean a, String url, RequestParams jsonRequest, AsyncHttpResponseHandler responseHandler) {
        getClient().put(url, jsonRequest, responseHandler);
    }

    /**
     * The entity body is posted as application/json through the general client, not the content
     * one.
     */
    public static void post(Context context, String url, StringEntity entity, AsyncHttpResponseHandler responseHandler) {
        getClient().post(context, url, entity, "application/json",  responseHandler);
    }

    // Interruption of on-going network operations
    public static void interrupt(Context context) {
        // cancelAllRequests(true) drops every pending request of the client and may interrupt
        // running ones; cancelRequests then covers those tied to the given context.
        if(synchClient != null) {
            synchClient.cancelAllRequests(true);
            synchClient.cancelRequests(context, true);
        }
        if(asynchClient != null) {
            asynchClient.cancelAllRequests(true);
            asynchClient.cancelRequests(context, true);
        }
        if(asynchClientForContent != null) {
            asynchClientForContent.cancelAllRequests(true);
            asynchClientForContent.cancelRequests(context, true);
        }
    }
}
