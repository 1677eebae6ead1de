/*
 * Tests DatabaseHelper under Robolectric. One test refills the city table and then looks cities up
 * by name and lists source names. The other checks that splash items are split into discounts and
 * banners by their type string.
 */
package app.booking.prefs;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.booking.core.model.City;
import app.booking.core.model.SplashScreenItem;

@RunWith(RobolectricTestRunner.class)
public class DatabaseHelperTest {

    /**
     * Builds a City with only id, name and orderBy set, the fields the lookups below depend on.
     */
    private static City city(int id, String name, int orderBy) {
        City city = new City();
        city.id = id;
        city.name = name;
        city.orderBy = orderBy;
        return city;
    }

    private static SplashScreenItem item(String id, String type) {
        SplashScreenItem item = new SplashScreenItem();
        item.id = id;
        item.type = type;
        // The image URL is derived from the id, so item "3" gets "banner3.png" and the banners'
        // order can be checked through it.
        item.imageUrl = "banner" + id + ".png";
        return item;
    }

    @Test
    public void cityIdIsFoundByItsNameAfterARefill() {
        DatabaseHelper db = new DatabaseHelper(RuntimeEnvironment.getApplication());
        db.insertCities(Arrays.asList(city(7, "Pune", 2), city(3, "Mumbai", 1)));
        // The second insert replaces the first set. Mumbai is gone afterwards and its lookup gives
        // 0. Pune keeps id 7, and source names follow orderBy, so Pune (1) comes before Nashik
        // (2).
        db.insertCities(Arrays.asList(city(9, "Nashik", 2), city(7, "Pune", 1)));

        assertEquals(7, db.getCityId("Pune"));
        assertEquals(0, db.getCityId("Mumbai"));
        assertEquals(Arrays.asList("Pune", "Nashik"), Arrays.asList(db.getSourceCityNames()));
    }

    @Test
    public void discountsAndBannersAreTakenFromTheSplashListByType() {
        DatabaseHelper db = new DatabaseHelper(RuntimeEnvironment.getApplication());
        // Only type "2" counts as a discount (item 2) and type "4" as a banner (items 3 and 5,
        // item 3 first); types "1" and "3" are in neither list.
        db.insertSplashItems(Arrays.asList(item("1", "1"), item("2", "2"), item("3", "4"), item("4", "3"), item("5", "4")));

        assertEquals(1, db.getDiscounts().size());
        assertEquals("2", db.getDiscounts().get(0).id);
        assertEquals(2, db.getBanners().size());
        assertEquals("banner3.png", db.getBanners().get(0).imageUrl);
    }
}
