/*
 * Creates JDK dynamic proxies for a single interface. Each proxy either captures calls to a
 * wrapped instance or replays them from a pact, depending on which InvocationHandling handler it
 * is paired with.
 */
package de.tallatro.tools.contract.provider.proxied;

import de.tallatro.tools.contract.Interaction;
import de.tallatro.tools.contract.Pact;
import de.tallatro.tools.contract.repository.Repository;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Proxy;
import java.util.List;

public interface Proxying {
  static <T> T createCapturingProxy(Class<? super T> proxyInterface, T instanceToWrap, List<Interaction<T>> interactions) {
    // Checked up front so a mismatched instance fails when the proxy is created, not on the first
    // forwarded call.
    requireInstanceOfType(proxyInterface, instanceToWrap);

    final InvocationHandler handler = InvocationHandling.capturingInvocationHandler(instanceToWrap, interactions);
    return createProxy(proxyInterface, handler);
  }

  static <T> T createReplayingProxy(Class<? super T> proxyInterface, Pact<T> pact,
    Repository<T, Interaction<T>, Pact<T>> repository) {
    final InvocationHandler handler = InvocationHandling.replayingInvocationHandler(pact, repository);
    return createProxy(proxyInterface, handler);
  }

  @SuppressWarnings("unchecked")
  static <T> T createProxy(Class<? super T> proxyInterface, InvocationHandler invocationHandler) {
    try {
      // The proxy class is defined in the interface's own class loader and instantiated through
      // its constructor that takes the handler.
      final Class<?> proxyClass = Proxy.getProxyClass(proxyInterface.getClassLoader(), proxyInterface);
      return (T) proxyClass
        .getConstructor(InvocationHandler.class)
        .newInstance(invocationHandler);
    } catch (RuntimeException e) {
      throw e;
    } catch (Exception e) {
      throw new IllegalStateException(e);
    }
  }

  static <T> void requireInstanceOfType(Class<? super T> proxyInterface, T instanceToWrap) {
    if (!proxyInterface.isInstance(instanceToWrap))
      throw new IllegalArgumentException(
        "Instance to wrap is not an instance of proxy interface " + proxyInterface.getName());
  }
}
