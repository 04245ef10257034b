package sdk.handler;

import org.apache.thrift.TException;

import sdk.models.LTDialogState;
import sdk.models.LTFileMessage;
import sdk.models.LTHoldMessage;
import sdk.models.LTTextMessage;
import sdk.models.LTTypingMessage;

/** Stand-in for the chat SDK's notification handler: what the operator's side pushes to the visitor. */
public interface INotificationDialogHandler {
	void receiveTextMessage(LTTextMessage message) throws TException;

	void receiveFileMessage(LTFileMessage message) throws TException;

	void receiveHoldMessage(LTHoldMessage message) throws TException;

	void receiveTypingMessage(LTTypingMessage message) throws TException;

	void updateDialogState(LTDialogState dialogState) throws TException;

	void onError(String error);
}
