package sdk.handler;

/** Stand-in for the chat SDK's init handler: the session token or an error message. */
public interface IInitHandler {
	void onSuccess(String token);

	void onError(String errorMsg);
}
