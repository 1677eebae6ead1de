package app.request;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.StringReader;
import java.net.HttpURLConnection;
import java.net.URL;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.xml.sax.InputSource;

/**
 * Posts a request built by SoapRequestBuilder to the booking service and parses its reply.
 * The service address is the system property booking.service.url; each operation is posted to
 * that address followed by the operation name.
 */
public class WebServiceClient {

	/** The booking service's address: the system property booking.service.url, this machine by default. */
	public static String address() {
		return System.getProperty("booking.service.url", "http://127.0.0.1:8089/");
	}

	/**
	 * Sends the request body for the given operation and returns the reply body, or "" when the
	 * service cannot be reached or answers with an error.
	 */
	public String callService(String method, String body) {
		try {
			HttpURLConnection connection = (HttpURLConnection) new URL(address() + method).openConnection();
			connection.setConnectTimeout(15000);
			connection.setReadTimeout(30000);
			connection.setDoOutput(true);
			connection.setRequestMethod("POST");
			connection.setRequestProperty("Content-Type", "text/xml; charset=utf-8");
			OutputStream out = connection.getOutputStream();
			out.write(body.getBytes("UTF-8"));
			out.close();
			if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
				connection.disconnect();
				return "";
			}
			InputStream in = connection.getInputStream();
			ByteArrayOutputStream reply = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			for (int n; (n = in.read(buffer)) > 0;) {
				reply.write(buffer, 0, n);
			}
			in.close();
			connection.disconnect();
			return reply.toString("UTF-8");
		} catch (Exception e) {
			return "";
		}
	}

	/**
	 * Parses a reply into a DOM document; a reply that is not XML gives an empty document.
	 */
	public Document parseXml(String xml) {
		try {
			DocumentBuilder builder = DocumentBuilderFactory.newInstance().newDocumentBuilder();
			try {
				return builder.parse(new InputSource(new StringReader(xml)));
			} catch (Exception e) {
				return builder.newDocument();
			}
		} catch (Exception e) {
			return null;
		}
	}
}
