/*
 * Tests capturing on a given instance. The proxy from Instantiation.create forwards each call to
 * the Divider. InteractionRecording.getInteractions reads the calls back from the provider, the
 * instance and the recorded list.
 */
package de.tallatro.tools.contract.provider.proxied;

import static org.assertj.core.api.Assertions.assertThat;
import static org.assertj.core.api.Assertions.assertThatThrownBy;

import de.tallatro.tools.contract.Calculator;
import de.tallatro.tools.contract.Divider;
import de.tallatro.tools.contract.Interaction;
import de.tallatro.tools.contract.Provider;

import java.util.List;

import org.apache.commons.lang3.tuple.Triple;
import org.junit.Test;

public class CapturingTest {

	@Test
	public void proxyForwardsEachCallAndRecordsItAsAnInteraction() {
		Divider divider = new Divider(2);
		Triple<Provider<Calculator>, Calculator, List<Interaction<Calculator>>> captured = Instantiation.create(Calculator.class, divider);
		Calculator proxy = captured.getMiddle();

		assertThat(captured.getLeft().kind).isEqualTo("proxied object");
		assertThat(captured.getLeft().id).isEqualTo(Divider.class.getName());
		// With a divisor of 2, 10 divided by 2 gives 5, both from the proxy and in the recording.
		assertThat(proxy.divide(10L)).isEqualTo(5L);
		assertThat(proxy.name()).isEqualTo("divider by 2");

		// Calls are kept in the order they were made, so divide comes first and name second.
		List<Interaction<Calculator>> interactions = InteractionRecording.getInteractions(captured.getLeft(), divider, captured.getRight());
		assertThat(interactions).hasSize(2);
		assertThat(interactions.get(0).methodName).isEqualTo("divide");
		assertThat(interactions.get(0).arguments).containsExactly(10L);
		assertThat(interactions.get(0).returnValue).isEqualTo(5L);
		// A method without parameters is recorded with null arguments, not an empty array.
		assertThat(interactions.get(1).arguments).isNull();
	}

	@Test
	public void aCallThatThrowsPassesTheInstancesExceptionOnAndRecordsNothing() {
		Divider divider = new Divider(0);
		Triple<Provider<Calculator>, Calculator, List<Interaction<Calculator>>> captured = Instantiation.create(Calculator.class, divider);
		// Divider(0) makes the long division throw ArithmeticException, which reaches the caller
		// unchanged.
		assertThatThrownBy(() -> captured.getMiddle().divide(10L)).isInstanceOf(ArithmeticException.class);
		// A call that threw leaves the list empty.
		assertThat(InteractionRecording.getInteractions(captured.getLeft(), divider, captured.getRight())).isEmpty();
	}

	@Test
	public void refusesAnInstanceThatDoesNotImplementTheInterface() {
		// The raw Class cast lets a String through at compile time, so the refusal can only come
		// at run time.
		assertThatThrownBy(() -> Instantiation.create((Class) Calculator.class, "no calculator"))
				.isInstanceOf(IllegalArgumentException.class);
	}
}
