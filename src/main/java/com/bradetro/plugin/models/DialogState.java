/*
 * Copies status and employee from a chat-service dialog state; fromLTModel forwards the SDK's
 * LTDialogState unchanged, which compiles only because LTDialogState extends that DialogState.
 */
package com.bradetro.plugin.models;

import sdk.models.LTDialogState;

/** A dialog's state (status and operator) as JavaScript gets it. */
public class DialogState {
	public String status;
	public String employee;

	public static DialogState fromLTQueue(bradetro.queue_service.DialogState state) {
		DialogState result = new DialogState();
		result.status = state.status;
		result.employee = state.employee;
		return result;
	}

	public static DialogState fromLTModel(LTDialogState state) {
		return fromLTQueue(state);
	}
}
