/*
 * Tests the capture-replay provider over an in-memory repository. With no pact for Divider and
 * consumer "shop", create forwards calls to a Divider from the supplier and records them. With a
 * pact, it answers from the recording without calling the supplier. Replay must receive the
 * recorded calls in order. A differing call, or one past the last recording, throws
 * OutdatedPactException and removes the pact.
 */
package de.tallatro.tools.contract.provider.proxied.capturereplay;

import static org.assertj.core.api.Assertions.assertThat;
import static org.assertj.core.api.Assertions.assertThatThrownBy;

import de.tallatro.tools.contract.Calculator;
import de.tallatro.tools.contract.Divider;
import de.tallatro.tools.contract.Interaction;
import de.tallatro.tools.contract.Pact;
import de.tallatro.tools.contract.Provider;
import de.tallatro.tools.contract.repository.InMemoryRepository;
import de.tallatro.tools.contract.repository.Repository;

import java.util.Arrays;
import java.util.List;
import java.util.function.Consumer;

import org.apache.commons.lang3.tuple.Triple;
import org.junit.Test;

public class CaptureReplayTest {
	/**
	 * Fully qualified, since java.util.function.Consumer is imported for the differing calls.
	 */
	private static final de.tallatro.tools.contract.Consumer CONSUMER = new de.tallatro.tools.contract.Consumer("shop");

	@SuppressWarnings({ "unchecked", "rawtypes" })
	private final Repository<Calculator, Interaction<Calculator>, Pact<Calculator>> repository = new InMemoryRepository(Pact.class);

	/** Captures divide(10) and name() from a Divider by 2 and stores the pact. */
	public static void capture(Repository<Calculator, Interaction<Calculator>, Pact<Calculator>> repository) {
		// The repository holds no pact for this pair, so the supplier builds a Divider by 2 and
		// the two calls below are recorded.
		Triple<Provider<Divider>, Calculator, List<Interaction<Calculator>>> captured = Instantiation.create(Calculator.class,
				Divider.class, () -> new Divider(2), CONSUMER, repository);
		captured.getMiddle().divide(10L);
		captured.getMiddle().name();
		// create itself adds no pact: after this add the repository holds exactly this one, as the
		// first test checks.
		repository.add(new Pact<>(captured.getLeft(), CONSUMER, captured.getRight()));
	}

	public static Calculator replay(Repository<Calculator, Interaction<Calculator>, Pact<Calculator>> repository) {
		// The throwing supplier fails the test if replay tries to build a real Divider.
		return Instantiation.create(Calculator.class, Divider.class, () -> {
			throw new AssertionError("replay must not create a provider");
		}, CONSUMER, repository).getMiddle();
	}

	@Test
	public void capturesWithoutAPactAndReplaysInOrderWithOne() {
		capture(repository);
		Pact<Calculator> pact = repository.get(Divider.class.getName(), "shop").get();
		assertThat(pact.provider.kind).isEqualTo(ProxiedCaptureReplayObjectProvider.KIND);
		assertThat(pact.interactions).hasSize(2);

		Calculator replaying = replay(repository);
		assertThat(replaying.divide(10L)).isEqualTo(5L);
		assertThat(replaying.name()).isEqualTo("divider by 2");
		// Replaying every recorded call in order leaves the pact stored, with no other added.
		assertThat(repository.getAll()).containsExactly(pact);
	}

	@Test
	public void replaysACallWithANullArgument() {
		// The pact is written by hand so the recording holds a null argument.
		repository.add(new Pact<>(new Provider<>(ProxiedCaptureReplayObjectProvider.KIND, Divider.class.getName(), null), CONSUMER,
				Arrays.asList(new Interaction<>(Calculator.class, "words", new Class<?>[] { String.class }, new Object[] { null },
						Arrays.asList("none"), null))));
		// A real Divider would throw NullPointerException on splitting null, so this answer can
		// only come from the recording.
		assertThat(replay(repository).words(null)).containsExactly("none");
	}

	@Test
	public void aCallThatDiffersFromTheRecordingThrowsAndRemovesThePact() {
		// Each call differs from the first recording, divide(10L): by method name, by argument
		// type (Double against Long), and by value (11 against 10).
		List<Consumer<Calculator>> differingCalls = Arrays.asList(
				calculator -> calculator.name(),
				calculator -> calculator.divide(10.0),
				calculator -> calculator.divide(11L));
		List<String> problems = Arrays.asList(
				"expected invocation of method \"divide\" but a method named \"name\" was invoked",
				"expected argument types [java.lang.Long] but received arguments of types [java.lang.Double]",
				"expected arguments [10] but received arguments [11]");
		for (int i = 0; i < differingCalls.size(); i++) {
			// Each round captures anew, because the failing call in the previous round removed the
			// pact.
			capture(repository);
			Calculator replaying = replay(repository);
			Consumer<Calculator> call = differingCalls.get(i);
			// The first invocation fails, and the message lists recorded interaction 1 on a line
			// marked with a star.
			assertThatThrownBy(() -> call.accept(replaying))
					.isInstanceOf(OutdatedPactException.class)
					.hasMessageContaining("*  1. Interaction [")
					.hasMessageContaining("1. invocation is unexpected:\n" + problems.get(i));
			assertThat(repository.getAll()).isEmpty();
		}
	}

	@Test
	public void aCallAfterTheLastRecordedInteractionIsNamedAsTheUnexpectedOne() {
		capture(repository);
		Calculator replaying = replay(repository);
		replaying.divide(10L);
		replaying.name();
		// Both recordings are used up, so this third call matches none; it is counted as the third
		// invocation, and no line is starred.
		assertThatThrownBy(() -> replaying.name())
				.isInstanceOf(OutdatedPactException.class)
				.hasMessageContaining("3. invocation is unexpected:\nReceived another invocation for which no interaction has been recorded: name()")
				.hasMessageNotContaining("*");
		assertThat(repository.getAll()).isEmpty();
	}
}
