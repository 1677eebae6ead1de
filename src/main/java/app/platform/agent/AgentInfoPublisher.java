package app.platform.agent;

import com.google.firebase.components.Component;
import com.google.firebase.components.Dependency;

import java.util.Iterator;
import java.util.Set;

/**
 * Builds a {@code User-Agent}-style string from the {@link AgentInfo} entries it is given and the
 * entries held by the global {@link AgentInfoStore}. The resulting string has the form:
 *
 * <pre>{@code
 * <agent1/version1> <agent2/version2> ...
 * }</pre>
 */
public class AgentInfoPublisher implements AgentInfoProvider {

  private final String agentName;
  private final AgentInfoStore store;

  /**
   * The given agents are joined once here, so later changes to that set do not affect the output.
   */
  AgentInfoPublisher(Set<AgentInfo> agents, AgentInfoStore agentInfoStore) {
    this.agentName = joinAgents(agents);
    this.store = agentInfoStore;
  }

  /**
   * Joins entries as name/version, separated by single spaces, with no trailing space. For
   * example, {a 1, b 2} gives "a/1 b/2". The order follows set iteration, and an empty set gives
   * an empty string.
   */
  private static String joinAgents(Set<AgentInfo> agents) {
    StringBuilder sb = new StringBuilder();
    Iterator<AgentInfo> it = agents.iterator();
    while (it.hasNext()) {
      AgentInfo info = it.next();
      sb.append(info.getName()).append('/').append(info.getVersion());
      if (it.hasNext()) sb.append(' ');
    }
    return sb.toString();
  }

  public static Component<AgentInfoProvider> buildComponent() {
    Component.Builder<AgentInfoProvider> builder = Component.builder(AgentInfoProvider.class);
    builder.add(Dependency.setOf(AgentInfo.class));
    // Always reads the process-wide store, so agents added there later still show up in
    // getUserAgent.
    builder.factory(container -> new AgentInfoPublisher(container.setOf(AgentInfo.class), AgentInfoStore.getInstance()));
    return builder.build();
  }

  @Override
  public String getUserAgent() {
    Set<AgentInfo> globalAgents = store.getAgents();
    // Returns early so an empty store adds no separator.
    if (globalAgents.isEmpty()) return agentName;
    return agentName + " " + joinAgents(globalAgents);
  }
}
