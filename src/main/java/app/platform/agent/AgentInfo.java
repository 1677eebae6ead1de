package app.platform.agent;

/**
 * One agent of the user-agent string: its name and version.
 */
public class AgentInfo {

    private final String name;
    private final String version;

    public AgentInfo(String name, String version) {
        this.name = name;
        this.version = version;
    }

    public String getName() {
        return name;
    }

    public String getVersion() {
        return version;
    }
}
