package io.olvid.windows.messenger.misc.io;

import io.olvid.engine.secure_io.SecureFile;
import io.olvid.engine.secure_io.SecureFileInputStream;
import io.olvid.windows.messenger.logger.AppLogger;

import java.io.DataInput;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.util.Arrays;
import java.util.Optional;

public class IOUtils {

	/**
	 * Creates a new File (conditional). The file will be created if not already present.
	 * If file already exist, the operation is noop
	 * @param portFile instance of File which should be created
	 * @return Returns newly created File or null in case of failure/file already exist.
	 */
	public static File createFileIfNotExist(File portFile) {
		// Returns null both when the file already exists and when creation fails, so null alone
		// does not say which case happened.
		if(!portFile.exists()) {
			// create parent dirs
			createDir(portFile.getParent());
			// create empty file
			try {
				if(!portFile.createNewFile()) {
					return null;
				}
			} catch (IOException ioException) {
				return null;
			}
			return portFile;
		} else {
			return null;
		}
	}

	public static boolean createDir(String path) {
		File tmpDir = new File(path);
		if(!tmpDir.exists()) {
			AppLogger.d("Creating dir with path : " + path);
			if (!tmpDir.mkdirs()) {
				AppLogger.e("Couldn't create working dirs in file system");
				return false;
			}
			AppLogger.d("Created dir with path : " + path);
		}
		AppLogger.d("Found dir with path : " + path);
		return true;
	}



	/**
	 * Read few bytes from an already open fileChannel File.
	 * Regardless of block size or behaviour, will make sure
	 * to buffer all to be read bytes
	 *
	 * @param fileAccessor the channel to read from
	 * @param buffer       the destination buffer
	 * @param off          the offset in the buffer
	 * @param len          the number of bytes to read
	 * @return returns the number of bytes read
	 */
	@SuppressWarnings("UnusedReturnValue")
	public static int bulletProofRead(FileChannel fileAccessor, byte[] buffer, int off, int len)
			throws IOException {
		int bufferFullness;

		// only attempt the consumption if any element left to be read
		for (bufferFullness = off; bufferFullness < off + len; ) {
			long count = 0;
			ByteBuffer byteBuffer = ByteBuffer.wrap(buffer, bufferFullness, (len + off) - bufferFullness);
			count = fileAccessor.read(byteBuffer);
			if (count < 0) {
				break;
			}
			bufferFullness += count;
		}

		return bufferFullness - off;
	}


	public static int bulletProofRead(DataInput fileAccessor, byte[] buff) throws IOException {
		return bulletProofRead(fileAccessor, buff, 0, buff.length);
	}

	public static int bulletProofRead(InputStream fileAccessor, byte[] buff) throws IOException {
		return bulletProofRead(fileAccessor, buff, 0, buff.length);
	}

	@SuppressWarnings("UnusedReturnValue")
	static int bulletProofRead(DataInput fileAccessor, byte[] buffer, int off, int len)
			throws IOException {
		// Unlike the stream versions, running out of input throws EOFException instead of
		// returning a short count.
		fileAccessor.readFully(buffer, off, len);
		return len;
	}

	/**
	 * Read few bytes from an already open InputStream. Regardless of buffer capacity will try to read
	 * buffer size elems.
	 *
	 * @param fileAccessor input stream from where to read the bytes
	 * @param buffer       the destination buffer
	 * @param off          the offset in the buffer
	 * @param len          the number of bytes to read
	 * @return returns the number of bytes read
	 */
	@SuppressWarnings("UnusedReturnValue")
	public static int bulletProofRead(InputStream fileAccessor, byte[] buffer, int off, int len)
			throws IOException {
		int bufferFullness;

		// only attempt the consumption if any element left to be read
		for (bufferFullness = off; bufferFullness < off + len; ) {
			int count;
			count =
					fileAccessor.read(buffer, bufferFullness, (off + len) - bufferFullness);
			if (count < 0) {
				break;
			}
			bufferFullness += count;
		}

		return bufferFullness - off;
	}

	/**
	 * Compare files byte by byte for equality
	 */
	public static boolean areSameFiles(SecureFile fileOne, SecureFile fileTwo) {
		// Equal lengths mean both streams yield the same chunk sizes below.
		if (fileOne.length() != fileTwo.length()) return false;

		try (InputStream trustedFis = new SecureFileInputStream(fileOne)) {
			InputStream publishedFis  = new SecureFileInputStream(fileTwo);
			try {
				// Buffer for loading files in block
				byte[] trustedBuffer = new byte[1024 * 64], publishedBuffer = new byte[1024 * 64];
				// Load and compare files in chunk to speed up the process, until the end of either stream
				while (bulletProofRead(trustedFis, trustedBuffer, 0, trustedBuffer.length) > 0) {
					// Try to load identical number of bytes from due file. Consumption could be blocking depending abstract stream
					if (bulletProofRead(publishedFis, publishedBuffer, 0, trustedBuffer.length) <= 0) {
						break;
					}
					// Whole buffers are compared. On a short last chunk, the unread tail still
					// holds the previous chunk, which was already found equal in both buffers, so
					// it does not change the result.
					if (!Arrays.equals(trustedBuffer, publishedBuffer)) return false; // Unequal bytes got found!!
				}
			} finally {
				publishedFis.close();
			}
			return true;
		} catch(IOException e) {
			AppLogger.e("IOUtils::compareFiles: couldn't compare files ", e);
			return false;
		}
	}

	public static Optional<String> getExtensionByStringHandling(String filename) {
		// Takes the text after the last dot: "a.tar.gz" gives "gz", "name." gives an empty string,
		// and a name without a dot gives an empty Optional.
		return Optional.ofNullable(filename)
				.filter(f -> f.contains("."))
				.map(f -> f.substring(filename.lastIndexOf(".") + 1));
	}

	public static boolean isWinExecutableFile(String fileName) {
		Optional<String> ext = getExtensionByStringHandling(fileName);
		if (ext.isEmpty()) {
			return false;
		}

		// filter by extension
		ExecutableExtensions match = Arrays.stream(ExecutableExtensions.values())
				.filter(e -> e.name().equalsIgnoreCase(ext.get())).findAny().orElse(null);

		return match != null;
	}
}
