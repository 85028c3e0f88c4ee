/*
 * Stand-in for ksoap2-android's org.ksoap2.transport.HttpTransportSE: POSTs the envelope to the
 * service as text/xml with the SOAPAction header and hands the answer back to the envelope.
 */
package org.ksoap2.transport;

import org.ksoap2.serialization.SoapSerializationEnvelope;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

public class HttpTransportSE {

    private final String url;
    private final int timeout;

    public HttpTransportSE(String url, int timeout) {
        this.url = url;
        this.timeout = timeout;
    }

    public void call(String soapAction, SoapSerializationEnvelope envelope) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            connection.setConnectTimeout(timeout);
            connection.setReadTimeout(timeout);
            connection.setDoOutput(true);
            connection.setRequestMethod("POST");
            connection.setRequestProperty("Content-Type", "text/xml;charset=utf-8");
            connection.setRequestProperty("SOAPAction", "\"" + soapAction + "\"");
            // The envelope is written straight into the connection's stream, whereas ksoap2 first
            // serializes it into a byte array and sets Content-Length and fixed-length streaming
            // from that array.
            try (Writer writer = new OutputStreamWriter(connection.getOutputStream(), StandardCharsets.UTF_8)) {
                envelope.write(writer);
            }
            int status = connection.getResponseCode();
            // a SOAP 1.1 Fault comes with status 500 and is read like any other answer
            InputStream in = status == HttpURLConnection.HTTP_OK ? connection.getInputStream()
                    : status == HttpURLConnection.HTTP_INTERNAL_ERROR ? connection.getErrorStream() : null;
            if (in == null) {
                throw new IOException("HTTP request failed, HTTP status: " + status);
            }
            try (InputStream body = in) {
                envelope.parse(body);
            }
        } finally {
            connection.disconnect();
        }
    }
}
