package sdk;

import android.content.Context;

import java.net.URI;
import java.util.ArrayList;
import java.util.UUID;

import bradetro.ChatServer;
import bradetro.bradetro_service.BradetroService;
import bradetro.queue_service.Destination;
import bradetro.queue_service.DialogState;
import bradetro.queue_service.SendMessageResponse;
import sdk.data.DataKeeper;
import sdk.handler.AHandler;
import sdk.handler.IInitHandler;
import sdk.handler.INotificationDialogHandler;
import sdk.models.LTDialogAttributes;
import sdk.models.LTSerializableHolder;

/** Stand-in for the chat SDK's client: a visitor's session with the ChatServer at its auth URL. */
public class Livetex {
	private final Builder builder;
	private ChatServer server;

	private Livetex(Builder builder) {
		this.builder = builder;
	}

	/** Connects to the service at the auth URL, keeps its file endpoint and answers the token. */
	public void init(IInitHandler handler) {
		server = ChatServer.at(builder.authUrl);
		if (server == null) {
			handler.onError("No chat service at " + builder.authUrl);
			return;
		}
		DataKeeper.saveEndpoint(builder.context, BradetroService.FILE, URI.create(builder.authUrl).resolve("/files/").toString());
		handler.onSuccess(builder.token.isEmpty() ? UUID.randomUUID().toString() : builder.token);
	}

	public void setNotificationDialogHandler(INotificationDialogHandler handler) {
		if (server != null) {
			server.client = handler;
		}
	}

	public void setName(String name) {
		server.visitor = name;
	}

	public void getDestinations(AHandler<ArrayList<Destination>> handler) {
		handler.onResultRecieved(new ArrayList<>(server.destinations));
	}

	/** Opens the dialog with this destination and attributes. */
	public void setDestination(Destination destination, LTDialogAttributes attributes) {
		server.destination = destination;
		server.attributes = attributes.attributes;
		server.setState("open", null);
	}

	public void getState(AHandler<DialogState> handler) {
		handler.onResultRecieved(server.state);
	}

	/** Answers up to limit messages, ending before the newest "before" ones. */
	public void getHistory(int before, int limit, AHandler<LTSerializableHolder> handler) {
		if (dialogOpen(handler)) {
			int end = Math.max(0, server.history.size() - before);
			handler.onResultRecieved(new LTSerializableHolder(new ArrayList<>(server.history.subList(Math.max(0, end - limit), end))));
		}
	}

	public void sendTextMessage(String text, AHandler<SendMessageResponse> handler) {
		if (dialogOpen(handler)) {
			handler.onResultRecieved(server.add(new SendMessageResponse(), text, null, "visitor"));
		}
	}

	public void sendFile(String url, AHandler<SendMessageResponse> handler) {
		SendMessageResponse response = server.add(new SendMessageResponse(), null, url, "visitor");
		if (handler != null) {
			handler.onResultRecieved(response);
		}
	}

	public void confirm(String id) {
		server.confirmed.add(id);
	}

	/** Ends the session: the service notifies it no more. */
	public void destroy() {
		if (server != null) {
			server.client = null;
		}
	}

	private boolean dialogOpen(AHandler<?> handler) {
		if (server.destination == null) {
			handler.onError("No dialog is open");
		}
		return server.destination != null;
	}

	/** Stand-in for the chat SDK's client builder. */
	public static class Builder {
		private final Context context;
		private String authUrl;
		private String token;

		public Builder(Context context, String apiKey, String apiSiteId) {
			this.context = context;
		}

		public void addAuthUrl(String authUrl) {
			this.authUrl = authUrl;
		}

		public void addDeviceId(String deviceId) {
		}

		public void addToken(String token) {
			this.token = token;
		}

		public Livetex build() {
			return new Livetex(this);
		}
	}
}
