/** The provider's interface; public, so that it can be proxied. */
public interface Greeter {
	String greet(String name);

	long greeted();
}
