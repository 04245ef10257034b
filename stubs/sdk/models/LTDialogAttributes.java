package sdk.models;

import java.util.Map;

/** Stand-in for the chat SDK's dialog attributes: named values a dialog is opened with. */
public class LTDialogAttributes {
	public final Map<String, String> attributes;

	public LTDialogAttributes(Map<String, String> attributes) {
		this.attributes = attributes;
	}
}
