/** The real provider; a top-level class, so that its name is a valid provider id. */
public class FriendlyGreeter implements Greeter {
	private long greeted;

	@Override
	public String greet(String name) {
		greeted++;
		return "Hello, " + name + "!";
	}

	@Override
	public long greeted() {
		return greeted;
	}
}
