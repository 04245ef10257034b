package sdk.models;

/** Stand-in for the chat SDK's typing notice: the text the operator is typing. */
public class LTTypingMessage {
	private final String text;

	public LTTypingMessage(String text) {
		this.text = text;
	}

	public String getText() {
		return text;
	}
}
