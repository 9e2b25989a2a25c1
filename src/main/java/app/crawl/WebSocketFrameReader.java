/*
 * Reads a stream split into length-prefixed chunks. FrameInputStream strips the chunk headers and
 * exposes only payload bytes, and a FrameDecoder built on that stream is handed back to callers
 * for each new frame. nextFrame positions the stream on a non-empty chunk before decoding;
 * skipFrame discards the rest of the payload.
 */
package app.crawl;

import java.io.IOException;
import java.io.InputStream;
import java.util.logging.Level;
import java.util.logging.Logger;

public class WebSocketFrameReader {
	
	private static final Logger logger = Logger.getLogger(WebSocketFrameReader.class.getName());
	
	private FrameInputStream frameStream;
	private FrameDecoder frameDecoder;
	
	public WebSocketFrameReader(InputStream is) {
		frameStream = new FrameInputStream(is);
		frameDecoder = new FrameDecoder(frameStream);
	}
	
	public void registerHandler(FrameHandler handler) {
		frameDecoder.addHandler(handler);
	}
	
	/*
	 * checks if there is frame data available
	 */
	public boolean hasAvailable() {
		return frameStream!=null && frameStream.isDataAvailable();
	}
	
	/*
	 * Reads the next frame and returns the decoder positioned on it.
	 * Returns null if no more frames are available in the stream. 
	 */
	public FrameDecoder nextFrame() throws IOException {
		if(frameStream.nextFrame()) {
			// The decoder is started and reset only after a non-empty chunk header has been read.
			frameDecoder.beginFrame();
			frameDecoder.resetFrame();
			return frameDecoder;
		}
		return null;
	}
	
	/*
	 * Skips the next frame
	 */
	public void skipFrame() throws IOException {
		frameStream.skipPayload();
		frameDecoder.resetFrame();
	}
	
	public void skipFrames() throws IOException {
		frameDecoder.skipRemaining();
	}

	public FrameDecoder getDecoder() {
		return frameDecoder;
	}
	
	public Object readPayload() throws IOException {
		// The result of nextFrame is ignored, so the decoder reads from whatever follows.
		// skipPayload then discards everything up to the next zero-length header or the end of the
		// source.
		frameStream.nextFrame();
		Object obj = frameDecoder.readMessage();
		frameStream.skipPayload();
		return obj;
	}
	
	static class FrameInputStream extends InputStream {
		private InputStream source;
		private int remaining;
		private boolean eof;
		
		FrameInputStream(InputStream source) {
			this.source = source;
		}
		
		/*
		 * checks if there is frame data available
		 */
		public boolean isDataAvailable() {
			try {
				return source!=null && source.available() > 0;
			} catch (IOException ex) {
				logger.log(Level.FINER, ex.toString(), ex);
				return true; // read and generate the exception
			}
		}
		
		public boolean nextFrame() throws IOException {
			// Zero-length headers are passed over: eof is cleared and another header is read. This
			// returns true for the next non-empty chunk and false once the source ends.
			do {
				eof = false;
				
				remaining = readFrameLength(source);
				
			} while (remaining==0);
			
			return remaining>0;
		}
		
		public void skipPayload() throws IOException {
			// Reads further headers as chunks run out. It stops when a zero-length header or the
			// end of the source sets eof, or when skip makes no progress.
			while (! eof) {
				if (remaining<=0) {
					remaining = readFrameLength(source);
				}
				
				if (remaining>0) {
					long skipped = source.skip(remaining);
					if (skipped<=0) {
						eof = true;
					} else {
						remaining -= skipped;
					}
				}
			}
		}
		
		@Override
		public int read() throws IOException {
			if (eof) {
				throw new IllegalStateException();
			}
			
			if (remaining==0) {
				remaining = readFrameLength(source);
				
				if (remaining<=0) {
					return -1;
				}
			}
			
			remaining--;
			
			return source.read();
		}
		
		@Override
		public int read(byte []buffer,int offset, int length)
			throws IOException
		{
			if (eof) {
				throw new IllegalStateException();
			}
			
			if (remaining<=0) {
				remaining = readFrameLength(source);
				
				if (remaining<=0) {
					return -1;
				}
			}
			
			// Caps the read at the current chunk: with 3 bytes left and a length of 10, at most 3
			// bytes are requested, so header bytes are never returned as payload.
			if (remaining<length) {
				length = remaining;
			}
			
			int sublen = source.read(buffer, offset, length);
			
			if (sublen<0) {
				return -1;
			}
			
			remaining -= sublen;
			
			return sublen;
		}
		
		/*
		 * Reads a 0x80 marker followed by a 7-bit varint length; a zero length ends the stream
		 */
		private int readFrameLength(InputStream is) throws IOException {
			if (eof) {
				return -1;
			}
			
			int len = 0;
			
			int b = is.read();
			
			if (b<0) {
				eof = true;
			
				return -1;
			}
	
			// A header byte without the 0x80 bit is rejected. Up to 256 already-available
			// following bytes are captured for the message before throwing.
			if ((b&0x80)!=0x80) {
				
				int wordsToRead = 256;
				
				StringBuilder context = new StringBuilder();
				
				int chr;
				while(wordsToRead-->0 && is.available()>0 && (chr=is.read())>=0) {
					context.append((char)chr);
				}
				
				throw new IllegalStateException("WebSocket binary must begin with a 0x80 packet at 0x"
							+ Integer.toHexString(b) + " (" + (char) b  + ")"
							+ " context[" + context + "]");
			}
	
			// Length bytes are big-endian base-128, where a set high bit means more bytes follow.
			// After the marker, 0x81 0x00 gives (1<<7)+0 = 128, while 0x05 alone gives 5.
			while ((b = is.read()) >= 0) {
				len = (len << 7) + (b & 0x7f);
	
				if ((b & 0x80) == 0) {
					if (len==0) {
						eof = true;
					}
					
					return len;
				}
			}
			
			// A source that ends in the middle of a length leaves eof set and yields -1.
			eof = true;
	
			return -1;
		}
			
	}

}
