package sdk.models;

/** Stand-in for the chat SDK's hold notice (the plugin ignores it). */
public class LTHoldMessage {
}
