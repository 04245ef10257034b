package sdk.models;

import bradetro.queue_service.DialogState;

/** Stand-in for the chat SDK's dialog state notice. */
public class LTDialogState extends DialogState {
}
