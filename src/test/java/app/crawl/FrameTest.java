/*
 * Tests WebSocketFrameReader on bytes built by frame and end. Each frame is a 0x80 marker byte, a
 * length in one or two bytes of 7 bits each, and the UTF-8 payload. end writes a zero-length
 * frame, which closes a message.
 */
package app.crawl;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

class FrameTest {
	private static void frame(ByteArrayOutputStream out, String text) {
		byte[] payload = text.getBytes(StandardCharsets.UTF_8);
		out.write(0x80);
		if (payload.length > 127) {
			// >> binds tighter than |, so a length over 127 writes 0x80 plus the upper bits, then
			// the lower 7 bits: 200 gives 0x81, 0x48. Two bytes hold at most 16383.
			out.write(0x80 | payload.length >> 7);
		}
		out.write(payload.length & 0x7f);
		out.writeBytes(payload);
	}

	private static void end(ByteArrayOutputStream out) {
		out.write(0x80);
		out.write(0);
	}

	@Test
	void readsMessagesAndHandsThemOn() throws Exception {
		String longPart = "x".repeat(200);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// é takes two UTF-8 bytes, so the length is 7 bytes for 6 characters.
		frame(out, "héllo ");
		frame(out, longPart);
		end(out);
		// Three single-frame messages follow; only messages read with readMessage or readPayload
		// reach the handler, and the skipped ones do not.
		for (String text : new String[] { "second", "skipped", "dropped" }) {
			frame(out, text);
			end(out);
		}
		WebSocketFrameReader reader = new WebSocketFrameReader(new ByteArrayInputStream(out.toByteArray()));
		List<Object> handled = new ArrayList<Object>();
		reader.registerHandler(handled::add);

		assertTrue(reader.hasAvailable());
		assertEquals("héllo " + longPart, reader.nextFrame().readMessage());
		assertEquals("second", reader.readPayload());
		reader.nextFrame();
		reader.skipFrame();
		reader.nextFrame();
		reader.skipFrames();
		// After skipFrames nothing is left, so nextFrame returns null.
		assertNull(reader.nextFrame());
		assertFalse(reader.hasAvailable());
		assertEquals(List.of("héllo " + longPart, "second"), handled);
	}

	@Test
	void badMarkerThrows() {
		// The first byte 'A' is 0x41, not the marker, and the exception message names it in hex.
		WebSocketFrameReader reader = new WebSocketFrameReader(new ByteArrayInputStream("A1".getBytes(StandardCharsets.UTF_8)));
		assertTrue(assertThrows(IllegalStateException.class, reader::nextFrame).getMessage().contains("0x41"));
	}
}
