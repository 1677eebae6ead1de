package app.platform;

/**
 * Holds the marker types of the app's platform components.
 */
public final class PlatformComponents {

    private PlatformComponents() {
    }

    /**
     * Marks a class as a registrar of platform components; it declares no method.
     */
    public interface ComponentRegistrar {
    }
}
