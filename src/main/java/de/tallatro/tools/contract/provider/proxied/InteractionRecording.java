/*
 * Returns the memento list as the recorded interactions, unchanged; the provider and instance
 * arguments are not consulted.
 */
package de.tallatro.tools.contract.provider.proxied;

import de.tallatro.tools.contract.Interaction;
import de.tallatro.tools.contract.Provider;

import java.util.List;

public interface InteractionRecording {
  static <T> List<Interaction<T>> getInteractions(Provider<T> provider, T providerInstance, List<Interaction<T>> memento) {
    return memento;
  }
}
