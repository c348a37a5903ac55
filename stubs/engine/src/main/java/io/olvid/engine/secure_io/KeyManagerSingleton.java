/*
 * Stand-in for the engine library's key manager. A random 32-byte master seed is kept in
 * <data dir>/key_manager.json, sealed with AES-GCM under a key derived from the user's password
 * (SHA-256, iterated, over a random salt and the password; the empty password when the user set
 * none). Database keys are SHA-256 digests of the seed and the database's name.
 */
package io.olvid.engine.secure_io;

import com.fasterxml.jackson.databind.ObjectMapper;

import javax.crypto.Cipher;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.HexFormat;
import java.util.Map;

public class KeyManagerSingleton {
    private static final String KEY_FILE_NAME = "key_manager.json";
    private static final int KEY_DERIVATION_ROUNDS = 100_000;
    private static final KeyManagerSingleton INSTANCE = new KeyManagerSingleton();

    private String unlockedDataDir;
    private byte[] masterSeed;

    private KeyManagerSingleton() {
    }

    public static KeyManagerSingleton getInstance() {
        return INSTANCE;
    }

    /**
     * Unlocks the keys of dataDir with password, creating them (protected by that password) when the
     * directory has none yet. True once unlocked, also when they already were; false on a wrong
     * password or an unreadable key file.
     */
    public synchronized boolean tryToInitKeyManagement(String dataDir, String password) {
        File dir = new File(dataDir).getAbsoluteFile();
        if (masterSeed != null && dir.getPath().equals(unlockedDataDir)) {
            return true;
        }
        File keyFile = new File(dir, KEY_FILE_NAME);
        ObjectMapper mapper = new ObjectMapper();
        try {
            byte[] seed;
            if (keyFile.exists()) {
                @SuppressWarnings("unchecked")
                Map<String, String> stored = mapper.readValue(keyFile, Map.class);
                byte[] salt = HexFormat.of().parseHex(stored.get("salt"));
                byte[] nonce = HexFormat.of().parseHex(stored.get("nonce"));
                byte[] sealed = HexFormat.of().parseHex(stored.get("sealed_seed"));
                Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
                cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(deriveKey(salt, password), "AES"), new GCMParameterSpec(128, nonce));
                seed = cipher.doFinal(sealed);
            } else {
                SecureRandom random = new SecureRandom();
                seed = new byte[32];
                byte[] salt = new byte[16];
                byte[] nonce = new byte[12];
                random.nextBytes(seed);
                random.nextBytes(salt);
                random.nextBytes(nonce);
                Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
                cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(deriveKey(salt, password), "AES"), new GCMParameterSpec(128, nonce));
                byte[] sealed = cipher.doFinal(seed);
                if (!dir.isDirectory() && !dir.mkdirs()) {
                    return false;
                }
                mapper.writeValue(keyFile, Map.of(
                        "salt", HexFormat.of().formatHex(salt),
                        "nonce", HexFormat.of().formatHex(nonce),
                        "sealed_seed", HexFormat.of().formatHex(sealed)));
            }
            masterSeed = seed;
            unlockedDataDir = dir.getPath();
            return true;
        } catch (GeneralSecurityException | IOException | RuntimeException e) {
            return false;
        }
    }

    /** The key of the given database, as 64 hex digits; throws IllegalStateException before a successful init. */
    public synchronized String getDbEncryptionKey(SeedHandler.EncryptionSeedType seedType) {
        if (masterSeed == null) {
            throw new IllegalStateException("Key management not initialized");
        }
        MessageDigest sha256 = sha256();
        sha256.update(masterSeed);
        sha256.update(seedType.name().getBytes(StandardCharsets.UTF_8));
        return HexFormat.of().formatHex(sha256.digest());
    }

    private static byte[] deriveKey(byte[] salt, String password) {
        MessageDigest sha256 = sha256();
        byte[] key = password == null ? new byte[0] : password.getBytes(StandardCharsets.UTF_8);
        for (int i = 0; i < KEY_DERIVATION_ROUNDS; i++) {
            sha256.update(salt);
            key = sha256.digest(key);
        }
        return key;
    }

    private static MessageDigest sha256() {
        try {
            return MessageDigest.getInstance("SHA-256");
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }
}
