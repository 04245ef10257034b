/*
 * Bridges a Cordova JavaScript layer to the chat SDK: `execute` routes each action name either to
 * a one-shot operation or to storing a listener callback. `init` must run first, since every other
 * operation returns early while `sBradeTro` is null. One-shot operations answer once through
 * `sendCallbackResult` or `sendCallbackError`, which close the JS callback. SDK push events
 * (incoming text or file, typing, dialog state) reach the stored listener callbacks through
 * `sendNotificationCallbackResult`, which keeps them open for repeated delivery. `close` clears
 * every listener before destroying the SDK client.
 */
package com.bradetro.plugin;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.provider.MediaStore;

import com.google.gson.Gson;
import com.bradetro.plugin.models.DialogState;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import bradetro.bradetro_service.BradetroService;
import bradetro.queue_service.Destination;
import bradetro.queue_service.Message;
import bradetro.queue_service.SendMessageResponse;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaInterface;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.CordovaWebView;
import org.apache.cordova.PluginResult;
import org.apache.thrift.TException;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import sdk.Livetex;
import sdk.data.DataKeeper;
import sdk.handler.AHandler;
import sdk.handler.IInitHandler;
import sdk.handler.INotificationDialogHandler;
import sdk.models.LTDialogAttributes;
import sdk.models.LTDialogState;
import sdk.models.LTFileMessage;
import sdk.models.LTHoldMessage;
import sdk.models.LTSerializableHolder;
import sdk.models.LTTextMessage;
import sdk.models.LTTypingMessage;
import sdk.utils.FileUtils;

public class BradeTro extends CordovaPlugin {
	/**
	 * SDK client built by `init` and shared by every operation; it stays null until `init` gets
	 * all required keys.
	 */
	private Livetex sBradeTro;

	/**
	 * Application context rather than the activity, used for the SDK builder, device attributes,
	 * stored endpoints and content queries.
	 */
	private Context context;
	/**
	 * Created in `initialize`, so it posts to the looper of the thread that ran `initialize`;
	 * `sendFile` uses it to leave its worker thread before calling the SDK.
	 */
	private Handler handler;

	/**
	 * Listener callbacks registered by the `on*` actions and kept open across many results;
	 * registering again replaces the earlier callback, which then gets no more events.
	 */
	private CallbackContext receiveMessageCallback;
	private CallbackContext receiveFileCallback;
	private CallbackContext typingMessageCallback;
	private CallbackContext confirmMessageCallback;
	private CallbackContext dialogCallback;
	private CallbackContext banCallback;

	@Override
	public void initialize(CordovaInterface cordova, CordovaWebView webView) {
		super.initialize(cordova, webView);
		context = cordova.getActivity().getApplicationContext();
		handler = new Handler();
	}

    private String getToken(String lastToken, String apiSiteId, String deviceId) {
        return "account:" + lastToken + ":site:" + apiSiteId + ":visitor:" + deviceId;
    }

	@Override
	public boolean execute(String action, JSONArray data, final CallbackContext callbackContext) throws JSONException {
		// Each one-shot action first sends NO_RESULT with keep-callback set, so the real answer,
		// which arrives asynchronously from the SDK, can still be delivered on the same callback.
		if (action.equals("init")) {
			JSONObject jsonObject = data.getJSONObject(0);
			init(jsonObject, callbackContext);
			sendNoResult(callbackContext);
			return true;
		}
		if (action.equals("requestDialog")) {
			requestDialog(callbackContext);
			sendNoResult(callbackContext);

			return true;
		}

		if (action.equals("getMessagesHistory")) {
			// Both arguments arrive as strings and are parsed here; a non-numeric value throws
			// `NumberFormatException` out of `execute`.
			getMessagesHistory(Integer.parseInt(data.getString(0)), Integer.parseInt(data.getString(1)), callbackContext);
			sendNoResult(callbackContext);

			return true;
		}

		if (action.equals("sendMessage")) {
			sendMessage(data.getString(0), callbackContext);
			sendNoResult(callbackContext);
			return true;
		}

		if (action.equals("sendFile")) {
			sendFile(data.getString(0), callbackContext);
			sendNoResult(callbackContext);
			return true;
		}

		if (action.equals("onMessage")) {
			receiveMessageCallback = callbackContext;
			sendNoResult(callbackContext);
			return true;
		}

		if (action.equals("onFile")) {
			receiveFileCallback = callbackContext;
			sendNoResult(callbackContext);
			return true;
		}

		if (action.equals("onTyping")) {
			typingMessageCallback = callbackContext;
			sendNoResult(callbackContext);
			return true;
		}

		if (action.equals("onConfirm")) {
			confirmMessageCallback = callbackContext;
			sendNoResult(callbackContext);
			return true;
		}

		if (action.equals("onDialog")) {
			dialogCallback = callbackContext;
			sendNoResult(callbackContext);
			return true;
		}

		if (action.equals("onBan")) {
			banCallback = callbackContext;
			sendNoResult(callbackContext);
			return true;
		}

		if (action.equals("close")) {
			// No NO_RESULT here, because `close` answers synchronously when a client exists.
			close(callbackContext);
			return true;
		}

		// Unknown actions return false, which Cordova reports to JS as an invalid action.
		return false;
	}

	private void init(final JSONObject data, final CallbackContext callbackContext) throws JSONException {
		// apiKey, apiSiteId, authUrl and userName are required; deviceId and token are optional,
		// and `optString` gives an empty string when they are missing.
		if ((data.has("apiKey") && data.has("apiSiteId") && data.has("authUrl"))  && data.has("userName" )) {
            Livetex.Builder builder = new Livetex.Builder(context, data.getString("apiKey"), data.getString("apiSiteId"));
            builder.addAuthUrl(data.getString("authUrl"));
            builder.addDeviceId(data.optString("deviceId"));
            builder.addToken(data.optString("token"));

            sBradeTro = builder.build();

            final InitResult result = new InitResult();

            // On success the chain runs `setName` and then `getDestinations`, which sends the
            // single init answer holding token, userName and destinations.
            sBradeTro.init(new IInitHandler() {
                @Override
                public void onError(String errorMsg) {
                    sendCallbackError(callbackContext, errorMsg);
                }

                @Override
                public void onSuccess(String token) {
                    result.token = token;
                    setName(data.optString("userName"), result);
                    getDestinations(callbackContext, result);
                }
            });

			// The notification handler is set right after `init` is started, so push events can be
			// routed as soon as the SDK delivers them, even before the init answer reaches JS.
			sBradeTro.setNotificationDialogHandler(new INotificationDialogHandler() {
				@Override
				public void receiveTextMessage(LTTextMessage message) throws TException {
					if (receiveMessageCallback == null) {
						return;
					}

					// Text and file messages are confirmed to the SDK by id only when a listener
					// exists; with no listener they are neither confirmed nor forwarded.
					confirmMessage(message.id, message, receiveMessageCallback);
				}

				@Override
				public void receiveFileMessage(LTFileMessage message) throws TException {
					if (receiveFileCallback == null) {
						return;
					}
					confirmMessage(message.id, message, receiveFileCallback);
				}

				@Override
				public void receiveHoldMessage(LTHoldMessage message) throws TException {
				}

				@Override
				public void receiveTypingMessage(LTTypingMessage message) throws TException {
					if (typingMessageCallback == null) {
						return;
					}
					sendNotificationCallbackResult(typingMessageCallback, message.getText());
				}

				@Override
				public void updateDialogState(LTDialogState dialogState) throws TException {
					if (dialogCallback == null) {
						return;
					}
					sendNotificationCallbackResult(dialogCallback, DialogState.fromLTModel(dialogState));
				}

				@Override
				public void onError(String error) {
				}
			});
			return;
		}

		sendCallbackError(callbackContext, "Missing required parameters");
	}

	private void setName(String name, InitResult result) {
		if (sBradeTro == null) {
			return;
		}
        this.sBradeTro.setName(name);
		result.userName = name;
	}

	/**
	 * Always ends in one success answer for init: if the SDK lookup fails, `result` still goes out
	 * with an empty destination list, so a failed destination lookup never fails init.
	 */
	private void getDestinations(final CallbackContext callbackContext, final InitResult result) {
		if (sBradeTro == null) {
			return;
		}
		result.destinations =  new ArrayList<com.bradetro.plugin.models.Destination>();
        sBradeTro.getDestinations(new AHandler<ArrayList<Destination>>() {
			@Override
			public void onResultRecieved(ArrayList<Destination> destinations) {
				if (destinations != null) {
					for (Destination destination : destinations) {
						result.destinations.add(com.bradetro.plugin.models.Destination.fromLTQueue(destination));
					}
				}
				sendCallbackResult(callbackContext, result);
			}

			@Override
			public void onError(String error) {
				sendCallbackResult(callbackContext, result);
			}
		});
	}

	/**
	 * Picks the first destination returned by the SDK and opens a dialog on it with device
	 * attributes attached. An empty or null list answers with `dialogInit` unset; after
	 * `setDestination`, a failed state lookup still answers success with `dialogInit` true and no
	 * `dialogState`.
	 */
	private void requestDialog(final CallbackContext callbackContext) {
		if (sBradeTro == null) {
			return;
		}

        sBradeTro.getDestinations(new AHandler<ArrayList<Destination>>() {
			@Override
			public void onResultRecieved(ArrayList<Destination> destinations) {
				final RequestDialogResult result = new RequestDialogResult();

				if (destinations == null || destinations.size() == 0) {
					sendCallbackResult(callbackContext, result);
					return;
				}

				Destination destination = destinations.get(0);
				sBradeTro.setDestination(destination, buildDialogAttrs());

				result.dialogInit = true;
                sBradeTro.getState(new AHandler<bradetro.queue_service.DialogState>() {
					@Override
					public void onResultRecieved(bradetro.queue_service.DialogState dialogState) {
						if (dialogState != null) {
							result.dialogState = DialogState.fromLTQueue(dialogState);
						}

						sendCallbackResult(callbackContext, result);
					}

					@Override
					public void onError(String error) {
						sendCallbackResult(callbackContext, result);
					}
				});
			}

			@Override
			public void onError(String error) {
				sendCallbackError(callbackContext, error);
			}
		});
	}

	/**
	 * Builds the attribute map sent with the dialog: Android API level (for example "33"), device
	 * model, app version, and "wi-fi" or "mobile" depending on the current connection.
	 */
	private LTDialogAttributes buildDialogAttrs() {
		String device = DeviceUtils.getDevice();
		String version = DeviceUtils.getLibVersion(context);
		boolean wifi = DeviceUtils.isWifiConnected(context);
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("ОС и ее версия", String.valueOf(Build.VERSION.SDK_INT));
		map.put("Модель устройства", device);
		map.put("Версия мобильного приложения", version);
		map.put("Тип соединения", wifi ? "wi-fi" : "mobile");
		return new LTDialogAttributes(map);
	}

	/**
	 * JS passes limit then before; the SDK call takes them in the order (before, limit). A null
	 * list in the holder is answered with an empty JSON array instead of an error.
	 */
	private void getMessagesHistory(int limit, int before, final CallbackContext callbackContext) {
		if (sBradeTro == null) {
			return;
		}

        sBradeTro.getHistory(before, limit, new AHandler<LTSerializableHolder>() {
			@Override
			@SuppressWarnings("unchecked")
			public void onResultRecieved(LTSerializableHolder holder) {
				List<Message> messages = (List<Message>)holder.getSerializable();

				if (messages == null) {
					sendCallbackResult(callbackContext, new ArrayList<com.bradetro.plugin.models.Message>());
					return;
				}

				ArrayList<com.bradetro.plugin.models.Message> array = new ArrayList<com.bradetro.plugin.models.Message>();
				for (Message message : messages) {
					array.add(com.bradetro.plugin.models.Message.fromLTQueue(message));
				}

				sendCallbackResult(callbackContext, array);
			}

			@Override
			public void onError(String error) {
				sendCallbackError(callbackContext, error);
			}
		});
	}

	private void sendMessage(String text,final CallbackContext callbackContext) {
		if (sBradeTro == null) {
			return;
		}

        sBradeTro.sendTextMessage(text, new AHandler<SendMessageResponse>() {
			@Override
			public void onResultRecieved(SendMessageResponse sendMessageResponse) {
				if (sendMessageResponse != null) {
					sendCallbackResult(callbackContext, com.bradetro.plugin.models.Message.fromLTQueue(sendMessageResponse));
					return;
				}
				sendCallbackError(callbackContext, "Empty response");
			}

			@Override
			public void onError(String error) {
				sendCallbackError(callbackContext, error);
			}
		});
	}

	/**
	 * Uploads on a new thread because the multipart request blocks. The file URL is the stored
	 * FILE endpoint plus the "path" field of the upload's JSON reply: endpoint E and path "x.jpg"
	 * give E + "x.jpg". The SDK call is posted back through `handler`, and JS gets `true` once
	 * `sendFile` has been invoked; with a null handler, the SDK's own result is not reported.
	 */
	private void sendFile(final String path, final CallbackContext callbackContext) {
		if (sBradeTro == null) {
			return;
		}
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					File file = new File(getFilePath(context, path));
					String endpoint = DataKeeper.restoreEndpoint(context, BradetroService.FILE);

					String response = FileUtils.sendMultipart(file, endpoint);
					JSONObject jsonObject = new JSONObject(response);
					final String url = endpoint + jsonObject.getString("path");

					handler.post(new Runnable() {
						@Override
						public void run() {
							sBradeTro.sendFile(url, null);
							sendCallbackResult(callbackContext, true);
						}
					});
				} catch (Exception ex) {
					// Any failure in path resolution, upload or JSON parsing is reported here,
					// from the worker thread.
					sendCallbackError(callbackContext, ex.getMessage());
				}
			}
		}).start();
	}

	public static String getFilePath(Context context, String uri) {
		Uri fileUri = Uri.parse(uri);

		if ("content".equalsIgnoreCase(fileUri.getScheme())) {
			String[] projection = {
					MediaStore.Files.FileColumns.DATA
			};
			Cursor cursor = null;
			try {
				cursor = context.getContentResolver().query(fileUri, projection, null, null, null);
				int column_index = cursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns.DATA);
				if (cursor.moveToFirst()) {
					return cursor.getString(column_index);
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (cursor != null) {
					cursor.close();
				}
			}
		} else if ("file".equalsIgnoreCase(fileUri.getScheme())) {
			return fileUri.getPath();
		}
		return uri;
	}

	/**
	 * Acknowledges the message to the SDK before forwarding its converted model to the listener,
	 * which stays open for later messages.
	 */
	private void confirmMessage(String id, LTTextMessage message, CallbackContext callbackContext) {
		if (sBradeTro == null) {
			return;
		}

		sBradeTro.confirm(id);
		sendNotificationCallbackResult(callbackContext, com.bradetro.plugin.models.Message.fromLTModel(message));
	}

	private void confirmMessage(String id, LTFileMessage message, CallbackContext callbackContext) {
		if (sBradeTro == null) {
			return;
		}

		sBradeTro.confirm(id);
		sendNotificationCallbackResult(callbackContext, com.bradetro.plugin.models.Message.fromLTModel(message));
	}

	/**
	 * Listeners are cleared before `destroy`, so any event the handlers still receive finds null
	 * callbacks and is dropped.
	 */
	private void close(CallbackContext callbackContext) {
		if (sBradeTro == null) {
			return;
		}

		receiveMessageCallback = null;
		receiveFileCallback = null;
		typingMessageCallback = null;
		confirmMessageCallback = null;
		dialogCallback = null;
		banCallback = null;

		sBradeTro.destroy();
		sendCallbackResult(callbackContext, "BradeTro Close");
	}

	private void sendNoResult(CallbackContext callbackContext) {
		if (callbackContext == null) {
			return;
		}

		PluginResult pluginResult = new PluginResult(PluginResult.Status.NO_RESULT);
		pluginResult.setKeepCallback(true);
		callbackContext.sendPluginResult(pluginResult);
	}

	/**
	 * Serializes the result with Gson, so JS receives a JSON string, and closes the callback
	 * because this answers a one-shot action.
	 */
	private void sendCallbackResult(CallbackContext callbackContext, Object result) {
		if (callbackContext == null) {
			return;
		}

		Gson gson = new Gson();
		PluginResult pluginResult = new PluginResult(PluginResult.Status.OK, gson.toJson(result));
		pluginResult.setKeepCallback(false);
		callbackContext.sendPluginResult(pluginResult);
	}

	private void sendCallbackError(CallbackContext callbackContext, String errorMessage) {
		if (callbackContext == null) {
			return;
		}

		PluginResult pluginResult = new PluginResult(PluginResult.Status.ERROR, errorMessage);
		pluginResult.setKeepCallback(false);
		callbackContext.sendPluginResult(pluginResult);
	}

	/**
	 * Same Gson serialization as `sendCallbackResult`, but keeps the callback open so the listener
	 * can get further events.
	 */
	private static void sendNotificationCallbackResult(CallbackContext callbackContext, Object result) {
		if (callbackContext == null) {
			return;
		}

		Gson gson = new Gson();
		PluginResult pluginResult = new PluginResult(PluginResult.Status.OK, gson.toJson(result));
		pluginResult.setKeepCallback(true);
		callbackContext.sendPluginResult(pluginResult);
	}

	/**
	 * String overload: sends the text as-is, without JSON encoding, and keeps the callback open.
	 */
	private void sendNotificationCallbackResult(CallbackContext callbackContext, String result) {
		if (callbackContext == null) {
			return;
		}

		PluginResult pluginResult = new PluginResult(PluginResult.Status.OK, result);
		pluginResult.setKeepCallback(true);
		callbackContext.sendPluginResult(pluginResult);
	}

	private void sendNotificationCallbackError(CallbackContext callbackContext, String errorMessage) {
		if (callbackContext == null) {
			return;
		}

		PluginResult pluginResult = new PluginResult(PluginResult.Status.ERROR, errorMessage);
		pluginResult.setKeepCallback(true);
		callbackContext.sendPluginResult(pluginResult);
	}
}
