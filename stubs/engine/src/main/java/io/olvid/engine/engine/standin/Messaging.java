/*
 * Stand-in for the engine library's network send and fetch managers. Posting a message copies its
 * attachments and then writes the message into the inbox of every device of each recipient (and of
 * the sender's other devices) in the server folder; the "server timestamp" is the time of that
 * write. Received messages stay in the engine's state until the app marks them for deletion, and
 * attachments are copied from the inbox into the data directory when the app asks for them. Return
 * receipts are AES-GCM sealed with the key the app put in the message, as the app expects.
 */
package io.olvid.engine.engine.standin;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import io.olvid.engine.Logger;
import io.olvid.engine.engine.types.ObvAttachment;
import io.olvid.engine.engine.types.ObvBytesKey;
import io.olvid.engine.engine.types.ObvMessage;
import io.olvid.engine.engine.types.ObvOutboundAttachment;
import io.olvid.engine.engine.types.ObvPostMessageOutput;
import io.olvid.engine.engine.types.ObvReturnReceipt;
import io.olvid.engine.secure_io.SecureFile;
import io.olvid.engine.secure_io.SecureFileInputStream;
import io.olvid.engine.secure_io.SecureFileOutputStream;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Posting runs under core.call: it picks each active device of each recipient (only the device at
 * the same index in deviceUids when that list is given), skips this device, and fails without
 * sending when no device is picked or the owned identity is inactive; the copying into inboxes
 * then runs on core.io. The posting set (message hex) and the cancelled set (hex + "/" + number)
 * link upload, cancelUpload and isSent, so isSent turns true once upload ends, whether it
 * succeeded or failed. Received messages are dropped when their id is already in owned.messages.
 * Attachments are kept in owned.attachments under hex + "/" + number, the key download,
 * deleteAttachment and deleteMessage look up.
 */
public final class Messaging {
    private final Core core;
    /** Messages whose copy into the server folder is not finished, and their cancelled attachments. */
    private final Set<String> posting = ConcurrentHashMap.newKeySet();
    private final Set<String> cancelled = ConcurrentHashMap.newKeySet();

    Messaging(Core core) {
        this.core = core;
    }

    private record Target(byte[] identity, byte[] device) {
    }

    // region sending

    /** Recipients given as identities (all their devices) or, with deviceUids, as single devices. */
    public ObvPostMessageOutput post(byte[] payload, ObvOutboundAttachment[] attachments, List<byte[]> recipients, List<byte[]> deviceUids,
                                     byte[] ownedIdentity, boolean copyToOtherDevices) {
        return core.call(() -> {
            Store.Owned owned = core.owned(ownedIdentity);
            byte[] id = Server.randomBytes(32);
            HashMap<ObvBytesKey, byte[]> identifiers = new HashMap<>();
            List<Target> targets = new ArrayList<>();
            for (int i = 0; i < recipients.size(); i++) {
                byte[] recipient = recipients.get(i);
                for (Server.Device device : core.server.activeDevices(recipient)) {
                    boolean thisDevice = Arrays.equals(recipient, owned.identity) && Arrays.equals(device.uid, owned.deviceUid);
                    if (!thisDevice && (deviceUids == null || Arrays.equals(deviceUids.get(i), device.uid))) {
                        targets.add(new Target(recipient, device.uid));
                        identifiers.put(new ObvBytesKey(recipient), id);
                    }
                }
            }
            if (targets.isEmpty() || !owned.active) {
                return new ObvPostMessageOutput(false, new HashMap<>());
            }
            if (copyToOtherDevices && recipients.stream().noneMatch(r -> Arrays.equals(r, owned.identity))) {
                for (Server.Device device : core.server.activeDevices(owned.identity)) {
                    if (!Arrays.equals(device.uid, owned.deviceUid)) {
                        targets.add(new Target(owned.identity, device.uid));
                    }
                }
            }
            ObvOutboundAttachment[] files = attachments == null ? new ObvOutboundAttachment[0] : attachments;
            posting.add(Server.hex(id));
            core.io.execute(() -> upload(owned, id, payload, files, targets));
            return new ObvPostMessageOutput(true, identifiers);
        });
    }

    private void upload(Store.Owned owned, byte[] id, byte[] payload, ObvOutboundAttachment[] attachments, List<Target> targets) {
        String hex = Server.hex(id);
        try {
            long timestamp = System.currentTimeMillis();
            for (Target target : targets) {
                File inbox = Server.inbox(target.identity, target.device);
                ObjectNode body = core.node();
                body.put("id", id);
                body.put("payload", payload);
                ArrayNode list = body.putArray("attachments");
                for (int n = 0; n < attachments.length; n++) {
                    if (attachments[n] == null) {
                        continue;
                    }
                    String name = "att-" + hex + "-" + n;
                    if (!cancelled.contains(hex + "/" + n)) {
                        copy(new SecureFileInputStream(new SecureFile(core.resolve(attachments[n].getPath()).getPath())), new File(inbox, name));
                    }
                    list.addObject().put("number", n).put("metadata", attachments[n].getMetadata())
                            .put("length", attachments[n].getAttachmentLength()).put("file", name);
                }
                Server.Envelope envelope = new Server.Envelope();
                envelope.type = "message";
                envelope.from = owned.identity;
                envelope.fromDevice = owned.deviceUid;
                envelope.timestamp = timestamp;
                envelope.body = body;
                core.server.deliver(target.identity, target.device, envelope);
            }
            posting.remove(hex);
            core.post("message_uploaded", "bytes_owned_identity", owned.identity, "identifier", id, "timestamp_from_server", timestamp);
            for (int n = 0; n < attachments.length; n++) {
                if (cancelled.remove(hex + "/" + n) || attachments[n] == null) {
                    continue;
                }
                core.post("upload_attachment_progress", "bytes_owned_identity", owned.identity, "message_identifier", id, "attachment_number", n,
                        "progress", 1f, "speed", 0f, "eta", 0);
                core.post("attachment_uploaded", "bytes_owned_identity", owned.identity, "message_identifier", id, "attachment_number", n);
            }
        } catch (Exception e) {
            Logger.e("Engine stand-in: message upload failed", e);
            posting.remove(hex);
            core.post("message_upload_failed", "bytes_owned_identity", owned.identity, "identifier", id);
        }
    }

    /** Copies a stream into a file, written under a temporary name, then renamed. */
    private static void copy(InputStream source, File destination) throws IOException {
        File parent = destination.getParentFile();
        if (!parent.isDirectory() && !parent.mkdirs() && !parent.isDirectory()) {
            throw new IOException("Cannot create " + parent);
        }
        File tmp = new File(parent, "." + destination.getName() + ".tmp");
        try (InputStream in = source; OutputStream out = new FileOutputStream(tmp)) {
            in.transferTo(out);
        }
        Files.move(tmp.toPath(), destination.toPath(), StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.ATOMIC_MOVE);
    }

    public void cancelUpload(byte[] ownedIdentity, byte[] messageId, int number) {
        String hex = Server.hex(messageId);
        if (posting.contains(hex)) {
            cancelled.add(hex + "/" + number);
        }
        core.post("attachment_upload_cancelled", "bytes_owned_identity", ownedIdentity, "message_identifier", messageId, "attachment_number", number);
    }

    public boolean isSent(byte[] messageId, Integer number) {
        String hex = Server.hex(messageId);
        return !posting.contains(hex) && (number == null || !cancelled.contains(hex + "/" + number));
    }

    // endregion
    // region receiving

    void receive(Store.Owned owned, Server.Envelope e, File file) throws IOException {
        if (e.type.equals("receipt")) {
            core.post("return_receipt_received", "timestamp", e.timestamp, "bytes_owned_identity", owned.identity,
                    "server_uid", file.getName().getBytes(StandardCharsets.UTF_8), "nonce", e.body.get("nonce").binaryValue(),
                    "encrypted_payload", e.body.get("payload").binaryValue());
            return;
        }
        Store.InMessage m = new Store.InMessage();
        m.id = e.body.get("id").binaryValue();
        String hex = Server.hex(m.id);
        if (owned.messages.containsKey(hex)) {
            return;
        }
        m.from = e.from;
        m.fromDevice = e.fromDevice;
        m.payload = e.body.get("payload").binaryValue();
        m.serverTimestamp = e.timestamp;
        m.downloadTimestamp = System.currentTimeMillis();
        for (JsonNode a : e.body.path("attachments")) {
            Store.InAttachment attachment = new Store.InAttachment();
            attachment.messageId = m.id;
            attachment.number = a.get("number").asInt();
            attachment.metadata = a.get("metadata").binaryValue();
            attachment.length = a.get("length").asLong();
            attachment.serverFile = new File(file.getParentFile(), a.get("file").asText()).getPath();
            attachment.localPath = core.relative(new File(new File(core.home, "attachments"), hex + "-" + attachment.number));
            owned.attachments.put(hex + "/" + attachment.number, attachment);
            m.attachmentCount++;
        }
        owned.messages.put(hex, m);
        notifyMessage(owned, m);
    }

    private void notifyMessage(Store.Owned owned, Store.InMessage m) {
        String hex = Server.hex(m.id);
        List<ObvAttachment> attachments = new ArrayList<>();
        owned.attachments.forEach((k, a) -> {
            if (k.startsWith(hex + "/")) {
                attachments.add(obvAttachment(owned, a));
            }
        });
        core.post("new_message_received", "message", new ObvMessage(owned.identity, m.id, m.from, m.fromDevice, m.payload, m.serverTimestamp,
                m.downloadTimestamp, m.downloadTimestamp, attachments.toArray(new ObvAttachment[0])));
    }

    /** Re-notifies the messages the app has not marked for deletion yet (after a restart). */
    public void resendMessages() {
        for (Store.Owned owned : core.state.owned.values()) {
            owned.messages.values().forEach(m -> notifyMessage(owned, m));
        }
    }

    private static ObvAttachment obvAttachment(Store.Owned owned, Store.InAttachment a) {
        return new ObvAttachment(owned.identity, a.messageId, a.number, a.metadata, a.localPath, a.length, a.downloadRequested);
    }

    public void download(byte[] ownedIdentity, byte[] messageId, int number) {
        Store.InAttachment a = core.call(() -> {
            Store.InAttachment found = core.owned(ownedIdentity).attachments.get(Server.hex(messageId) + "/" + number);
            if (found != null) {
                found.downloadRequested = true;
            }
            return found;
        });
        if (a == null) {
            core.post("attachment_failed", "bytes_owned_identity", ownedIdentity, "message_identifier", messageId, "attachment_number", number);
            return;
        }
        core.io.execute(() -> {
            try {
                File source = new File(a.serverFile);
                if (!source.exists() && !a.downloaded) {
                    throw new IOException("Attachment no longer in the server folder");
                }
                if (source.exists()) {
                    File local = core.resolve(a.localPath);
                    long length = Math.max(1, source.length());
                    long done = 0;
                    byte[] buffer = new byte[0x40000];
                    try (InputStream in = new FileInputStream(source); OutputStream out = new SecureFileOutputStream(new SecureFile(local.getPath()))) {
                        for (int c; (c = in.read(buffer)) != -1; ) {
                            out.write(buffer, 0, c);
                            done += c;
                            core.post("download_attachment_progress", "bytes_owned_identity", ownedIdentity, "message_identifier", messageId,
                                    "attachment_number", number, "progress", (float) done / length);
                        }
                    }
                }
                Store.Owned owned = core.call(() -> {
                    a.downloaded = true;
                    return core.owned(ownedIdentity);
                });
                source.delete();
                core.post("attachment_downloaded", "attachment", obvAttachment(owned, a));
            } catch (Exception e) {
                Logger.w("Engine stand-in: attachment download failed: " + e.getMessage());
                core.post("attachment_failed", "bytes_owned_identity", ownedIdentity, "message_identifier", messageId, "attachment_number", number);
            }
        });
    }

    public void deleteAttachment(Store.Owned owned, byte[] messageId, int number) {
        Store.InAttachment a = owned.attachments.remove(Server.hex(messageId) + "/" + number);
        if (a != null) {
            new File(a.serverFile).delete();
        }
    }

    public void deleteMessage(Store.Owned owned, byte[] messageId, boolean withAttachments) {
        String hex = Server.hex(messageId);
        owned.messages.remove(hex);
        if (withAttachments) {
            for (Map.Entry<String, Store.InAttachment> entry : new LinkedHashMap<>(owned.attachments).entrySet()) {
                if (entry.getKey().startsWith(hex + "/")) {
                    deleteAttachment(owned, messageId, entry.getValue().number);
                }
            }
        }
    }

    // endregion
    // region return receipts

    public void sendReceipt(Store.Owned owned, byte[] contact, int status, byte[] nonce, byte[] key, Integer attachmentNumber) {
        ObjectNode plain = core.node();
        plain.put("identity", owned.identity);
        plain.put("status", status);
        if (attachmentNumber != null) {
            plain.put("attachment", attachmentNumber);
        }
        ObjectNode body = core.node();
        body.put("nonce", nonce);
        body.put("payload", Server.encrypt(key, plain.toString().getBytes(StandardCharsets.UTF_8)));
        core.send(owned, contact, "receipt", null, body);
    }

    public ObvReturnReceipt decryptReceipt(byte[] key, byte[] payload) {
        byte[] plain = Server.decrypt(key, payload);
        if (plain == null) {
            return null;
        }
        try {
            JsonNode node = core.json.readTree(plain);
            return new ObvReturnReceipt(node.get("identity").binaryValue(), node.get("status").asInt(),
                    node.hasNonNull("attachment") ? node.get("attachment").asInt() : null);
        } catch (IOException e) {
            return null;
        }
    }

    // endregion
}
