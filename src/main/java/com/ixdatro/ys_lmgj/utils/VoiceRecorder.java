package com.ixdatro.ys_lmgj.utils;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.util.Log;

import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * Records the microphone into a WAV file (RIFF/WAVE, 16-bit PCM mono 8000 Hz) through AudioRecord.
 * Order of use: getInstance, setOutputPath, prepare, startRecording, stopRecording (writes the
 * header), release. Errors are logged, never thrown. Only uncompressed PCM is written: the callers
 * ask for getInstance(false).
 */
public class VoiceRecorder {

	private static final String TAG = "VoiceRecorder";
	private static final int SAMPLE_RATE = 8000;
	private static final int BITS = 16;
	private static final int HEADER_SIZE = 44;

	private String outputPath;
	private AudioRecord audioRecord;
	private RandomAccessFile file;
	private Thread thread;
	private volatile boolean recording;
	private int bufferSize;
	private long dataLength;

	public static VoiceRecorder getInstance(boolean compressed) {
		return new VoiceRecorder();
	}

	public void setOutputPath(String path) {
		this.outputPath = path;
	}

	/**
	 * Opens the microphone and the output file; the header is left blank until stopRecording.
	 */
	public void prepare() {
		try {
			bufferSize = AudioRecord.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO,
					AudioFormat.ENCODING_PCM_16BIT);
			audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE,
					AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, bufferSize * 2);
			file = new RandomAccessFile(outputPath, "rw");
			file.setLength(0);
			file.write(new byte[HEADER_SIZE]);
			dataLength = 0;
		} catch (Exception e) {
			Log.i(TAG, e.toString());
		}
	}

	public void startRecording() {
		if (audioRecord == null || file == null || recording) {
			return;
		}
		try {
			audioRecord.startRecording();
		} catch (IllegalStateException e) {
			Log.i(TAG, e.toString());
			return;
		}
		recording = true;
		thread = new Thread() {
			@Override
			public void run() {
				byte[] buffer = new byte[bufferSize];
				while (recording) {
					int n = audioRecord.read(buffer, 0, buffer.length);
					if (n < 0) {
						break;
					}
					try {
						file.write(buffer, 0, n);
						dataLength += n;
					} catch (IOException e) {
						Log.i(TAG, e.toString());
						break;
					}
				}
			}
		};
		thread.start();
	}

	/**
	 * Stops the capture, writes the RIFF/WAVE header for the captured data and closes the file.
	 */
	public void stopRecording() {
		if (!recording) {
			return;
		}
		recording = false;
		// stop() also ends a read that is still waiting for data.
		try {
			audioRecord.stop();
		} catch (IllegalStateException e) {
			Log.i(TAG, e.toString());
		}
		try {
			thread.join();
		} catch (InterruptedException e) {
			Log.i(TAG, e.toString());
		}
		closeFile();
	}

	/**
	 * Writes the header for the data captured so far and closes the file.
	 */
	private void closeFile() {
		try {
			file.seek(0);
			file.write(buildHeader(dataLength));
			file.close();
		} catch (IOException e) {
			Log.i(TAG, e.toString());
		}
		file = null;
	}

	public void release() {
		stopRecording();
		if (audioRecord != null) {
			audioRecord.release();
			audioRecord = null;
		}
		if (file != null) {
			closeFile();
		}
	}

	private byte[] buildHeader(long dataLen) {
		int channels = 1;
		int bits = BITS;
		long byteRate = (long) SAMPLE_RATE * channels * bits / 8;
		byte[] header = new byte[HEADER_SIZE];
		putAscii(header, 0, "RIFF");
		putInt(header, 4, 36 + dataLen);
		putAscii(header, 8, "WAVE");
		putAscii(header, 12, "fmt ");
		putInt(header, 16, 16);
		putShort(header, 20, 1); // PCM
		putShort(header, 22, channels);
		putInt(header, 24, SAMPLE_RATE);
		putInt(header, 28, byteRate);
		putShort(header, 32, channels * bits / 8);
		putShort(header, 34, bits);
		putAscii(header, 36, "data");
		putInt(header, 40, dataLen);
		return header;
	}

	private static void putAscii(byte[] b, int off, String s) {
		for (int i = 0; i < 4; i++) {
			b[off + i] = (byte) s.charAt(i);
		}
	}

	private static void putInt(byte[] b, int off, long v) {
		b[off] = (byte) (v & 0xff);
		b[off + 1] = (byte) ((v >> 8) & 0xff);
		b[off + 2] = (byte) ((v >> 16) & 0xff);
		b[off + 3] = (byte) ((v >> 24) & 0xff);
	}

	private static void putShort(byte[] b, int off, int v) {
		b[off] = (byte) (v & 0xff);
		b[off + 1] = (byte) ((v >> 8) & 0xff);
	}
}
