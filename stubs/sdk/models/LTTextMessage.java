package sdk.models;

import bradetro.queue_service.Message;

/** Stand-in for the chat SDK's received text message. */
public class LTTextMessage extends Message {
}
