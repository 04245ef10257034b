package sdk.handler;

/** Stand-in for the chat SDK's answer handler: a result or an error message. */
public abstract class AHandler<T> {
	public abstract void onResultRecieved(T result);

	public abstract void onError(String error);
}
