/*
 * Tests Reenacting.reenact. Each pact of a contract runs against a provider from the supplier,
 * between set-up and tear-down callbacks that get the provider and its state. Each interaction and
 * each pact gets an outcome and a description.
 */
package de.tallatro.tools.contract.reenactment;

import static org.assertj.core.api.Assertions.assertThat;

import de.tallatro.tools.contract.Calculator;
import de.tallatro.tools.contract.Consumer;
import de.tallatro.tools.contract.Contract;
import de.tallatro.tools.contract.Divider;
import de.tallatro.tools.contract.Interaction;
import de.tallatro.tools.contract.Pact;
import de.tallatro.tools.contract.provider.proxied.Instantiation;
import de.tallatro.tools.contract.provider.proxied.ProxiedObjectProvider;
import de.tallatro.tools.contract.reenactment.AbstractResult.Outcome;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.commons.lang3.tuple.Triple;
import org.junit.Test;

public class ReenactingTest {

	/** A pact for provider state "divisor 2" with the interactions divide(10) and words("a b"). */
	static Pact<Calculator> pact() {
		Divider divider = new Divider(2);
		Triple<?, Calculator, List<Interaction<Calculator>>> captured = Instantiation.create(Calculator.class, divider);
		captured.getMiddle().divide(10L);
		captured.getMiddle().words("a b");
		// The ProxiedObjectProvider carries the state "divisor 2", which reenact later passes to
		// set-up and tear-down.
		return new Pact<>(new ProxiedObjectProvider<>(divider, "divisor 2"), new Consumer("shop"), captured.getRight());
	}

	@Test
	public void reenactsEachPactAgainstAFreshProvider() {
		List<Calculator> providers = new ArrayList<>();
		List<String> calls = new ArrayList<>();
		Contract<Calculator> contract = new Contract<>(Arrays.asList(pact(), pact()));

		// The supplier runs once per pact; collecting what it returns shows two distinct Dividers
		// for two pacts.
		List<PactReenactment<Calculator>> reenactments = Reenacting.reenact(contract, () -> {
			providers.add(new Divider(2));
			return providers.get(providers.size() - 1);
		}, (provider, state) -> calls.add("set up " + state), (provider, state) -> calls.add("tear down " + state));

		assertThat(reenactments).hasSize(2);
		assertThat(providers).hasSize(2).doesNotHaveDuplicates();
		// Set-up and tear-down wrap each pact in turn, not the whole contract at once.
		assertThat(calls).containsExactly("set up divisor 2", "tear down divisor 2", "set up divisor 2", "tear down divisor 2");
		PactReenactment<Calculator> reenactment = reenactments.get(0);
		assertThat(reenactment.result.outcome).isEqualTo(Outcome.success);
		assertThat(reenactment.result.description).isEqualTo("2 successful interaction(s)");
		assertThat(reenactment.interactions).extracting(interaction -> interaction.result.outcome)
				.containsExactly(Outcome.success, Outcome.success);
		assertThat(reenactment.interactions.get(1).result.returnValue).isEqualTo(Arrays.asList("a", "b"));
	}

	@Test
	public void reportsAWrongReturnValueAndAnUnexpectedExceptionAsFailures() {
		Contract<Calculator> contract = new Contract<>(Arrays.asList(pact()));

		// A Divider by 3 gives 10/3 = 3 where 5 was recorded. So divide fails, words("a b") still
		// succeeds, and the pact fails with one failed interaction.
		PactReenactment<Calculator> wrongValue = Reenacting.reenact(contract, () -> new Divider(3)).get(0);
		assertThat(wrongValue.result.outcome).isEqualTo(Outcome.failure);
		assertThat(wrongValue.result.description).isEqualTo("1 failed interaction(s)");
		InteractionReenactmentResult divide = wrongValue.interactions.get(0).result;
		assertThat(divide.outcome).isEqualTo(Outcome.failure);
		// The description names the call as Divider.divide(10) and ends with the expected and
		// actual values, 5 and 3.
		assertThat(divide.description).startsWith("[The interaction Divider.divide(10) did not yield the expected result]")
				.endsWith("expected:<[5]L> but was:<[3]L>");
		assertThat(wrongValue.interactions.get(1).result.outcome).isEqualTo(Outcome.success);

		// Divider(0) throws on divide; the exception is stored in the result, not thrown out of
		// reenact.
		PactReenactment<Calculator> throwing = Reenacting.reenact(contract, () -> new Divider(0)).get(0);
		assertThat(throwing.result.description).isEqualTo("1 failed interaction(s)");
		divide = throwing.interactions.get(0).result;
		assertThat(divide.description)
				.isEqualTo("The interaction Divider.divide(10) raised an unexpected ArithmeticException with message / by zero");
		assertThat(divide.throwable).isInstanceOf(ArithmeticException.class);

		// A set-up that throws gives a failed pact, not an exception from reenact, even with null
		// passed as tear-down.
		PactReenactment<Calculator> unprepared = Reenacting.reenact(contract, () -> new Divider(2), (provider, state) -> {
			throw new IllegalStateException("cannot set up " + state);
		}, null).get(0);
		assertThat(unprepared.result.outcome).isEqualTo(Outcome.failure);
	}
}
