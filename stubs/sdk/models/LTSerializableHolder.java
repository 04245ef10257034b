package sdk.models;

import java.io.Serializable;

/** Stand-in for the chat SDK's holder of a serializable answer, such as a history slice. */
public class LTSerializableHolder {
	private final Serializable value;

	public LTSerializableHolder(Serializable value) {
		this.value = value;
	}

	public Serializable getSerializable() {
		return value;
	}
}
