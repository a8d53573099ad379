/*
 * Builds a multipart/form-data upload body from the file parts a subclass returns, and passes the
 * raw network reply to the success listener. getBody asks getParts for the map and writes one
 * section per entry, each opened by a boundary line, then writes the closing boundary.
 * getBodyContentType announces the same per-instance boundary, so parsers can split the body.
 * Headers follow the JSON request: a fixed User-Agent, plus auth when a stored token is non-empty.
 * Each upload gets one attempt with a 30-second timeout.
 */
package app.net.request;

import android.content.Context;

import app.util.AppUtils;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Upload file as a Multi-Part request to the server
 */
public abstract class MultipartUploadRequest extends Request<NetworkResponse> {
    public Context context;
    public Response.Listener<NetworkResponse> successListener;
    public Response.ErrorListener errorListener;
    /**
     * Fixed per instance, so the body from getBody() and the content type from getBodyContentType() use the same
     * boundary.
     */
    public final String boundary = "apiclient-" + System.currentTimeMillis();

    // parts to upload, keyed by form field name
    public abstract Map<String, FilePart> getParts();

    public MultipartUploadRequest(Context context, int method, String url,
                                  Response.Listener<NetworkResponse> listener, Response.ErrorListener errorListener) {
        // Volley's constructor only takes the error listener, so the success listener is kept in a
        // field and called from deliverResponse.
        super(method, url, errorListener);
        this.successListener = listener;
        this.errorListener = errorListener;
        this.context = context;
        // A 30000 ms timeout, zero retries and a 1.0 multiplier give a single attempt.
        setRetryPolicy(new DefaultRetryPolicy(
                30000,
                0,
                1.0F
        ));
    }

    @Override
    public void deliverError(VolleyError error) {
        errorListener.onErrorResponse(error);
    }

    @Override
    public void deliverResponse(NetworkResponse response) {
        successListener.onResponse(response);
    }

    @Override
    public byte[] getBody() {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        DataOutputStream dos = new DataOutputStream(bos);
        try {
            // write the file parts
            Map<String, FilePart> params = getParts();
            // If getParts returns null or an empty map, the body is only the closing boundary
            // line.
            if (params != null && params.size() > 0) {
                writeParts(dos, params);
            }
            // close the multipart body
            dos.writeBytes("--" + boundary + "--" + "\r\n");
            return bos.toByteArray();
        } catch (IOException e) {
            // On an IOException the stack trace is printed and getBody returns null instead of a
            // body.
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public String getBodyContentType() {
        return "multipart/form-data;boundary=" + boundary;
    }

    @Override
    public Map<String,String> getHeaders() {
        // Same header rule as ApiJsonRequest: the immutable empty map is replaced by a HashMap
        // before entries are added.
        Map<String,String> headers = Collections.emptyMap();
        if(headers == null
                || headers.equals(Collections.emptyMap())){
            headers = new HashMap<>();
        }
        headers.put("User-Agent", "service.example");
        if(!AppUtils.getToken(this.context).isEmpty()) {
            headers.put("auth", AppUtils.getToken(this.context));
        }
        return headers;
    }

    /**
     * FilePart is an inner, non-static class, so each instance needs an enclosing request, for
     * example one created inside getParts.
     */
    public class FilePart {
        public String fileName;
        public byte[] data;

        public FilePart(String fileName, byte[] data) {
            this.fileName = fileName;
            this.data = data;
        }
    }

    /**
     * Writes given file text and file data to a {@link DataOutputStream}.
     *
     * @param dataOutputStream {@link DataOutputStream} to write data to
     * @param parameters       File text and file data as {@link Map} to write
     *                         to {@link DataOutputStream}
     * @throws IOException In case of an IO error
     */
    public final void writeParts(DataOutputStream dataOutputStream, Map<String, FilePart> parameters) throws IOException {
        // Sections are written in the map's iteration order, keyed by form field name.
        for (Map.Entry<String, FilePart> entry : parameters.entrySet()) {
            buildFilePartParams(dataOutputStream, entry.getValue(), entry.getKey());
        }
    }

    private void buildFilePartParams(DataOutputStream dataOutputStream,
                                     FilePart filePart,
                                     String parameterName) throws IOException {
        // Each section is a boundary line, a Content-Disposition line with field and file name, a
        // blank line, the raw bytes, and a closing CRLF; no per-part Content-Type is written.
        dataOutputStream.writeBytes("--" + boundary + "\r\n");

        dataOutputStream.writeBytes("Content-Disposition: form-data; name=" +
                "\"" + parameterName + "\"; filename=" + "\"" +
                filePart.fileName + "\"" + "\r\n");

        dataOutputStream.writeBytes("\r\n");

        ByteArrayInputStream fileInputStream = new ByteArrayInputStream(filePart.data);

        // read at most 1 MiB at a time
        int bufferSize = Math.min(fileInputStream.available(), 1048576);
        byte[] buffer = new byte[bufferSize];

        // reads bytes from ByteArrayInputStream
        int bytesRead = fileInputStream.read(buffer, 0, bufferSize);

        // Once every byte is consumed, the next chunk size is 0, read returns 0, and the loop
        // stops.
        while (bytesRead > 0) {
            dataOutputStream.write(buffer, 0, bufferSize);
            bufferSize = Math.min(fileInputStream.available(), 1048576);
            bytesRead = fileInputStream.read(buffer, 0, bufferSize);
        }


        // This CRLF ends the file data so that the next boundary starts on its own line.
        dataOutputStream.writeBytes("\r\n");
    }

    @Override
    public Map<String, String> getParams() {
        // There are no plain form fields; all content comes from getParts through the overridden
        // getBody.
        return null;
    }

    @Override
    public Response<NetworkResponse> parseNetworkResponse(NetworkResponse response) {
        try {
            // The response is passed through unchanged, and only cache headers are parsed from it;
            // any exception there becomes a ParseError.
            return Response.success(response, HttpHeaderParser.parseCacheHeaders(response));
        } catch (Exception e) {
            return Response.error(new ParseError(e));
        }
    }
}
