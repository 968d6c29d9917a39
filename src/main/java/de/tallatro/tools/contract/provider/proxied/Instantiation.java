/*
 * Wraps an object in a capturing proxy and returns one triple: a provider named after the wrapped
 * object's class, the proxy to call instead of the object, and the live list the proxy fills.
 */
package de.tallatro.tools.contract.provider.proxied;

import de.tallatro.tools.contract.Interaction;
import de.tallatro.tools.contract.Provider;

import java.util.LinkedList;
import java.util.List;

import org.apache.commons.lang3.tuple.ImmutableTriple;
import org.apache.commons.lang3.tuple.Triple;

public interface Instantiation {
  static <T> Triple<Provider<T>, T, List<Interaction<T>>> create(Class<? super T> proxyInterface, T instanceToWrap) {
    // Starts empty and grows as the proxy is used.
    final List<Interaction<T>> interactions = new LinkedList<>();
    final T proxy = Proxying.createCapturingProxy(proxyInterface, instanceToWrap, interactions);
    final ProxiedObjectProvider<T> provider = new ProxiedObjectProvider<>(instanceToWrap, null);
    return new ImmutableTriple<>(provider, proxy, interactions);
  }
}
