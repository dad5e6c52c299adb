/*
 * Carries script-side network requests onto the app's IO thread pool and reports results back
 * through script callbacks. ajax turns a JSON options object (type, url, headers, data, file,
 * multipart, contentType) into an OkHttp Request and hands it to the app's NetworkClient.
 * uploadToAzure sends a local file to a blob URL through the Azure storage SDK. RequestType sets
 * the method, URL and body, and its static helpers build the body either from inline data or from
 * a file: URI. Each finished operation runs a Thunk through EventLoop.runThunk and then disposes
 * it, and a per-task flag keeps the finishing path from firing twice.
 */
package com.jalriro.jsenv;

import android.net.Uri;
import android.util.Log;

import com.jalriro.JalriroApp;
import com.jalriro.en8.Thunk;
import com.jalriro.util.JalriroError;
import com.jalriro.util.HttpUtilKt;
import com.microsoft.azure.storage.StorageException;
import com.microsoft.azure.storage.blob.CloudBlockBlob;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;

import okhttp3.FormBody;
import okhttp3.Headers;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

public class DollarSign {

    /**
     * Content types for file uploads, chosen only from the file name's extension in requestBody;
     * any other extension falls back to OCTET_STREAM.
     */
    private final static MediaType OCTET_STREAM = MediaType.parse("binary/octet-stream");
    private final static MediaType PDF = MediaType.parse("application/pdf");
    private final static MediaType EXCEL = MediaType.parse("application/vnd.openxmlformats-officedocument.spreadsheetml.sheet");
    private static final String TAG = "jsenv.DollarSign";
    private static final boolean DEBUG = false;

    /**
     * Returns at once and does the work on the IO pool. The callback receives (statusCode, status,
     * body): statusCode and body are null when the request could not be built or the call failed
     * before a response arrived.
     */
    public void ajax(final JSONObject options, final Thunk callback) {
        JalriroApp.getSingleton().getIoThreadPool().submit(new Runnable() {

            // Per-request flag, so the early error paths and the async response cannot both reach
            // the callback.
            private boolean did_callback = false;

            // Later calls are ignored because the thunk is disposed right after it runs and must
            // not be run again.
            private void doCallback(Integer statusCode, String status, String body) {
                if (did_callback) return;
                EventLoop.runThunk(EventLoop.ThunkMode.INCLUSIVE, callback, statusCode, status, body);
                EventLoop.disposeThunk(callback);
                did_callback = true;
            }

            private void logError(String msg) {
                Log.e(TAG, msg + ": " +
                        JsEnv.nonNullString(options, "type", "GET") + " " +
                        JsEnv.nonNullString(options, "url", "no url"));
            }

            private void logError(String msg, Throwable tr) {
                Log.e(TAG, msg + ": " +
                        JsEnv.nonNullString(options, "type", "GET") + " " +
                        JsEnv.nonNullString(options, "url", "no url"), tr);
            }

            public void run() {
                NetworkClient client = JalriroApp.getSingleton().getNetworkClient();
                // With no client the callback still fires, with 700 and "skipped", so the script
                // is never left waiting.
                if (client == null) {
                    logError("network request skipped");
                    doCallback(700, "skipped", null);
                    return;
                }

                Request request = null;
                try {
                    // User-Agent is set first and caller headers are added after it through
                    // addHeader.
                    Request.Builder builder = new Request.Builder()
                            .header("User-Agent", JalriroApp.getSingleton().getUserAgent().get());

                    JSONObject headers = options.optJSONObject("headers");
                    if (headers != null) {
                        Iterator<String> iter = headers.keys();
                        while (iter.hasNext()) {
                            String name = iter.next();
                            String val = headers.getString(name);
                            HttpUtilKt.addHeader(builder, name, val);
                        }
                    }

                    // valueOf is case-sensitive: "get" or an unknown type throws
                    // IllegalArgumentException, which lands in the generic catch and reports
                    // "error" rather than "parsererror".
                    RequestType ty = RequestType.valueOf(JsEnv.nonNullString(options, "type", "GET"));
                    ty.update(builder, options);
                    request = builder.build();
                } catch (InvalidRequestException err) {
                    logError("invalid request", err);
                    doCallback(null, "parsererror", null);
                } catch (JSONException err) {
                    logError("bad ajax request", err);
                    doCallback(null, "parsererror", null);
                } catch (Exception err) {
                    logError("unknown exception", err);
                    doCallback(null, "error", null);
                }

                if (request == null) return;

                client.newAsyncCall(request, new NetworkClient.AsyncCallback() {

                    // Any transport IOException is reported as "timeout" with a null status code.
                    public void onFailure(IOException err) {
                        doCallback(null, "timeout", null);
                    }

                    public void onResponse(NetworkClient.NetworkResponse response) throws IOException {
                        // The body is read fully as UTF-8 on this thread before the callback, and
                        // is passed with the response's code and message whatever the status is.
                        String body = response.readAsUtf8();
                        Integer status = response.code();
                        String statusTxt = response.message();
                        doCallback(status, statusTxt, body);
                    }
                });
            }
        });
    }

    /**
     * path is a URI string whose path component names the local file, and url is the blob's full
     * address. On success callback runs with no arguments; otherwise failCallback gets an HTTP
     * status, 700, or null.
     */
    static void uploadToAzure(final String path,
                              final String filename,
                              final String fileMimeType,
                              final String url,
                              final Thunk callback,
                              final Thunk failCallback) {

        JalriroApp.getSingleton().getIoThreadPool().submit(new Runnable() {

            private boolean didCallback = false;

            // Unlike ajax these helpers have no guard of their own; didCallback only tells the
            // finally block whether a callback has already run.
            private void doCallback() {
                EventLoop.runThunk(EventLoop.ThunkMode.INCLUSIVE, callback);
                EventLoop.disposeThunk(callback);
                didCallback = true;
            }

            private void doFailCallback(Integer status) {
                EventLoop.runThunk(EventLoop.ThunkMode.INCLUSIVE, failCallback, status);
                EventLoop.disposeThunk(failCallback);
                didCallback = true;
            }

            public void run() {
                try {
                    // Network access switched off is reported as 700 before any URI parsing or
                    // upload.
                    if (!JalriroApp.getSingleton().getNetworkAccess().isEnabled()) {
                        doFailCallback(700);
                        return;
                    }

                    java.net.URI uri = new java.net.URI(path);
                    java.net.URI azureUrl = new java.net.URI(url);

                    HashMap<String, String> azureMetadata = new HashMap<String, String>();
                    azureMetadata.put("filename", filename);

                    CloudBlockBlob blob = new CloudBlockBlob(azureUrl);

                    // With no caller-supplied type, the type is guessed from the URL-encoded file
                    // name; if the guess finds nothing or encoding fails, mimeType stays null.
                    String mimeType = fileMimeType;
                    if (mimeType == null) {
                        try {
                            mimeType = URLConnection.guessContentTypeFromName(URLEncoder.encode(filename, "UTF-8"));
                        } catch (UnsupportedEncodingException e) {
                            JalriroError.nonfatal(TAG, "UTF-8 encoding is not supported", e);
                        }
                    }
                    blob.getProperties().setContentType(mimeType);
                    blob.setMetadata(azureMetadata);
                    blob.uploadFromFile(uri.getPath());
                    doCallback();

                } catch (java.net.URISyntaxException err) {
                    doFailCallback(null);
                } catch (StorageException err) {
                    // Storage errors pass on the HTTP status carried by the exception; URI and IO
                    // errors give null.
                    doFailCallback(err.getHttpStatusCode());
                } catch (IOException err) {
                    doFailCallback(null);
                } finally {
                    // Covers unchecked exceptions that no catch handles: failCallback still fires
                    // with null before the exception leaves run.
                    if (!didCallback) doFailCallback(null);
                }
            }
        });
    }

    /**
     * Checked error for options that cannot form a request; ajax reports it as "parsererror".
     */
    static class InvalidRequestException extends Exception {
        InvalidRequestException(String msg) {
            super(msg);
        }
    }

    /**
     * Constant names must match options.type exactly. Each constant sets the method, URL and,
     * where it has one, the body on the shared builder.
     */
    enum RequestType {

        GET {
            void update(Request.Builder builder, JSONObject config) throws InvalidRequestException, JSONException {
                builder.get();

                String urlString = config.getString("url");
                HttpUrl url = HttpUrl.parse(urlString);
                // HttpUrl.parse returns null on a malformed URL, which becomes
                // InvalidRequestException and so "parsererror".
                if (url == null) throw new InvalidRequestException("Invalid url: " + urlString);
                HttpUrl.Builder urlBuilder = url.newBuilder();

                Object data = config.opt("data");
                if (data instanceof JSONObject) {
                    Iterator<String> iter = ((JSONObject) data).keys();
                    while (iter.hasNext()) {
                        String key = iter.next();
                        String value = JsEnv.nonNullString((JSONObject) data, key);
                        urlBuilder.addQueryParameter(key, value);
                    }
                }


                builder.url(urlBuilder.build());
            }
        },
        PUT {
            void update(Request.Builder builder, JSONObject config) throws InvalidRequestException, JSONException {
                // The body is built before the URL; a malformed URL here makes builder.url(String)
                // throw IllegalArgumentException, which ajax reports as "error".
                RequestBody body = requestBody(config);
                builder.put(body);
                builder.url(config.getString("url"));
            }
        },
        POST {
            void update(Request.Builder builder, JSONObject config) throws InvalidRequestException, JSONException {
                RequestBody body = requestBody(config);
                builder.post(body);
                builder.url(config.getString("url"));
            }
        },
        DELETE {
            void update(Request.Builder builder, JSONObject config) throws JSONException {
                // DELETE sends no body, so data and file are ignored.
                builder.delete();
                builder.url(config.getString("url"));
            }
        }
        ;

        private static final String FILE_KEY = "file";

        abstract void update(Request.Builder builder, JSONObject config) throws InvalidRequestException, JSONException;

        /**
         * A non-null "file" key selects a file upload, optionally wrapped in multipart; otherwise
         * the body comes from "data": empty, a raw string, or form fields.
         */
        static RequestBody requestBody(JSONObject config) throws InvalidRequestException {

            if (!config.isNull(FILE_KEY)) {
                File file = getFile(config);

                // A missing or unusable file does not fail the request: an empty body is sent
                // under the name "empty".
                if (file == null) {
                    Log.e(TAG, "file " + JsEnv.nonNullString(config, "file") + " does not exist, ignoring");
                }

                String basename = file == null ? "empty" : file.getName();

                MediaType basicMediaType;
                // The extension check is case-sensitive, so "report.PDF" is sent as
                // binary/octet-stream.
                if (basename.endsWith(".pdf")) {
                    basicMediaType = PDF;
                } else if (basename.endsWith(".xlsx")) {
                    basicMediaType = EXCEL;
                } else {
                    basicMediaType = OCTET_STREAM;
                }

                RequestBody raw;
                if (file == null) {
                    raw = RequestBody.create(basicMediaType, "");
                } else {
                    raw = RequestBody.create(basicMediaType, file);
                }

                // multipart defaults to true; with false the file bytes are sent alone, with only
                // the extension-based type.
                if (!config.optBoolean("multipart", true)) {
                    return raw;
                }

                // The file part is named "file" and carries the basename; each data entry then
                // follows as a plain form field with no content type of its own.
                MultipartBody.Builder builder = new MultipartBody.Builder()
                        .setType(MultipartBody.FORM)
                        .addPart(Headers.of(
                                "Content-Disposition",
                                "form-data; name=\"" + FILE_KEY + "\"; filename=\"" + basename + "\""
                        ), raw);

                if (config.optJSONObject("data") != null) {
                    JSONObject data = config.optJSONObject("data");
                    Iterator<String> iter = data.keys();
                    while (iter.hasNext()) {
                        String key = iter.next();
                        String value = JsEnv.nonNullString(data, key);
                        builder.addPart(
                                Headers.of("Content-Disposition", "form-data; name=\"" + key + "\""),
                                RequestBody.create(null, value)
                        );
                    }
                }


                return builder.build();
            }

            Object data = config.opt("data");
            // Missing or JSON null data gives an empty body with no content type.
            if (data == null || data == JSONObject.NULL) {
                return RequestBody.create(null, "");
            } else if (data instanceof String) {
                // String data is sent verbatim, typed by contentType when given, otherwise
                // untyped.
                MediaType type = contentType(JsEnv.nullString(config, "contentType"));
                return RequestBody.create(type, (String) data);
            } else if (data instanceof JSONObject) {
                // JSONObject data is sent as a URL-encoded form, one field per key.
                FormBody.Builder builder = new FormBody.Builder();
                Iterator<String> iter = ((JSONObject) data).keys();
                while (iter.hasNext()) {
                    String key = iter.next();
                    String val = JsEnv.nonNullString((JSONObject) data, key);
                    builder.add(key, val);
                }

                return builder.build();
            }

            // Any other data value, such as a JSONArray or a number, cannot be encoded and is
            // rejected.
            throw new InvalidRequestException("unknown data type");
        }

        static File getFile(JSONObject config) {
            String fileURIStr = JsEnv.nullString(config, FILE_KEY);
            if (fileURIStr == null) return null;

            Uri fileUri = Uri.parse(fileURIStr);
            if (fileUri.getScheme() == null) return null;
            if (!fileUri.getScheme().equals("file")) return null;

            File file = new File(fileUri.getPath());
            if (!file.exists()) return null;
            return file;
        }

        /**
         * Null stays null, and a string OkHttp cannot parse also gives null, leaving the body
         * untyped.
         */
        static MediaType contentType(String contentType) {
            return contentType == null ? null : MediaType.parse(contentType);
        }
    }

}
