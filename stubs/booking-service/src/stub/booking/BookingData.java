// Stand-in for the operator's booking service, which cannot be had here (stubs/booking-service): BookingData.
package stub.booking;

import java.io.File;
import java.time.LocalDate;
import java.time.LocalTime;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Stand-in for the operator's booking service (which cannot be had here): the data it serves, read from its own
 * data file (stubs/booking-service/data.xml, or the file named by the system property booking.service.data):
 * cities, routes, trips, bus types, seat layouts, points, coupons, cards, company texts, settings, splash items.
 */
final class BookingData {

    final Element company, version, settings, seatColors;
    private final Element root;

    BookingData() throws Exception {
        File file = new File(System.getProperty("booking.service.data", "stubs/booking-service/data.xml"));
        if (!file.exists()) {
            file = new File("data.xml");
        }
        Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(file);
        root = doc.getDocumentElement();
        company = all("company").get(0);
        version = all("version").get(0);
        settings = all("settings").get(0);
        seatColors = all("seatColors").get(0);
    }

    /** Every element of the given name, in file order. */
    List<Element> all(String tag) {
        return all(root, tag);
    }

    static List<Element> all(Element parent, String tag) {
        List<Element> list = new ArrayList<>();
        NodeList nodes = parent.getElementsByTagName(tag);
        for (int i = 0; i < nodes.getLength(); i++) {
            list.add((Element) nodes.item(i));
        }
        return list;
    }

    /** The element of the given name whose attribute id is the given value, or null. */
    Element byId(String tag, String id) {
        for (Element e : all(tag)) {
            if (e.getAttribute("id").equals(id.trim())) {
                return e;
            }
        }
        return null;
    }

    /** A city by id or by name (the app sends either), or null. */
    Element city(String idOrName) {
        for (Element c : all("city")) {
            if (c.getAttribute("id").equals(idOrName.trim()) || c.getAttribute("name").equalsIgnoreCase(idOrName.trim())) {
                return c;
            }
        }
        return null;
    }

    String text(String tag) {
        return all(tag).get(0).getTextContent().trim();
    }

    static int num(Element e, String attribute) {
        String v = e.getAttribute(attribute);
        return v.isEmpty() ? 0 : Integer.parseInt(v);
    }

    /** The trip's route element. */
    static Element route(Element trip) {
        return (Element) trip.getParentNode();
    }

    Element busType(Element trip) {
        return byId("busType", trip.getAttribute("busType"));
    }

    /** Seat names of the trip's bus in layout order. */
    List<String> seats(Element trip) {
        List<String> seats = new ArrayList<>();
        for (String row : byId("layout", busType(trip).getAttribute("layout")).getAttribute("rows").split("/")) {
            for (String cell : row.split(",")) {
                if (!cell.equals("-")) {
                    seats.add(cell);
                }
            }
        }
        return seats;
    }

    /** Base fare of a seat on the trip: the trip's fare for the seat's kind (S seater, M semi-sleeper, L sleeper). */
    static double fare(Element trip, String seat) {
        char kind = seat.isEmpty() ? 'S' : seat.charAt(0);
        return num(trip, kind == 'L' ? "sleeper" : kind == 'M' ? "slumber" : "seat");
    }

    /** Whether the trip runs on the date. */
    static boolean runsOn(Element trip, LocalDate date) {
        return trip.getAttribute("days").indexOf('0' + date.getDayOfWeek().getValue()) >= 0;
    }

    /** Boarding points (the from-city's) or dropping points (the to-city's) of a trip. */
    List<Element> points(Element trip, boolean boarding) {
        String city = route(trip).getAttribute(boarding ? "from" : "to");
        List<Element> points = new ArrayList<>();
        for (Element p : all("point")) {
            if (p.getAttribute("city").equals(city)) {
                points.add(p);
            }
        }
        return points;
    }

    /** Time of a point on a trip: the departure (boarding) or arrival (dropping) time moved by the point's offset. */
    static String pointTime(Element trip, Element point, boolean boarding) {
        LocalTime base = LocalTime.parse(trip.getAttribute(boarding ? "depart" : "arrive"));
        return base.plusMinutes(num(point, "offset")).toString();
    }
}
