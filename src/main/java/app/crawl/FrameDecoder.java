/*
 * Turns the bytes of an input stream into one UTF-8 text message and passes it to the registered
 * handlers in the order they were added. Bytes gather in a frame buffer that readMessage and
 * skipRemaining empty when they finish; beginFrame swaps in a new buffer instead of emptying the
 * old one.
 */
package app.crawl;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public class FrameDecoder {
	private InputStream is;
	private List<FrameHandler> handlers = new ArrayList<FrameHandler>();
	private ByteArrayOutputStream frame = new ByteArrayOutputStream();

	public FrameDecoder(InputStream is) {
		this.is = is;
	}

	public void addHandler(FrameHandler handler) {
		handlers.add(handler);
	}

	public void beginFrame() {
		frame = new ByteArrayOutputStream();
	}

	public void resetFrame() {
		frame.reset();
	}

	/*
	 * Reads the message up to its end marker and hands its text to every handler
	 */
	public Object readMessage() throws IOException {
		byte[] buffer = new byte[1024];
		int len;
		// The loop stops only when read returns -1 at the end of the stream, so the call blocks
		// until the stream ends; a 0-byte read just loops again.
		while ((len = is.read(buffer, 0, buffer.length)) >= 0) {
			frame.write(buffer, 0, len);
		}
		// Decoding once all bytes are in keeps a multibyte character split across two reads
		// intact.
		String message = frame.toString(StandardCharsets.UTF_8);
		// Emptied before the handlers run, so the next call starts from an empty frame even if a
		// handler throws.
		resetFrame();
		for (FrameHandler handler : handlers) {
			handler.onMessage(message);
		}
		return message;
	}

	/**
	 * Reads to the end of the stream and drops both the bytes read and any already in the frame.
	 */
	public void skipRemaining() throws IOException {
		byte[] buffer = new byte[1024];
		while (is.read(buffer, 0, buffer.length) >= 0) {
		}
		resetFrame();
	}
}
