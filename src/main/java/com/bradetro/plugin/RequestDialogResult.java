/*
 * Public fields with no logic; dialogInit is a Boolean object, so it may be null.
 */
package com.bradetro.plugin;

import com.bradetro.plugin.models.DialogState;

/** What requestDialog answers: whether a dialog was opened, and its state. */
public class RequestDialogResult {
	public Boolean dialogInit;
	public DialogState dialogState;
}
