/*
 * Describes a provider by the runtime class name of a wrapped instance, under a fixed kind string
 * and a caller-given state.
 */
package de.tallatro.tools.contract.provider.proxied;

import de.tallatro.tools.contract.Provider;

public class ProxiedObjectProvider<T> extends Provider<T> {
  public static final String KIND = "proxied object";

  @SuppressWarnings("unused")
  private ProxiedObjectProvider() {
    this(null, null);
  }

  public ProxiedObjectProvider(T instanceToWrap, String state) {
    super(KIND, instanceToWrap.getClass().getName(), state);
  }
}
