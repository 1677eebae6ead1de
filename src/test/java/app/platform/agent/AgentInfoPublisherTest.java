/*
 * Builds a Firebase ComponentRuntime from the publisher's component plus two AgentInfo entries
 * added into a set. It then checks that the provider's user agent joins the entries as
 * name/version pairs separated by a space.
 */
package app.platform.agent;

import static org.junit.Assert.assertTrue;

import com.google.firebase.components.Component;
import com.google.firebase.components.ComponentRuntime;

import java.util.Collections;

import org.junit.Test;

public class AgentInfoPublisherTest {

    @Test
    public void runtimeJoinsTheAgentsOfItsSet() {
        // Runnable::run runs events on the calling thread, and the empty registrar list means only
        // the components passed here exist.
        ComponentRuntime runtime = new ComponentRuntime(Runnable::run, Collections.emptyList(),
                AgentInfoPublisher.buildComponent(),
                Component.intoSet(new AgentInfo("booking", "1.0"), AgentInfo.class),
                Component.intoSet(new AgentInfo("android", "28"), AgentInfo.class));

        String userAgent = runtime.get(AgentInfoProvider.class).getUserAgent();

        // Set order is not fixed, so both orders are accepted; the actual string is the failure
        // message.
        assertTrue(userAgent, userAgent.equals("booking/1.0 android/28") || userAgent.equals("android/28 booking/1.0"));
    }
}
