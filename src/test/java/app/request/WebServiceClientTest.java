package app.request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.galnofen.bhatibusservice.StandIn;

import java.net.ServerSocket;

import org.junit.Test;
import org.w3c.dom.Document;
import org.w3c.dom.NodeList;

public class WebServiceClientTest {

    @Test
    public void serviceDownGivesEmptyReply() throws Exception {
        String previous = System.getProperty("booking.service.url");
        // Binding port 0 takes a free port, and the try block closes the socket before the call,
        // so the address points at a port where nothing should be listening.
        try (ServerSocket socket = new ServerSocket(0)) {
            System.setProperty("booking.service.url", "http://127.0.0.1:" + socket.getLocalPort() + "/");
        }
        try {
            assertEquals("", new WebServiceClient().callService("GetSources_B2CV2",
                    new SoapRequestBuilder().buildSourcesRequest(0)));
        } finally {
            // Restores the earlier address, or removes the property, so later tests in the same
            // JVM see what they saw before.
            if (previous == null) {
                System.clearProperty("booking.service.url");
            } else {
                System.setProperty("booking.service.url", previous);
            }
        }
    }

    @Test
    public void replyOfTheServiceIsParsed() {
        StandIn.start();
        WebServiceClient client = new WebServiceClient();

        Document doc = client.parseXml(client.callService("GetSources_B2CV2",
                new SoapRequestBuilder().buildSourcesRequest(0)));

        NodeList cities = doc.getElementsByTagName("ITSSources");
        // Both checks only require some content: at least one ITSSources element and a non-empty
        // first city name.
        assertTrue(cities.getLength() > 0);
        assertTrue(doc.getElementsByTagName("CM_CityName").item(0).getTextContent().length() > 0);
    }
}
