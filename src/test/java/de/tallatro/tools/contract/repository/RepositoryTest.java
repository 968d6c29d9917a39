/*
 * Tests every repository must pass: each subclass supplies newRepository for a pact type, and the
 * tests add, find and remove pacts through it.
 */
package de.tallatro.tools.contract.repository;

import static org.assertj.core.api.Assertions.assertThat;
import static org.assertj.core.api.Assertions.assertThatThrownBy;

import de.tallatro.tools.contract.Calculator;
import de.tallatro.tools.contract.Consumer;
import de.tallatro.tools.contract.Interaction;
import de.tallatro.tools.contract.Pact;
import de.tallatro.tools.contract.Provider;
import de.tallatro.tools.contract.reenactment.PactReenactment;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;

/** The calls every repository offers; a subclass a kind of repository. */
@SuppressWarnings({ "unchecked", "rawtypes" })
public abstract class RepositoryTest {

	abstract Repository newRepository(Class pactType);

	// A Pact of kind "test" with no state and no interactions, enough to look up by ids.
	static Pact<Calculator> pact(String providerId, String consumerId) {
		return new Pact<>(new Provider<>("test", providerId, null), new Consumer(consumerId), new ArrayList<>());
	}

	@Test
	public void findsAddedPactsByProviderAndConsumerUntilRemoved() {
		Repository<Calculator, Interaction<Calculator>, Pact<Calculator>> repository = newRepository(Pact.class);
		Pact<Calculator> billingShop = pact("billing", "shop");
		Pact<Calculator> stockShop = pact("stock", "shop");
		repository.add(billingShop);
		// addAll stores each pact, so three pacts across two providers and two consumers are held.
		repository.addAll(Arrays.asList(pact("billing", "app"), stockShop));

		assertThat(repository.getAll()).hasSize(3);
		assertThat(repository.getByProvider("billing")).extracting(pact -> pact.consumer.id).containsExactlyInAnyOrder("shop", "app");
		assertThat(repository.getByConsumer("shop")).extracting(pact -> pact.provider.id).containsExactlyInAnyOrder("billing", "stock");
		assertThat(repository.get("stock", "shop")).hasValueSatisfying(pact -> assertThat(pact.provider.id).isEqualTo("stock"));
		// get gives an empty Optional for a pair that was never added.
		assertThat(repository.get("stock", "app")).isEmpty();

		repository.remove(billingShop);
		repository.removeAll(Arrays.asList(stockShop));
		// remove and removeAll take the pacts themselves; afterwards only billing with app
		// remains.
		assertThat(repository.getAll()).extracting(pact -> pact.consumer.id).containsExactly("app");
		assertThat(repository.getByConsumer("shop")).isEmpty();
	}

	@Test
	public void refusesAPactOfTheWrongType() {
		Repository repository = newRepository(Pact.class);
		PactReenactment<Calculator> reenactment = new PactReenactment<>(new Provider<>("test", "billing", null), new Consumer("shop"),
				new ArrayList<>(), null);
		// The raw repository lets a PactReenactment through at compile time. It is refused at run
		// time with IllegalArgumentException, and nothing is stored.
		assertThatThrownBy(() -> repository.add(reenactment)).isInstanceOf(IllegalArgumentException.class);
		assertThat(repository.getAll()).isEmpty();
	}
}
