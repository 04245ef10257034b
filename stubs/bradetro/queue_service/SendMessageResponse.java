package bradetro.queue_service;

/** Stand-in for the chat service's answer to a sent message: the message as the service stored it. */
public class SendMessageResponse extends Message {
}
