/*
 * Stand-in for the engine library's managers and job coordinators: what every part of the stand-in
 * shares. The state (saved as JSON under <data dir>/engine_standin after each change), the
 * notification dispatch (one thread, in order, held back until startSendingNotifications), the
 * worker that polls this device's inboxes in the server folder and hands each envelope to the part
 * it belongs to, and the helpers to send envelopes, store photos and build the app-facing values.
 */
package io.olvid.engine.engine.standin;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ObjectNode;

import io.olvid.engine.Logger;
import io.olvid.engine.engine.types.EngineNotificationListener;
import io.olvid.engine.engine.types.JsonIdentityDetailsWithVersionAndPhoto;
import io.olvid.engine.engine.types.ObvCapability;
import io.olvid.engine.engine.types.identities.ObvIdentity;
import io.olvid.engine.engine.types.sync.ObvBackupAndSyncDelegate;
import io.olvid.engine.secure_io.SecureFile;
import io.olvid.engine.secure_io.SecureFileInputStream;
import io.olvid.engine.secure_io.SecureFileOutputStream;

import org.jose4j.jwk.JsonWebKey;
import org.jose4j.jwk.JsonWebKeySet;
import org.jose4j.jws.JsonWebSignature;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicLong;

public final class Core {
    public interface Job {
        void run() throws Exception;
    }

    public interface Call<T> {
        T call() throws Exception;
    }

    public final File dataDir;
    public final File home;
    private final File stateFile;
    public final ObjectMapper json = new ObjectMapper().configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
    public final Server server = new Server(json);
    public final ObvBackupAndSyncDelegate delegate;
    public Store.State state;

    public final Protocols protocols = new Protocols(this);
    public final Groups groups = new Groups(this);
    public final Messaging messaging = new Messaging(this);
    public final Backups backups = new Backups(this);

    // notifications
    private final Map<String, List<EngineNotificationListener>> listeners = new ConcurrentHashMap<>();
    private final AtomicLong registrationNumbers = new AtomicLong();
    private final Object notificationLock = new Object();
    private final List<Runnable> heldBack = new ArrayList<>();
    private boolean sending;
    private final ExecutorService notifier = Executors.newSingleThreadExecutor(daemon("engine-standin-notifications"));

    // background work
    private final ScheduledExecutorService poller = Executors.newSingleThreadScheduledExecutor(daemon("engine-standin-inbox"));
    /** File copies (attachments, backups): one at a time, in order. */
    public final ExecutorService io = Executors.newSingleThreadExecutor(daemon("engine-standin-io"));
    private boolean polling;

    public Core(File dataDir, ObvBackupAndSyncDelegate delegate) throws IOException {
        this.dataDir = dataDir.getAbsoluteFile();
        this.home = new File(this.dataDir, "engine_standin");
        this.stateFile = new File(home, "state.json");
        this.delegate = delegate;
        state = stateFile.exists() ? json.readValue(stateFile, Store.State.class) : new Store.State();
    }

    private static java.util.concurrent.ThreadFactory daemon(String name) {
        return r -> {
            Thread t = new Thread(r, name);
            t.setDaemon(true);
            return t;
        };
    }

    // region state

    public synchronized void save() {
        try {
            Server.write(stateFile, json.writerWithDefaultPrettyPrinter().writeValueAsBytes(state));
        } catch (IOException e) {
            Logger.e("Engine stand-in: cannot save its state", e);
        }
    }

    /** Runs under the engine lock, then saves. Checked exceptions come out unchecked. */
    public synchronized <T> T call(Call<T> call) {
        try {
            return call.call();
        } catch (RuntimeException e) {
            throw e;
        } catch (Exception e) {
            throw new IllegalStateException(e.getMessage(), e);
        } finally {
            save();
        }
    }

    /** Runs under the engine lock without saving: for reads. */
    public synchronized <T> T read(Call<T> call) {
        try {
            return call.call();
        } catch (RuntimeException e) {
            throw e;
        } catch (Exception e) {
            throw new IllegalStateException(e.getMessage(), e);
        }
    }

    public void run(Job job) {
        call(() -> {
            job.run();
            return null;
        });
    }

    public Store.Owned owned(byte[] identity) {
        Store.Owned owned = identity == null ? null : state.owned.get(Server.hex(identity));
        if (owned == null) {
            throw new IllegalArgumentException("Unknown owned identity");
        }
        return owned;
    }

    public Store.Contact contact(Store.Owned owned, byte[] identity) {
        Store.Contact contact = identity == null ? null : owned.contacts.get(Server.hex(identity));
        if (contact == null) {
            throw new IllegalArgumentException("Unknown contact");
        }
        return contact;
    }

    // endregion
    // region notifications

    public void addListener(String name, EngineNotificationListener listener) {
        if (!listener.hasEngineNotificationListenerRegistrationNumber()) {
            listener.setEngineNotificationListenerRegistrationNumber(registrationNumbers.incrementAndGet());
        }
        listeners.computeIfAbsent(name, n -> new CopyOnWriteArrayList<>()).add(listener);
    }

    public void removeListener(String name, EngineNotificationListener listener) {
        List<EngineNotificationListener> list = listeners.get(name);
        if (list != null) {
            list.removeIf(l -> l == listener || (l.hasEngineNotificationListenerRegistrationNumber() && listener.hasEngineNotificationListenerRegistrationNumber()
                    && l.getEngineNotificationListenerRegistrationNumber() == listener.getEngineNotificationListenerRegistrationNumber()));
        }
    }

    public void setSending(boolean sending) {
        synchronized (notificationLock) {
            this.sending = sending;
            if (sending) {
                heldBack.forEach(notifier::execute);
                heldBack.clear();
            }
        }
    }

    /** Notification name without its engine_notification_ prefix, then key/value pairs. */
    public void post(String name, Object... keysAndValues) {
        String fullName = "engine_notification_" + name;
        HashMap<String, Object> userInfo = new HashMap<>();
        for (int i = 0; i + 1 < keysAndValues.length; i += 2) {
            userInfo.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        Runnable delivery = () -> {
            for (EngineNotificationListener listener : listeners.getOrDefault(fullName, List.of())) {
                try {
                    listener.callback(fullName, userInfo);
                } catch (Throwable t) {
                    Logger.e("Engine stand-in: listener of " + fullName + " failed", t);
                }
            }
        };
        synchronized (notificationLock) {
            if (sending) {
                notifier.execute(delivery);
            } else {
                heldBack.add(delivery);
            }
        }
    }

    // endregion
    // region inbox polling

    public synchronized void startPolling() {
        if (!polling) {
            polling = true;
            poller.scheduleWithFixedDelay(this::pollOnce, 0, 300, TimeUnit.MILLISECONDS);
        }
    }

    public void pollSoon() {
        if (polling) {
            poller.execute(this::pollOnce);
        }
    }

    private void pollOnce() {
        try {
            List<Store.Owned> owned;
            synchronized (this) {
                owned = new ArrayList<>(state.owned.values());
            }
            for (Store.Owned o : owned) {
                for (File file : Server.pending(o.identity, o.deviceUid)) {
                    Server.Envelope envelope;
                    try {
                        envelope = server.read(file);
                    } catch (IOException e) {
                        Logger.w("Engine stand-in: unreadable inbox file " + file);
                        file.delete();
                        continue;
                    }
                    synchronized (this) {
                        if (state.owned.get(Server.hex(o.identity)) != o) {
                            break;
                        }
                        try {
                            dispatch(o, envelope, file);
                        } catch (Exception e) {
                            Logger.e("Engine stand-in: cannot process " + envelope.type, e);
                        }
                        save();
                    }
                    file.delete();
                }
            }
            protocols.pollTransfers();
        } catch (Throwable t) {
            Logger.e("Engine stand-in: inbox polling failed", t);
        }
    }

    private void dispatch(Store.Owned owned, Server.Envelope envelope, File file) throws Exception {
        String type = envelope.type == null ? "" : envelope.type;
        if (type.startsWith("g1_") || type.startsWith("g2_")) {
            groups.receive(owned, envelope);
        } else if (type.equals("message") || type.equals("receipt")) {
            messaging.receive(owned, envelope, file);
        } else {
            protocols.receive(owned, envelope);
        }
    }

    // endregion
    // region sending

    public ObjectNode node() {
        return json.createObjectNode();
    }

    private Server.Envelope envelope(Store.Owned from, String type, String proto, ObjectNode body) {
        Server.Envelope e = new Server.Envelope();
        e.type = type;
        e.from = from.identity;
        e.fromDevice = from.deviceUid;
        e.timestamp = System.currentTimeMillis();
        e.proto = proto;
        e.body = body;
        return e;
    }

    /** To every active device of the identity (but not to this device). Returns the number of devices reached. */
    public int send(Store.Owned from, byte[] to, String type, String proto, ObjectNode body) {
        int count = 0;
        for (Server.Device device : server.activeDevices(to)) {
            if (Arrays.equals(to, from.identity) && Arrays.equals(device.uid, from.deviceUid)) {
                continue;
            }
            try {
                server.deliver(to, device.uid, envelope(from, type, proto, body));
                count++;
            } catch (IOException e) {
                Logger.e("Engine stand-in: cannot write into an inbox", e);
            }
        }
        return count;
    }

    public boolean sendToDevice(Store.Owned from, byte[] to, byte[] deviceUid, String type, String proto, ObjectNode body) {
        try {
            server.deliver(to, deviceUid, envelope(from, type, proto, body));
            return true;
        } catch (IOException e) {
            Logger.e("Engine stand-in: cannot write into an inbox", e);
            return false;
        }
    }

    public void sendToOtherDevices(Store.Owned from, String type, String proto, ObjectNode body) {
        send(from, from.identity, type, proto, body);
    }

    public boolean hasOtherDevices(Store.Owned owned) {
        return server.activeDevices(owned.identity).stream().anyMatch(d -> !Arrays.equals(d.uid, owned.deviceUid));
    }

    // endregion
    // region files and photos

    public File resolve(String path) {
        File f = new File(path);
        return f.isAbsolute() ? f : new File(dataDir, path);
    }

    public String relative(File file) {
        return dataDir.toPath().relativize(file.getAbsoluteFile().toPath()).toString();
    }

    public byte[] readFile(String path) throws IOException {
        try (InputStream in = new SecureFileInputStream(new SecureFile(resolve(path).getPath()))) {
            return in.readAllBytes();
        }
    }

    public String writeLocalFile(String folder, String name, byte[] content) throws IOException {
        File file = new File(new File(home, folder), name);
        try (OutputStream out = new SecureFileOutputStream(new SecureFile(file.getPath()))) {
            out.write(content);
        }
        return relative(file);
    }

    /** Copies a photo the app gives into the engine's own folder; null path gives null. */
    public String keepPhoto(String path) throws IOException {
        if (path == null || path.isEmpty()) {
            return null;
        }
        return writeLocalFile("photos", Server.hex(Server.randomBytes(16)) + ".jpg", readFile(path));
    }

    /** Puts a local photo in the server folder, encrypted under a fresh key: returns {label, key}. */
    public byte[][] uploadPhoto(String serverUrl, String localPhoto) throws IOException {
        byte[] label = Server.randomBytes(16);
        byte[] key = Server.randomBytes(32);
        Server.write(Server.blob(serverUrl, "photos/" + Server.hex(label)), Server.encrypt(key, readFile(localPhoto)));
        return new byte[][]{label, key};
    }

    public byte[] downloadPhotoBytes(String serverUrl, byte[] label, byte[] key) throws IOException {
        File blob = Server.blob(serverUrl, "photos/" + Server.hex(label));
        byte[] plain = Server.decrypt(key, java.nio.file.Files.readAllBytes(blob.toPath()));
        if (plain == null) {
            throw new IOException("Photo cannot be decrypted");
        }
        return plain;
    }

    /** The local copy of a photo of the server folder, or null if it cannot be had. */
    public String fetchPhoto(String serverUrl, byte[] label, byte[] key) {
        if (label == null || key == null) {
            return null;
        }
        try {
            return writeLocalFile("photos", Server.hex(Server.randomBytes(16)) + ".jpg", downloadPhotoBytes(serverUrl, label, key));
        } catch (IOException e) {
            Logger.w("Engine stand-in: photo not found in the server folder");
            return null;
        }
    }

    // endregion
    // region app-facing values

    public ObvIdentity obvIdentity(Store.Owned owned) {
        return new ObvIdentity(owned.identity, owned.published.details, owned.keycloak != null, owned.active);
    }

    public ObvIdentity obvIdentity(Store.Contact contact) {
        return new ObvIdentity(contact.identity, contact.trusted.details, contact.trusted.keycloakManaged, contact.active && !contact.revoked);
    }

    public static JsonIdentityDetailsWithVersionAndPhoto details(Store.Card card) {
        return new JsonIdentityDetailsWithVersionAndPhoto(card.version, card.details, card.photoUrl, card.photoLabel, card.photoKey);
    }

    /** What this device tells others about the owned identity: the published details, without the local photo path. */
    public Store.Card card(Store.Owned owned) {
        Store.Card card = owned.published.copy();
        card.photoUrl = null;
        card.capabilities = ObvCapability.currentCapabilities.stream().map(Enum::name).toList();
        card.keycloakManaged = owned.keycloak != null;
        return card;
    }

    /** The JSON payload of a JWS that a key of this JWKS (the identity server's) signed, or null. */
    public JsonNode signedPayload(String jwks, String signed) {
        try {
            JsonWebSignature jws = new JsonWebSignature();
            jws.setCompactSerialization(signed);
            for (JsonWebKey key : new JsonWebKeySet(jwks).getJsonWebKeys()) {
                jws.setKey(key.getKey());
                if (jws.verifySignature()) {
                    return json.readTree(jws.getPayload());
                }
            }
        } catch (Exception e) {
            Logger.e("Engine stand-in: unreadable signed payload", e);
        }
        return null;
    }

    public String serialize(Object value) {
        try {
            return json.writeValueAsString(value);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    // endregion
}
