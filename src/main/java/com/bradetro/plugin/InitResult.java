/*
 * Public fields with no logic; their names match the keys of init's JSON answer in ChatTest.
 */
package com.bradetro.plugin;

import com.bradetro.plugin.models.Destination;

import java.util.List;

/** What init answers: the session token, the visitor's name and the destinations. */
public class InitResult {
	public String token;
	public String userName;
	public List<Destination> destinations;
}
