/*
 * Runs a Greeter consumer against the pact folder named by the first argument.
 * Instantiation.create returns the provider, the Greeter to call and the list its calls are
 * recorded in. The supplier's message shows whether a new FriendlyGreeter was captured from. A
 * pact is stored only when the folder has none for this provider and consumer. Every stored pact
 * is then reenacted against FriendlyGreeters.
 */
import de.tallatro.tools.contract.Consumer;
import de.tallatro.tools.contract.Contract;
import de.tallatro.tools.contract.Interaction;
import de.tallatro.tools.contract.Pact;
import de.tallatro.tools.contract.Provider;
import de.tallatro.tools.contract.provider.proxied.capturereplay.Instantiation;
import de.tallatro.tools.contract.reenactment.PactReenactment;
import de.tallatro.tools.contract.reenactment.Reenacting;
import de.tallatro.tools.contract.repository.FileRepository;
import de.tallatro.tools.contract.repository.Repository;

import java.nio.file.Paths;
import java.util.List;

import org.apache.commons.lang3.tuple.Triple;

/**
 * A consumer of Greeter: the first run on a folder captures its calls from a FriendlyGreeter and
 * stores them as a pact, later runs replay that pact; each run then reenacts the stored pacts.
 */
public class Example {

	/**
	 * Both repository and pact type are raw, because Pact.class cannot carry its type argument.
	 */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	public static void main(String[] args) {
		Repository<Greeter, Interaction<Greeter>, Pact<Greeter>> repository = new FileRepository(Paths.get(args[0]), Pact.class);
		Consumer consumer = new Consumer("example");
		// Left is the provider, middle the Greeter to call, right the interactions recorded.
		Triple<Provider<FriendlyGreeter>, Greeter, List<Interaction<Greeter>>> greeter = Instantiation.create(Greeter.class,
				FriendlyGreeter.class, () -> {
					System.out.println("capturing from a new FriendlyGreeter");
					return new FriendlyGreeter();
				}, consumer, repository);

		// On replay these three calls must come in the recorded order.
		System.out.println(greeter.getMiddle().greet("Ada"));
		System.out.println(greeter.getMiddle().greet("Alan"));
		System.out.println(greeter.getMiddle().greeted());
		// Skipping the add keeps a replaying run from storing a second pact for the same pair.
		if (!repository.get(greeter.getLeft().id, consumer.id).isPresent())
			repository.add(new Pact<>(greeter.getLeft(), consumer, greeter.getRight()));

		for (PactReenactment<Greeter> reenactment : Reenacting.reenact(new Contract<>(repository.getAll()), FriendlyGreeter::new))
			System.out.println(reenactment.result);
	}
}
