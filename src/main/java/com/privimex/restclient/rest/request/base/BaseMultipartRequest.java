/*
 * Builds a multipart/form-data body by hand. The text parts come first, then one part per file,
 * then the closing delimiter. getBodyContentType and getBody share one boundary, which is fixed
 * when the request is created. Any request may carry authorization headers from the provider. The
 * answer must be a JSON object for the listener to receive it.
 */
package com.privimex.restclient.rest.request.base;

import android.net.Uri;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * A multipart/form-data request: one file part per entry of files (part name to a file path or
 * file URI) and one text part per entry of params. The answer is a JSON object.
 */
public abstract class BaseMultipartRequest extends Request<JSONObject> implements IRequest {

    /**
     * Built once per request from a random UUID, so the content type and the body always use the
     * same delimiter.
     */
    private final String mBoundary = "wink-" + UUID.randomUUID();
    private final Response.Listener<JSONObject> mListener;
    private final Map<String, String> mFiles;
    private final Map<String, String> mParams;
    protected IAuthorizationHeaderProvider mAuthorizationProvider;

    public BaseMultipartRequest(int method, String url, Response.Listener<JSONObject> listener,
                                Response.ErrorListener errorListener, Map<String, String> files,
                                Map<String, String> params, IAuthorizationHeaderProvider authorizationProvider) {
        super(method, url, errorListener);
        mListener = listener;
        // Null maps become empty maps, so getBody still writes a valid body that holds only the
        // closing delimiter.
        mFiles = files != null ? files : new HashMap<String, String>();
        mParams = params != null ? params : new HashMap<String, String>();
        mAuthorizationProvider = authorizationProvider;
    }

    @Override
    public abstract int getRequestId();

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        return mAuthorizationProvider != null ? mAuthorizationProvider.getAuthorizationHeaders() : super.getHeaders();
    }

    @Override
    public String getBodyContentType() {
        return "multipart/form-data; boundary=" + mBoundary;
    }

    @Override
    public byte[] getBody() throws AuthFailureError {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        try {
            for (Map.Entry<String, String> param : mParams.entrySet()) {
                // Example: the param name=x becomes "--<boundary>\r\nContent-Disposition:
                // form-data; name=\"name\"\r\n\r\nx\r\n".
                writeText(body, "--" + mBoundary + "\r\nContent-Disposition: form-data; name=\"" + param.getKey()
                        + "\"\r\n\r\n" + param.getValue() + "\r\n");
            }
            for (Map.Entry<String, String> file : mFiles.entrySet()) {
                String path = file.getValue().startsWith("file:") ? Uri.parse(file.getValue()).getPath() : file.getValue();
                File f = new File(path);
                // The part uses the file's own name as filename and is labelled image/jpeg,
                // whatever the file holds.
                writeText(body, "--" + mBoundary + "\r\nContent-Disposition: form-data; name=\"" + file.getKey()
                        + "\"; filename=\"" + f.getName() + "\"\r\nContent-Type: image/jpeg\r\n\r\n");
                // The whole file is read into memory and then copied into the body buffer.
                body.write(Files.readAllBytes(f.toPath()));
                writeText(body, "\r\n");
            }
            // The closing delimiter ends with "--", which marks the end of the multipart body.
            writeText(body, "--" + mBoundary + "--\r\n");
        } catch (IOException e) {
            // getBody may only throw AuthFailureError, so a failed file read is reported to Volley
            // as one, with the IOException as its cause.
            throw new AuthFailureError("Cannot read a file to upload", e);
        }
        return body.toByteArray();
    }

    private static void writeText(ByteArrayOutputStream out, String text) throws IOException {
        out.write(text.getBytes(StandardCharsets.UTF_8));
    }

    @Override
    protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
        try {
            // There is no empty-answer case here: an empty or non-object body fails to parse and
            // becomes a ParseError.
            return Response.success(new JSONObject(new String(response.data, StandardCharsets.UTF_8)),
                    HttpHeaderParser.parseCacheHeaders(response));
        } catch (Exception e) {
            return Response.error(new ParseError(e));
        }
    }

    @Override
    protected void deliverResponse(JSONObject response) {
        // Only successful parses arrive here. Errors go to the error listener that was passed to
        // the superclass.
        mListener.onResponse(response);
    }
}
