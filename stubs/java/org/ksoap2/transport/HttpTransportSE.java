// Stand-in for the ksoap2 library's org.ksoap2.transport.HttpTransportSE, written for this
// project; only the members the app code uses.
package org.ksoap2.transport;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.xmlpull.v1.XmlPullParserException;

/** Posts a SOAP 1.1 request over HttpURLConnection and parses the reply into the envelope. */
public class HttpTransportSE {

    private static final int DEFAULT_TIMEOUT = 20000;

    private final String url;
    private final int timeout;

    public HttpTransportSE(String url) {
        this(url, DEFAULT_TIMEOUT);
    }

    /** timeout: connect and read timeout in milliseconds. */
    public HttpTransportSE(String url, int timeout) {
        this.url = url;
        this.timeout = timeout;
    }

    public void call(String soapAction, SoapSerializationEnvelope envelope)
            throws IOException, XmlPullParserException {
        byte[] request = envelope.writeRequest().getBytes(StandardCharsets.UTF_8);
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            connection.setConnectTimeout(timeout);
            connection.setReadTimeout(timeout);
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setUseCaches(false);
            // Only Content-Type and SOAPAction are set in this stub, while ksoap2's
            // HttpTransportSE also sends its own User-Agent header.
            connection.setRequestProperty("Content-Type", "text/xml; charset=utf-8");
            connection.setRequestProperty("SOAPAction",
                    "\"" + (soapAction == null ? "" : soapAction) + "\"");
            connection.setFixedLengthStreamingMode(request.length);
            try (OutputStream out = connection.getOutputStream()) {
                out.write(request);
            }

            int status = connection.getResponseCode();
            boolean ok = status == HttpURLConnection.HTTP_OK
                    || status == HttpURLConnection.HTTP_ACCEPTED;
            if (!ok && status != HttpURLConnection.HTTP_INTERNAL_ERROR) {
                throw new IOException("HTTP request failed, HTTP status: " + status);
            }
            // A SOAP fault normally comes with status 500; its body is on the error stream.
            InputStream in = ok ? connection.getInputStream() : connection.getErrorStream();
            if (in == null) {
                throw new IOException("HTTP request failed, HTTP status: " + status);
            }
            byte[] body;
            try (InputStream stream = in) {
                body = stream.readAllBytes();
            }
            try {
                envelope.parseResponse(new ByteArrayInputStream(body));
            } catch (XmlPullParserException e) {
                if (ok) {
                    throw e;
                }
                throw new IOException("HTTP request failed, HTTP status: " + status, e);
            }
        } finally {
            connection.disconnect();
        }
    }
}
