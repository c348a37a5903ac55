/*
 * Stand-in for the enterprise identity server's directory and signing service: the client, users and
 * groups read from the users JSON file; the identities users upload, their revocations and
 * self-revocation test nonces, kept in "<users>.state.json" beside it so a restart keeps them; and the
 * signing key, made at first start and kept in "<users>.key.json". Tokens, signed user details, group
 * blobs, revocations and transfer proofs are JWS made with that key.
 *
 * Users file (see users.example.json): {"client": {"id", "secret"?}, "server"? (messenger server handed
 * to new profiles), "revocationAllowed"?, "idBasedAuth"?, "accessTokenSeconds"?, "refreshTokenSeconds"?, "users": [{"username",
 * "id"? (else derived from the username), "password"? (none: any), "firstName", "lastName", "company"?,
 * "position"?, "email"?, "transferRestricted"?, "pushTopics"?, "apiKey"? (handed over by "me"), "magic"? (the JSON object a magic
 * configuration link carries for this user)}], "groups": [{"id", "name", "description"?, "members": [usernames],
 * "sharedSettings"?}]}.
 */
package io.olvid.windows.keycloak.standin;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import org.jose4j.jwk.EllipticCurveJsonWebKey;
import org.jose4j.jwk.JsonWebKey;
import org.jose4j.jwk.JsonWebKeySet;
import org.jose4j.jwk.PublicJsonWebKey;
import org.jose4j.jwk.RsaJsonWebKey;
import org.jose4j.jwk.RsaJwkGenerator;
import org.jose4j.jws.AlgorithmIdentifiers;
import org.jose4j.jws.JsonWebSignature;
import org.jose4j.jwt.JwtClaims;
import org.jose4j.jwt.NumericDate;
import org.jose4j.jwt.consumer.JwtConsumerBuilder;
import org.jose4j.lang.JoseException;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

final class Directory {
    /** Error codes of the olvid-rest calls (the "error" field of a 200 answer). */
    static final int ERROR_INVALID_REQUEST = 3;
    static final int ERROR_PERMISSION_DENIED = 2;
    static final int ERROR_IDENTITY_ALREADY_UPLOADED = 4;
    static final int ERROR_IDENTITY_WAS_REVOKED = 6;

    static final ObjectMapper JSON = new ObjectMapper();
    private static final SecureRandom RANDOM = new SecureRandom();

    final String issuer;
    final String clientId;
    /** Null when the client needs no secret. */
    final String clientSecret;
    /** The messenger server new profiles are created on; null when the users file names none. */
    final String messengerServer;
    final boolean revocationAllowed;
    /** Whether a profile may get tokens by proving its uploaded identity (olvid-rest/idBasedAuth). */
    final boolean idBasedAuth;
    final long accessTokenSeconds;
    final long refreshTokenSeconds;
    /** By user id, in file order. */
    final Map<String, ObjectNode> users = new LinkedHashMap<>();
    /** By group id, in file order. */
    final Map<String, ObjectNode> groups = new LinkedHashMap<>();
    private final PublicJsonWebKey key;
    private final Path stateFile;
    private final ObjectNode state;

    Directory(Path usersFile, String issuer) throws IOException, JoseException {
        this.issuer = issuer;
        JsonNode root = JSON.readTree(usersFile.toFile());
        clientId = root.path("client").path("id").asText("messenger");
        clientSecret = root.path("client").hasNonNull("secret") ? root.path("client").get("secret").asText() : null;
        messengerServer = root.hasNonNull("server") ? root.get("server").asText() : null;
        revocationAllowed = root.path("revocationAllowed").asBoolean(false);
        idBasedAuth = root.path("idBasedAuth").asBoolean(false);
        accessTokenSeconds = root.path("accessTokenSeconds").asLong(300);
        refreshTokenSeconds = root.path("refreshTokenSeconds").asLong(30L * 24 * 3600);
        for (JsonNode node : root.path("users")) {
            if (!(node instanceof ObjectNode user) || !user.hasNonNull("username")) {
                throw new IOException("every user needs a \"username\"");
            }
            if (!user.hasNonNull("id")) {
                user.put("id", UUID.nameUUIDFromBytes(("user:" + user.get("username").asText()).getBytes(StandardCharsets.UTF_8)).toString());
            }
            users.put(user.get("id").asText(), user);
        }
        for (JsonNode node : root.path("groups")) {
            if (!(node instanceof ObjectNode group) || !group.hasNonNull("id")) {
                throw new IOException("every group needs an \"id\"");
            }
            groups.put(group.get("id").asText(), group);
        }
        String base = usersFile.getFileName().toString().replaceFirst("\\.json$", "");
        stateFile = usersFile.resolveSibling(base + ".state.json");
        state = Files.exists(stateFile) ? (ObjectNode) JSON.readTree(stateFile.toFile()) : JSON.createObjectNode();
        key = loadOrMakeKey(usersFile.resolveSibling(base + ".key.json"));
    }

    private static PublicJsonWebKey loadOrMakeKey(Path keyFile) throws IOException, JoseException {
        if (Files.exists(keyFile)) {
            return PublicJsonWebKey.Factory.newPublicJwk(Files.readString(keyFile));
        }
        RsaJsonWebKey jwk = RsaJwkGenerator.generateJwk(2048);
        jwk.setKeyId(jwk.calculateBase64urlEncodedThumbprint("SHA-256"));
        jwk.setUse("sig");
        jwk.setAlgorithm(AlgorithmIdentifiers.RSA_USING_SHA256);
        Files.writeString(keyFile, jwk.toJson(JsonWebKey.OutputControlLevel.INCLUDE_PRIVATE));
        return jwk;
    }

    String jwks() {
        return new JsonWebKeySet(key).toJson(JsonWebKey.OutputControlLevel.PUBLIC_ONLY);
    }

    String algorithm() {
        if (key.getAlgorithm() != null) {
            return key.getAlgorithm();
        }
        return key instanceof EllipticCurveJsonWebKey ? AlgorithmIdentifiers.ECDSA_USING_P256_CURVE_AND_SHA256 : AlgorithmIdentifiers.RSA_USING_SHA256;
    }

    String sign(String payload) {
        try {
            JsonWebSignature jws = new JsonWebSignature();
            jws.setPayload(payload);
            jws.setKey(key.getPrivateKey());
            jws.setKeyIdHeaderValue(key.getKeyId());
            jws.setAlgorithmHeaderValue(algorithm());
            return jws.getCompactSerialization();
        } catch (JoseException e) {
            throw new IllegalStateException("cannot sign", e);
        }
    }

    // region tokens

    /** A signed JWT of the given type ("Bearer", "Refresh" or "ID") for this user and the client. */
    String token(ObjectNode user, String type, long lifetimeSeconds) {
        JwtClaims claims = new JwtClaims();
        claims.setIssuer(issuer);
        claims.setSubject(user.get("id").asText());
        claims.setAudience(clientId);
        claims.setClaim("azp", clientId);
        claims.setClaim("typ", type);
        claims.setGeneratedJwtId();
        claims.setIssuedAtToNow();
        claims.setExpirationTime(NumericDate.fromSeconds(System.currentTimeMillis() / 1000 + lifetimeSeconds));
        if ("ID".equals(type)) {
            claims.setClaim("preferred_username", user.get("username").asText());
            putIfPresent(claims, "given_name", user, "firstName");
            putIfPresent(claims, "family_name", user, "lastName");
            putIfPresent(claims, "email", user, "email");
        }
        return sign(claims.toJson());
    }

    private static void putIfPresent(JwtClaims claims, String claim, ObjectNode user, String field) {
        if (user.hasNonNull(field)) {
            claims.setClaim(claim, user.get(field).asText());
        }
    }

    /** The user a valid, unexpired token of this type was issued to, or null. */
    ObjectNode userOfToken(String token, String type) {
        if (token == null || token.isBlank()) {
            return null;
        }
        try {
            JwtClaims claims = new JwtConsumerBuilder()
                    .setVerificationKey(key.getPublicKey())
                    .setRequireExpirationTime()
                    .setExpectedIssuer(issuer)
                    .setExpectedAudience(clientId)
                    .build()
                    .processToClaims(token);
            return type.equals(claims.getClaimValueAsString("typ")) ? users.get(claims.getSubject()) : null;
        } catch (Exception e) {
            return null;
        }
    }

    ObjectNode login(String username, String password) {
        for (ObjectNode user : users.values()) {
            if (user.get("username").asText().equals(username)) {
                boolean ok = !user.hasNonNull("password") || user.get("password").asText().equals(password);
                return ok ? user : null;
            }
        }
        return null;
    }

    /** The user whose "magic" object in the users file equals this one, or null. */
    ObjectNode userOfMagic(JsonNode magic) {
        for (ObjectNode user : users.values()) {
            if (user.hasNonNull("magic") && user.get("magic").equals(magic)) {
                return user;
            }
        }
        return null;
    }

    // endregion

    // region user details and identities

    /** The user's details: id, identity (base64) and its upload time when uploaded, names, company, position. */
    synchronized ObjectNode details(ObjectNode user) {
        ObjectNode details = JSON.createObjectNode();
        details.put("id", user.get("id").asText());
        JsonNode uploaded = state.path("identities").path(user.get("id").asText());
        if (uploaded.hasNonNull("identity")) {
            details.put("identity", uploaded.get("identity").asText());
            details.put("timestamp", uploaded.path("since").asLong());
        }
        for (String[] field : new String[][]{{"first_name", "firstName"}, {"last_name", "lastName"}, {"company", "company"}, {"position", "position"}}) {
            if (user.hasNonNull(field[1])) {
                details.put(field[0], user.get(field[1]).asText());
            }
        }
        return details;
    }

    String signedDetails(ObjectNode user) {
        return sign(details(user).toString());
    }

    synchronized String identityOf(ObjectNode user) {
        JsonNode identity = state.path("identities").path(user.get("id").asText()).get("identity");
        return identity == null || identity.isNull() ? null : identity.asText();
    }

    synchronized String selfRevocationTestNonce(ObjectNode user) {
        JsonNode nonce = state.path("identities").path(user.get("id").asText()).get("nonce");
        return nonce == null || nonce.isNull() ? null : nonce.asText();
    }

    /** Stores the identity the user uploads. Returns 0, or the olvid-rest error code. */
    synchronized int putKey(ObjectNode user, byte[] identity) throws IOException {
        String b64 = Base64.getEncoder().encodeToString(identity);
        String userId = user.get("id").asText();
        for (JsonNode revocation : state.withArrayProperty("revocations")) {
            if (b64.equals(revocation.path("identity").asText())) {
                return ERROR_IDENTITY_WAS_REVOKED;
            }
        }
        for (Map.Entry<String, JsonNode> other : state.withObjectProperty("identities").properties()) {
            if (!other.getKey().equals(userId) && b64.equals(other.getValue().path("identity").asText())) {
                return ERROR_IDENTITY_ALREADY_UPLOADED;
            }
        }
        String current = identityOf(user);
        if (b64.equals(current)) {
            return 0;
        }
        long now = System.currentTimeMillis();
        if (current != null) {
            if (!revocationAllowed) {
                return ERROR_IDENTITY_ALREADY_UPLOADED;
            }
            ObjectNode revocation = state.withArrayProperty("revocations").addObject();
            revocation.put("id", userId);
            revocation.put("identity", current);
            revocation.put("timestamp", now);
            revocation.put("nonce", selfRevocationTestNonce(user));
        }
        ObjectNode entry = state.withObjectProperty("identities").putObject(userId);
        entry.put("identity", b64);
        entry.put("since", now);
        entry.put("nonce", randomToken());
        save();
        return 0;
    }

    /** True once for the holder of a revoked identity's nonce; the nonce is then used up. */
    synchronized boolean revocationTest(String nonce) throws IOException {
        if (nonce == null || nonce.isEmpty()) {
            return false;
        }
        for (JsonNode revocation : state.withArrayProperty("revocations")) {
            if (revocation.path("nonce").isTextual() && nonce.equals(revocation.get("nonce").asText())) {
                ((ObjectNode) revocation).remove("nonce");
                save();
                return true;
            }
        }
        return false;
    }

    /** Signed {id, identity, timestamp} of each identity revoked at or after this time. */
    synchronized ArrayNode signedRevocationsSince(long timestamp) {
        ArrayNode signed = JSON.createArrayNode();
        for (JsonNode revocation : state.withArrayProperty("revocations")) {
            if (revocation.path("timestamp").asLong() >= timestamp) {
                ObjectNode payload = JSON.createObjectNode();
                payload.put("id", revocation.path("id").asText());
                payload.put("identity", revocation.path("identity").asText());
                payload.put("timestamp", revocation.path("timestamp").asLong());
                signed.add(sign(payload.toString()));
            }
        }
        return signed;
    }

    /**
     * Users other than the caller, with an uploaded identity (only those can be added as contacts),
     * whose username, names, email, company or position contain every word.
     */
    List<ObjectNode> search(ObjectNode caller, List<String> words) {
        List<ObjectNode> results = new ArrayList<>();
        for (ObjectNode user : users.values()) {
            if (user == caller || identityOf(user) == null) {
                continue;
            }
            StringBuilder text = new StringBuilder();
            for (String field : new String[]{"username", "firstName", "lastName", "email", "company", "position"}) {
                text.append(user.path(field).asText("")).append('\n');
            }
            String haystack = text.toString().toLowerCase(Locale.ROOT);
            if (words.stream().allMatch(word -> haystack.contains(word.toLowerCase(Locale.ROOT)))) {
                results.add(details(user));
            }
        }
        return results;
    }

    // endregion

    // region groups

    /**
     * The groups answer for this user: a signed blob per group the user is in ({group_uid, name,
     * description, members: signed details of members with an identity, shared_settings, timestamp}),
     * and a signed {group_uid, timestamp} deletion, or {group_uid, identity, timestamp} kick, for each
     * group sent before that is gone from the file or no longer lists the user.
     */
    synchronized ObjectNode groupsFor(ObjectNode user) throws IOException {
        long now = System.currentTimeMillis();
        String username = user.get("username").asText();
        ArrayNode blobs = JSON.createArrayNode();
        Set<String> current = new LinkedHashSet<>();
        for (ObjectNode group : groups.values()) {
            if (!isMember(group, username)) {
                continue;
            }
            String groupId = group.get("id").asText();
            current.add(groupId);
            ObjectNode blob = JSON.createObjectNode();
            blob.put("group_uid", groupUid(groupId));
            blob.put("name", group.path("name").asText(groupId));
            if (group.hasNonNull("description")) {
                blob.put("description", group.get("description").asText());
            }
            ArrayNode members = blob.putArray("members");
            for (ObjectNode member : users.values()) {
                if (isMember(group, member.get("username").asText()) && identityOf(member) != null) {
                    members.add(signedDetails(member));
                }
            }
            if (group.hasNonNull("sharedSettings")) {
                JsonNode settings = group.get("sharedSettings");
                blob.put("shared_settings", settings.isTextual() ? settings.asText() : settings.toString());
            }
            blob.put("timestamp", now);
            blobs.add(sign(blob.toString()));
        }
        ArrayNode deletions = JSON.createArrayNode();
        ArrayNode kicks = JSON.createArrayNode();
        ArrayNode sent = state.withObjectProperty("groupsSent").withArrayProperty(user.get("id").asText());
        for (JsonNode groupId : sent) {
            if (current.contains(groupId.asText())) {
                continue;
            }
            ObjectNode event = JSON.createObjectNode();
            event.put("group_uid", groupUid(groupId.asText()));
            if (groups.containsKey(groupId.asText())) {
                event.put("identity", identityOf(user));
                event.put("timestamp", now);
                kicks.add(sign(event.toString()));
            } else {
                event.put("timestamp", now);
                deletions.add(sign(event.toString()));
            }
        }
        sent.removeAll();
        current.forEach(sent::add);
        save();
        ObjectNode answer = JSON.createObjectNode();
        answer.set("signedGroupBlobs", blobs);
        answer.set("signedGroupDeletions", deletions);
        answer.set("signedGroupKicks", kicks);
        answer.put("currentTimestamp", now);
        return answer;
    }

    private static boolean isMember(ObjectNode group, String username) {
        for (JsonNode member : group.path("members")) {
            if (member.asText().equals(username)) {
                return true;
            }
        }
        return false;
    }

    /** The group's 32-byte uid (SHA-256 of its id), in base64. */
    static String groupUid(String groupId) {
        try {
            byte[] uid = MessageDigest.getInstance("SHA-256").digest(("group:" + groupId).getBytes(StandardCharsets.UTF_8));
            return Base64.getEncoder().encodeToString(uid);
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    // endregion

    static String randomToken() {
        byte[] bytes = new byte[32];
        RANDOM.nextBytes(bytes);
        return Base64.getUrlEncoder().withoutPadding().encodeToString(bytes);
    }

    private void save() throws IOException {
        Path temporary = stateFile.resolveSibling(stateFile.getFileName() + ".tmp");
        JSON.writerWithDefaultPrettyPrinter().writeValue(temporary.toFile(), state);
        Files.move(temporary, stateFile, StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.ATOMIC_MOVE);
    }
}
