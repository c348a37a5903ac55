/*
 * Stand-in for the messaging server the engine library talks to: a folder shared by every engine on
 * this machine that uses the same server URL. It holds the device registry of each identity, one
 * inbox per identity and device (messages, attachments, return receipts, protocol steps and sync
 * atoms are files written there), photos, backups, transfer sessions and the well-known JSON file.
 * Files are written under a temporary name and renamed, so a reader never sees half a file.
 * The only cryptography: AES-GCM and SHA-256 from the JDK.
 *
 * Folder of a server URL: the folder named by the system property engine.standin.server.dir if set
 * (all URLs then share it), else java.io.tmpdir/engine-standin-<URL made file-name safe>.
 */
package io.olvid.engine.engine.standin;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HexFormat;
import java.util.List;
import java.util.concurrent.atomic.AtomicLong;

import javax.crypto.Cipher;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public final class Server {
    public static final String DIR_PROPERTY = "engine.standin.server.dir";
    public static final String WELL_KNOWN_FILE = "well_known.json";
    private static final AtomicLong COUNTER = new AtomicLong();
    private static final SecureRandom RANDOM = new SecureRandom();

    private final ObjectMapper json;

    Server(ObjectMapper json) {
        this.json = json;
    }

    /** A file written into an inbox. */
    @JsonIgnoreProperties(ignoreUnknown = true)
    @JsonInclude(JsonInclude.Include.NON_NULL)
    public static class Envelope {
        public String type;
        public byte[] from;
        public byte[] fromDevice;
        public byte[] to;
        public long timestamp;
        public String proto;
        public ObjectNode body;
    }

    /** One device of an identity, as registered in the server folder. */
    @JsonIgnoreProperties(ignoreUnknown = true)
    @JsonInclude(JsonInclude.Include.NON_NULL)
    public static class Device {
        public byte[] uid;
        public String name;
        public String platform;
        public long registered;
        public boolean active = true;
        public boolean unexpiring;
    }

    // region identities and folders

    /** Identity bytes: the server URL in UTF-8, a zero byte, then 32 random bytes. */
    public static byte[] newIdentity(String serverUrl) {
        byte[] url = serverUrl.getBytes(StandardCharsets.UTF_8);
        byte[] identity = new byte[url.length + 33];
        System.arraycopy(url, 0, identity, 0, url.length);
        byte[] random = new byte[32];
        RANDOM.nextBytes(random);
        System.arraycopy(random, 0, identity, url.length + 1, 32);
        return identity;
    }

    public static String serverOf(byte[] identity) {
        for (int i = 0; i < identity.length; i++) {
            if (identity[i] == 0) {
                return new String(identity, 0, i, StandardCharsets.UTF_8);
            }
        }
        throw new IllegalArgumentException("Not an identity");
    }

    public static File folder(String serverUrl) {
        String property = System.getProperty(DIR_PROPERTY);
        if (property != null && !property.isBlank()) {
            return new File(property);
        }
        return new File(System.getProperty("java.io.tmpdir"), "engine-standin-" + serverUrl.replaceAll("[^A-Za-z0-9._-]", "_"));
    }

    /** Where transfer sessions meet: the target does not know the server yet. */
    public static File rendezvous() {
        String property = System.getProperty(DIR_PROPERTY);
        if (property != null && !property.isBlank()) {
            return new File(property, "transfer");
        }
        return new File(System.getProperty("java.io.tmpdir"), "engine-standin-transfer");
    }

    public static String key(byte[] identity) {
        return hex(sha256(identity)).substring(0, 40);
    }

    private static File identityDir(byte[] identity, String sub) {
        return new File(new File(folder(serverOf(identity)), sub), key(identity));
    }

    public static File inbox(byte[] identity, byte[] deviceUid) {
        return new File(identityDir(identity, "inbox"), hex(deviceUid));
    }

    // endregion
    // region device registry

    public List<Device> devices(byte[] identity) {
        List<Device> devices = new ArrayList<>();
        File[] files = identityDir(identity, "devices").listFiles((d, n) -> n.endsWith(".json"));
        if (files != null) {
            Arrays.sort(files);
            for (File f : files) {
                try {
                    devices.add(json.readValue(f, Device.class));
                } catch (IOException ignored) {
                    // being replaced right now
                }
            }
        }
        return devices;
    }

    public List<Device> activeDevices(byte[] identity) {
        return devices(identity).stream().filter(d -> d.active).toList();
    }

    public Device device(byte[] identity, byte[] uid) {
        return devices(identity).stream().filter(d -> Arrays.equals(d.uid, uid)).findFirst().orElse(null);
    }

    public void putDevice(byte[] identity, Device device) throws IOException {
        write(new File(identityDir(identity, "devices"), hex(device.uid) + ".json"), json.writeValueAsBytes(device));
    }

    public void removeDevice(byte[] identity, byte[] uid) {
        new File(identityDir(identity, "devices"), hex(uid) + ".json").delete();
        deleteTree(inbox(identity, uid));
    }

    // endregion
    // region inboxes

    /** Writes the envelope (and the files it refers to, already in place) into one device's inbox. */
    public void deliver(byte[] to, byte[] deviceUid, Envelope envelope) throws IOException {
        envelope.to = to;
        write(new File(inbox(to, deviceUid), newFileName() + ".json"), json.writeValueAsBytes(envelope));
    }

    /** A name that sorts after every name this process gave before. */
    public static String newFileName() {
        return String.format("%013d-%08d-%s", System.currentTimeMillis(), COUNTER.incrementAndGet() % 100_000_000, hex(randomBytes(4)));
    }

    /** Envelope files waiting in a device's inbox, oldest first. */
    public static List<File> pending(byte[] identity, byte[] deviceUid) {
        File[] files = inbox(identity, deviceUid).listFiles((d, n) -> n.endsWith(".json"));
        if (files == null) {
            return List.of();
        }
        Arrays.sort(files);
        return Arrays.asList(files);
    }

    public Envelope read(File file) throws IOException {
        return json.readValue(file, Envelope.class);
    }

    // endregion
    // region blobs

    public static File blob(String serverUrl, String relativePath) {
        return new File(folder(serverUrl), relativePath);
    }

    public static void write(File file, byte[] content) throws IOException {
        File parent = file.getParentFile();
        if (!parent.isDirectory() && !parent.mkdirs() && !parent.isDirectory()) {
            throw new IOException("Cannot create " + parent);
        }
        File tmp = new File(parent, "." + file.getName() + "." + hex(randomBytes(4)) + ".tmp");
        Files.write(tmp.toPath(), content);
        Files.move(tmp.toPath(), file.toPath(), StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.ATOMIC_MOVE);
    }

    public static void deleteTree(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteTree(child);
            }
        }
        file.delete();
    }

    // endregion
    // region crypto and bytes

    public static byte[] randomBytes(int n) {
        byte[] bytes = new byte[n];
        RANDOM.nextBytes(bytes);
        return bytes;
    }

    public static String hex(byte[] bytes) {
        return HexFormat.of().formatHex(bytes);
    }

    public static byte[] unhex(String hex) {
        return HexFormat.of().parseHex(hex);
    }

    public static byte[] sha256(byte[]... parts) {
        try {
            MessageDigest digest = MessageDigest.getInstance("SHA-256");
            for (byte[] part : parts) {
                digest.update(part);
            }
            return digest.digest();
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    /** AES-GCM with a 32-byte key: a 12-byte random nonce followed by the ciphertext and tag. */
    public static byte[] encrypt(byte[] key, byte[] plaintext) {
        try {
            byte[] nonce = randomBytes(12);
            Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"), new GCMParameterSpec(128, nonce));
            byte[] sealed = cipher.doFinal(plaintext);
            byte[] out = new byte[12 + sealed.length];
            System.arraycopy(nonce, 0, out, 0, 12);
            System.arraycopy(sealed, 0, out, 12, sealed.length);
            return out;
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    /** null when the key is wrong or the bytes were not produced by encrypt. */
    public static byte[] decrypt(byte[] key, byte[] sealed) {
        if (key == null || sealed == null || sealed.length < 28 || key.length != 32) {
            return null;
        }
        try {
            Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "AES"), new GCMParameterSpec(128, sealed, 0, 12));
            return cipher.doFinal(sealed, 12, sealed.length - 12);
        } catch (GeneralSecurityException e) {
            return null;
        }
    }

    // endregion
}
