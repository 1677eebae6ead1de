package app.platform.agent;

/**
 * Gives the user-agent string built from the registered agents.
 */
public interface AgentInfoProvider {

    String getUserAgent();
}
