/*
 * Replays recorded provider calls. Each pact of a contract gets a new provider from the factory
 * and has its provider state set up. Every interaction's method is then invoked reflectively with
 * the recorded arguments, its result is compared with the recorded return value, and the state is
 * torn down. A shared AtomicInteger counts failures across the interactions of one pact and
 * decides the pact's outcome and description. The supplied clock stamps the start and end of every
 * interaction and every pact.
 */
package de.tallatro.tools.contract.reenactment;

import de.tallatro.tools.contract.Contract;
import de.tallatro.tools.contract.Interaction;
import de.tallatro.tools.contract.Pact;
import de.tallatro.tools.contract.interaction.InteractionDescription;
import de.tallatro.tools.contract.reenactment.AbstractResult.Outcome;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BiConsumer;
import java.util.function.Supplier;
import java.util.stream.Collectors;

import org.apache.commons.lang3.tuple.ImmutablePair;
import org.apache.commons.lang3.tuple.Pair;
import org.assertj.core.api.Assertions;
import org.junit.ComparisonFailure;

public interface Reenacting {

	/**
	 * Replays the interactions of a {@link Contract} against a freshly created instance of
	 * a provider.
	 * 
	 * Issues of the {@link Contract} interactions are indicated by returning results
	 * indicating {@link Outcome#failure}.
	 * 
	 * @param contract the {@link Contract} to replay
	 * @param providerFactory {@link Supplier} for a fresh provider object
	 * @return a {@link PactReenactment} for each pact of the contract
	 */
	public static <T> List<PactReenactment<T>> reenact(Contract<T> contract, Supplier<T> providerFactory) {
		// Passing null for both hooks means no provider state is prepared or cleaned up.
		return reenact(contract, providerFactory, null, null);
	}

	/**
	 * Replays the interactions of a {@link Contract} against a freshly created instance of
	 * a provider.
	 * 
	 * Issues of the {@link Contract} interactions are indicated by returning results
	 * indicating {@link Outcome#failure}.
	 * 
	 * @param contract the {@link Contract} to replay
	 * @param providerFactory {@link Supplier} for a fresh provider object
	 * @param providerStateSetUp used to prepare the provider for a given provider state
	 * @param providerStateTearDown used to clean the provider up after a given provider state
	 * @return a {@link PactReenactment} for each pact of the contract
	 */
	public static <T> List<PactReenactment<T>> reenact(Contract<T> contract, Supplier<T> providerFactory, BiConsumer<T,String> providerStateSetUp, BiConsumer<T,String> providerStateTearDown) {
		// Timestamps then come from the system clock in milliseconds.
		return reenact(contract, providerFactory, providerStateSetUp, providerStateTearDown, System::currentTimeMillis);
	}

	public static <T> List<PactReenactment<T>> reenact(Contract<T> contract, Supplier<T> providerFactory, BiConsumer<T,String> providerStateSetUp, BiConsumer<T,String> providerStateTearDown, Supplier<Long> clockForMillisecondsTimestamp) {
			// Pacts are replayed one after another in list order, each with its own provider
			// instance, giving one PactReenactment per pact at the same index.
			return contract.interactions.stream().map(pact -> reenact(pact, providerFactory, providerStateSetUp, providerStateTearDown, clockForMillisecondsTimestamp)).collect(Collectors.toList());
	}

	public static <T> PactReenactment<T> reenact(Pact<T> pact, Supplier<T> providerFactory, BiConsumer<T,String> providerStateSetUp, BiConsumer<T,String> providerStateTearDown, Supplier<Long> clockForMillisecondsTimestamp) {
		// Read before the provider is created, so the pact's time covers construction, set-up, all
		// interactions and tear-down; endedAt is read later in createPactReenactment.
		long startedAt =  clockForMillisecondsTimestamp.get();

		// Created outside the try, so an exception from the factory propagates to the caller and
		// no tear-down runs. One instance serves every interaction of the pact, so state changed
		// by an earlier interaction is seen by later ones.
		T providerInstance = providerFactory.get();
		AtomicInteger failureCount = new AtomicInteger();
		// Stays null when set-up or the interaction stream throws, and the returned
		// PactReenactment then carries no interaction list.
		List<InteractionReenactment<T>> interactionReenactments = null;
		try {
			setUpProviderState(pact, providerStateSetUp, providerInstance);

			interactionReenactments = pact.interactions
				.stream()
				.map(interaction -> reenact(providerInstance, interaction, failureCount, clockForMillisecondsTimestamp))
				.collect(Collectors.toList());
		} catch(Exception e) {
			// An exception escaping set-up or the interaction stream counts as one extra failure;
			// errors raised by the invoked provider methods are caught per interaction instead.
			e.printStackTrace();
			failureCount.incrementAndGet();
		} finally {
			tearDownProviderState(pact, providerStateTearDown, providerInstance);
		}

		// Any counted failure, from an interaction or from an escaping exception, makes the whole
		// pact a failure.
		Outcome pactOutcome = failureCount.get() == 0 ? AbstractResult.Outcome.success : AbstractResult.Outcome.failure;
		// Example: three interactions with one comparison failure leave failureCount at 1, giving
		// "1 failed interaction(s)"; with none failing the text is "3 successful interaction(s)".
		String description = failureCount.get() == 0 ? pact.interactions.size() + " successful interaction(s)" : failureCount.get() + " failed interaction(s)";

		return createPactReenactment(pact, startedAt, interactionReenactments, pactOutcome, description, clockForMillisecondsTimestamp);
	}

	/**
	 * Wraps one invocation with clock readings before and after it; for example, readings 1000 and
	 * 1012 give startedAt 1000 and endedAt 1012.
	 */
	static <T> InteractionReenactment<T> reenact(T providerInstance, Interaction<T> interaction, AtomicInteger failureCount, Supplier<Long> clockForMillisecondsTimestamp) {
		long startedAt =  clockForMillisecondsTimestamp.get();
		AtomicReference<Pair<Outcome, String>> interactionOutcome = new AtomicReference<>();
		Pair<Object, Throwable> returnValueAndThrowable = reenact(providerInstance, interaction, interactionOutcome, failureCount);
		long endedAt =  clockForMillisecondsTimestamp.get();

		// The callee sets interactionOutcome on every path that returns, so get() here always
		// yields a pair.
		InteractionReenactmentResult result = new InteractionReenactmentResult(startedAt, endedAt, interactionOutcome.get().getLeft(), interactionOutcome.get().getRight(),
				returnValueAndThrowable.getLeft(), returnValueAndThrowable.getRight());
		return new InteractionReenactment<>(interaction, result);
	}

	/**
	 * Returns the raw return value and the provider's throwable, either possibly null; the outcome
	 * and message go out through interactionOutcome, and each failure increments failureCount.
	 */
	static <T,R> Pair<R,Throwable> reenact(T providerInstance, Interaction<T> interaction, AtomicReference<Pair<Outcome, String>> interactionOutcome, AtomicInteger failureCount) {
		String interactionDescription = InteractionDescription.describeInteraction(providerInstance, interaction);
		R returnValue = null;
		Throwable throwable = null;
		try {
			// getMethod finds only public methods, inherited ones included; a missing method
			// raises NoSuchMethodException, which the last catch records as a failure.
			Method method = interaction.clazz.getMethod(interaction.methodName, interaction.parameterTypes);
			@SuppressWarnings("unchecked")
			R r = (R) method.invoke(providerInstance, interaction.arguments);
			// Kept before the comparison so that a mismatching value still appears in the result.
			returnValue = r;

			// Uses AssertJ's standard comparison; a null recorded value passes only when the call
			// also returned null.
			Assertions
				.assertThat(r)
				.describedAs("The interaction %s did not yield the expected result", interactionDescription)
				.isEqualTo(interaction.returnValue);

			interactionOutcome.set(new ImmutablePair<>(AbstractResult.Outcome.success, null));
		} catch (ComparisonFailure f) {
			// A comparison failure keeps AssertJ's message, which carries the interaction
			// description; no throwable is recorded.
			interactionOutcome.set(new ImmutablePair<>(AbstractResult.Outcome.failure, f.getMessage()));
			failureCount.incrementAndGet();
		} catch (InvocationTargetException e) {
			// Reflection wraps whatever the provider method threw; the cause is unwrapped so the
			// message and the stored throwable name the provider's own exception.
			interactionOutcome.set(new ImmutablePair<>(AbstractResult.Outcome.failure, String
					.format("The interaction %s raised an unexpected %s with message %s", interactionDescription,
							e.getCause().getClass().getSimpleName(), e.getCause().getMessage())));
			failureCount.incrementAndGet();
			throwable = e.getCause();
		} catch (Throwable t) {
			// Catches everything else, including lookup, access and argument errors and assertion
			// errors other than ComparisonFailure.
			interactionOutcome.set(new ImmutablePair<>(AbstractResult.Outcome.failure, String
					.format("The interaction %s raised an unexpected %s with message %s", interactionDescription,
							t.getClass().getSimpleName(), t.getMessage())));
			failureCount.incrementAndGet();
			throwable = t;
		}
		return new ImmutablePair<>(returnValue, throwable);
	}

	static <T> PactReenactment<T> createPactReenactment(Pact<T> pact, long startedAt, List<InteractionReenactment<T>> interactionReenactments, Outcome pactOutcome, String description, Supplier<Long> clockForMillisecondsTimestamp) {
		// Read after tear-down, since this is called once the finally block has run.
		long endedAt =  clockForMillisecondsTimestamp.get();
		PactReenactmentResult result = new PactReenactmentResult(startedAt, endedAt, pactOutcome, description);
		return new PactReenactment<T>(pact.provider, pact.consumer, interactionReenactments, result);
	}

	static <T> void setUpProviderState(Pact<T> pact, BiConsumer<T, String> providerStateSetUp, T providerInstance) {
		if (providerStateSetUp != null) {
			// Every interaction of the pact shares the single provider state string of
			// pact.provider.
			providerStateSetUp.accept(providerInstance, pact.provider.state);
		}
	}

	static <T> void tearDownProviderState(Pact<T> pact, BiConsumer<T, String> providerStateTearDown, T providerInstance) {
		try {
			if (providerStateTearDown!=null) {
				providerStateTearDown.accept(providerInstance, pact.provider.state);
			}
		} catch(Exception e) {
			// A failing tear-down is printed and swallowed, so it does not add to the failure
			// count or change the outcome; errors that are not Exceptions still propagate.
			e.printStackTrace();
			/* ignore */
		}
	}

}
