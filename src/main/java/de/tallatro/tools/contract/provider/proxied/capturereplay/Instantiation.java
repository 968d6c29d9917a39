/*
 * Chooses between replay and capture for a provider identified by the capture type's name. It
 * looks up a stored pact for that provider and the consumer. If one exists, it returns a replaying
 * proxy with the pact's interactions. Otherwise it obtains a real instance from the supplier and
 * returns a capturing proxy with a list that starts empty and fills as calls are made. In both
 * cases the triple holds the provider, the proxy to use, and the interaction list.
 */
package de.tallatro.tools.contract.provider.proxied.capturereplay;

import de.tallatro.tools.contract.Consumer;
import de.tallatro.tools.contract.Interaction;
import de.tallatro.tools.contract.Pact;
import de.tallatro.tools.contract.Provider;
import de.tallatro.tools.contract.provider.proxied.Proxying;
import de.tallatro.tools.contract.repository.Repository;

import java.util.List;
import java.util.Optional;
import java.util.function.Supplier;

import org.apache.commons.lang3.tuple.ImmutableTriple;
import org.apache.commons.lang3.tuple.Triple;

public interface Instantiation {

  static <S, T extends S> Triple<Provider<T>, S, List<Interaction<S>>> create(Class<S> proxyInterface,
    Class<T> typeOfCaptureInstance,
    Supplier<T> supplierOfCaptureInstance,
    Consumer consumer, Repository<S, Interaction<S>, Pact<S>> repositoryForReplay) {

    // Built from the type rather than an instance, so the lookup needs no real object; its id,
    // paired with the consumer's id, keys the pact.
    final ProxiedCaptureReplayObjectProvider<T> provider = new ProxiedCaptureReplayObjectProvider<>(typeOfCaptureInstance, null);
    final Optional<Pact<S>> optionalPact = repositoryForReplay.get(provider.id, consumer.id);
    if (optionalPact.isPresent()) {
      return createReplayingInstance(proxyInterface, typeOfCaptureInstance, provider, optionalPact.get(), repositoryForReplay);
    } else {
      return createCapturingInstance(proxyInterface, typeOfCaptureInstance, supplierOfCaptureInstance, repositoryForReplay, provider);
    }
  }

  static <S, T extends S> Triple<Provider<T>, S, List<Interaction<S>>> createReplayingInstance(Class<S> proxyInterface,
    Class<T> typeOfCaptureInstance, ProxiedCaptureReplayObjectProvider<T> provider, Pact<S> pact,
    Repository<S, Interaction<S>, Pact<S>> repository) {
    // The repository goes into the proxy so that a mismatching call can delete the pact.
    S replayingProxy = Proxying.createReplayingProxy(proxyInterface, pact, repository);
    return new ImmutableTriple<>(provider, replayingProxy, pact.interactions);
  }

  static <S, T extends S> Triple<Provider<T>, S, List<Interaction<S>>> createCapturingInstance(Class<S> proxyInterface,
    Class<T> typeOfCaptureInstance, Supplier<T> supplierOfCaptureInstance, Repository<S, Interaction<S>, Pact<S>> repositoryForReplay,
    ProxiedCaptureReplayObjectProvider<T> provider) {
    // The supplier is called only on this path, so replay never creates the real instance.
    final T instanceToWrap = supplierOfCaptureInstance.get();
    final Triple<Provider<S>, S, List<Interaction<S>>> proxyResult = de.tallatro.tools.contract.provider.proxied.Instantiation
      .create(proxyInterface, instanceToWrap);
    // The plain provider from the capture call is dropped in favour of the capture-replay
    // provider, so both paths report the same provider.
    return new ImmutableTriple<>(provider, proxyResult.getMiddle(), proxyResult.getRight());
  }

}
