/*
 * Implements PlatformComponents.ComponentRegistrar with an empty body, adding no members of its
 * own.
 */
package app.platform.registrar;

import app.platform.PlatformComponents;

public class PlatformRegistrar implements PlatformComponents.ComponentRegistrar {
}
