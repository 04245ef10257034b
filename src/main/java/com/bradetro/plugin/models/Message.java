/*
 * Copies all five fields of a chat-service message one to one; fromLTModel just forwards to
 * fromLTQueue, so both give equal results, and a null text or url stays null.
 */
package com.bradetro.plugin.models;

/** A chat message (text or file URL) as JavaScript gets it. */
public class Message {
	public String id;
	public String text;
	public String url;
	public String sender;
	public long created;

	public static Message fromLTQueue(bradetro.queue_service.Message message) {
		Message result = new Message();
		result.id = message.id;
		result.text = message.text;
		result.url = message.url;
		result.sender = message.sender;
		result.created = message.created;
		return result;
	}

	/** Text and file messages from the SDK carry the service's message fields. */
	public static Message fromLTModel(bradetro.queue_service.Message message) {
		return fromLTQueue(message);
	}
}
