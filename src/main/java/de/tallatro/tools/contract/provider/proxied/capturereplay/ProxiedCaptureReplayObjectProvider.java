/*
 * Describes a capture-replay provider by a class's name under a fixed kind string. Because it
 * needs only the type, it can be built before any instance exists.
 */
package de.tallatro.tools.contract.provider.proxied.capturereplay;

import de.tallatro.tools.contract.Provider;

public class ProxiedCaptureReplayObjectProvider<T> extends Provider<T> {
  public static final String KIND = "proxied capture-replay object";

  @SuppressWarnings("unused")
  private ProxiedCaptureReplayObjectProvider() {
    this(null, null);
  }

  public ProxiedCaptureReplayObjectProvider(Class<T> typeOfCaptureInstance, String state) {
    super(KIND, typeOfCaptureInstance.getName(), state);
  }
}
