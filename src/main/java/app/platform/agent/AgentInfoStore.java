package app.platform.agent;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * A process-wide, thread-safe store of {@link AgentInfo} registrations.
 */
public class AgentInfoStore {

    /**
     * volatile makes the fully built instance visible to threads that skip the lock in
     * getInstance.
     */
    private static volatile AgentInfoStore instance;

    private final Set<AgentInfo> agents;

    AgentInfoStore() {
        this.agents = new HashSet<>();
    }

    /**
     * Returns the process-wide singleton instance. The instance is lazily created using
     * double-checked locking.
     */
    public static AgentInfoStore getInstance() {
        // Reading the field once into a local avoids a second volatile read on the fast path.
        AgentInfoStore currentInstance = instance;
        if (currentInstance == null) {
            synchronized (AgentInfoStore.class) {
                currentInstance = instance;
                if (currentInstance == null) {
                    currentInstance = new AgentInfoStore();
                    instance = currentInstance;
                }
            }
        }
        return currentInstance;
    }

    Set<AgentInfo> getAgents() {
        synchronized (agents) {
            // Returns a read-only view backed by the live set.
            return Collections.unmodifiableSet(agents);
        }
    }
}
