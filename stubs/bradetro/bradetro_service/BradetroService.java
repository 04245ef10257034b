package bradetro.bradetro_service;

/** Stand-in for the chat service's service names: FILE is the file upload service. */
public class BradetroService {
	public static final String FILE = "file";
}
