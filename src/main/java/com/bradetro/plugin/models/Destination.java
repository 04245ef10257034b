/*
 * Copies the id and name of a chat-service destination into the plugin model; a null argument
 * throws NullPointerException.
 */
package com.bradetro.plugin.models;

/** A chat destination (a department to talk to) as JavaScript gets it. */
public class Destination {
	public String id;
	public String name;

	public static Destination fromLTQueue(bradetro.queue_service.Destination destination) {
		Destination result = new Destination();
		result.id = destination.id;
		result.name = destination.name;
		return result;
	}
}
