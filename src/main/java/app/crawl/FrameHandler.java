/*
 * Receives, as an Object, each message text that FrameDecoder.readMessage decodes.
 */
package app.crawl;

public interface FrameHandler {
	public void onMessage(Object message);
}
