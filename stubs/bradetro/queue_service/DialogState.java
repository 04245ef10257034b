package bradetro.queue_service;

/** Stand-in for the chat service's dialog state struct: its status and the operator, if any. */
public class DialogState {
	public String status;
	public String employee;
}
