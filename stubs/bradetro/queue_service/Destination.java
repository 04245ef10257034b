package bradetro.queue_service;

/** Stand-in for the chat service's destination struct: a department a dialog can be opened with. */
public class Destination {
	public String id;
	public String name;
}
