package bradetro.queue_service;

/** Stand-in for the chat service's message struct: one entry of the dialog's history. */
public class Message {
	public String id;
	public String text;
	public String url;
	public String sender;
	public long created;
}
