package sdk.models;

import bradetro.queue_service.Message;

/** Stand-in for the chat SDK's received file message (its url is set). */
public class LTFileMessage extends Message {
}
