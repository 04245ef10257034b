package bradetro;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.apache.thrift.TException;
import org.json.JSONObject;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import bradetro.queue_service.Destination;
import bradetro.queue_service.Message;
import sdk.handler.INotificationDialogHandler;
import sdk.models.LTDialogState;
import sdk.models.LTFileMessage;
import sdk.models.LTTextMessage;
import sdk.models.LTTypingMessage;

/**
 * Stand-in for the chat service: destinations, one dialog and its history in memory, a loopback
 * HTTP file endpoint at url + "files/", and the operator's side, public for tests and examples.
 */
public class ChatServer {
	private static final Map<String, ChatServer> RUNNING = new ConcurrentHashMap<>();

	public final String url;
	public final List<Destination> destinations = new ArrayList<>();
	public final List<Message> history = new ArrayList<>();
	public final List<String> confirmed = new ArrayList<>();
	public final Map<String, byte[]> files = new ConcurrentHashMap<>();
	public Destination destination;
	public Map<String, String> attributes;
	public LTDialogState state;
	public String visitor;
	/** The connected visitor's notification handler; null when none is connected. */
	public INotificationDialogHandler client;

	/** Starts the service on 127.0.0.1 at a free port. */
	public ChatServer() throws IOException {
		HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		http.createContext("/files/", this::upload);
		http.start();
		url = "http://127.0.0.1:" + http.getAddress().getPort() + "/";
		RUNNING.put(url, this);
	}

	/** The service running at this URL, or null. */
	public static ChatServer at(String url) {
		return RUNNING.get(url);
	}

	/** Keeps a multipart upload's file under its name and answers its path below the endpoint. */
	private void upload(HttpExchange exchange) throws IOException {
		String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.ISO_8859_1);
		String name = body.replaceFirst("(?s).*?filename=\"([^\"]*)\".*", "$1");
		files.put(name, body.substring(body.indexOf("\r\n\r\n") + 4, body.lastIndexOf("\r\n--")).getBytes(StandardCharsets.ISO_8859_1));
		byte[] answer = ("{\"path\":" + JSONObject.quote(name) + "}").getBytes(StandardCharsets.UTF_8);
		exchange.sendResponseHeaders(200, answer.length);
		exchange.getResponseBody().write(answer);
		exchange.close();
	}

	/** Appends a message to the history with the next id and the current time. */
	public <M extends Message> M add(M message, String text, String url, String sender) {
		message.id = "m" + (history.size() + 1);
		message.text = text;
		message.url = url;
		message.sender = sender;
		message.created = System.currentTimeMillis();
		history.add(message);
		return message;
	}

	public Destination addDestination(String name) {
		Destination destination = new Destination();
		destination.id = "d" + (destinations.size() + 1);
		destination.name = name;
		destinations.add(destination);
		return destination;
	}

	public void operatorText(String text) {
		LTTextMessage message = add(new LTTextMessage(), text, null, "operator");
		push(client -> client.receiveTextMessage(message));
	}

	public void operatorFile(String url) {
		LTFileMessage message = add(new LTFileMessage(), null, url, "operator");
		push(client -> client.receiveFileMessage(message));
	}

	public void typing(String text) {
		push(client -> client.receiveTypingMessage(new LTTypingMessage(text)));
	}

	public void setState(String status, String employee) {
		LTDialogState next = new LTDialogState();
		next.status = status;
		next.employee = employee;
		state = next;
		push(client -> client.updateDialogState(next));
	}

	private void push(Notice notice) {
		if (client != null) {
			try {
				notice.send(client);
			} catch (TException e) {
				client.onError(e.getMessage());
			}
		}
	}

	private interface Notice {
		void send(INotificationDialogHandler client) throws TException;
	}
}
