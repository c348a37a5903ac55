/*
 * Converts engine and messenger JSON types to and from text or bytes with the ObjectMapper from
 * EngineWrapper, so all conversions share its configuration. Every method catches the mapper's
 * exceptions, logs them and returns null, so callers must treat null as a failed or absent
 * conversion. User mentions are handled as a whole list, with an empty list mapped to null.
 */
package io.olvid.windows.messenger.fx.helpers;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;

import io.olvid.engine.engine.types.JsonGroupDetails;
import io.olvid.engine.engine.types.JsonIdentityDetails;
import io.olvid.windows.messenger.database.datatypes.fyle.JsonMetadata;
import io.olvid.windows.messenger.database.datatypes.json.JsonSharedSettings;
import io.olvid.windows.messenger.database.datatypes.json.JsonUserMention;
import io.olvid.windows.messenger.engine.EngineWrapper;
import io.olvid.windows.messenger.logger.AppLogger;

import java.io.IOException;
import java.util.List;

public class JsonHelper {
    /**
     * Returns the JSON text of the details, or null when writing fails; the error is logged, not
     * thrown.
     */
    public static String jsonIdentityDetailsToString(JsonIdentityDetails jsonIdentityDetails) {
        ObjectMapper jsonObjectMapper = EngineWrapper.getJsonObjectMapper();
        String stringIdentityDetails = null;
        try {
            stringIdentityDetails = jsonObjectMapper.writeValueAsString(jsonIdentityDetails);
        } catch (JsonProcessingException e) {
            AppLogger.e("jsonIdentityDetailsToString: exception", e);
        }
        return stringIdentityDetails;
    }

    /**
     * Parses text produced by jsonIdentityDetailsToString back into details; malformed JSON yields
     * null after logging.
     */
    public static JsonIdentityDetails stringToJsonIdentityDetails(String stringIdentityDetails) {
        ObjectMapper jsonObjectMapper = EngineWrapper.getJsonObjectMapper();
        JsonIdentityDetails jsonIdentityDetails = null;
        try {
            jsonIdentityDetails = jsonObjectMapper.readValue(stringIdentityDetails, JsonIdentityDetails.class);
        } catch (JsonProcessingException e) {
            AppLogger.e("stringToJsonIdentityDetails: exception", e);
        }
        return jsonIdentityDetails;
    }

    /**
     * Same contract as the identity variant: JSON text on success, null after logging on failure.
     */
    public static String jsonGroupDetailsToString(JsonGroupDetails jsonGroupDetails) {
        ObjectMapper jsonObjectMapper = EngineWrapper.getJsonObjectMapper();
        String stringGroupDetails = null;
        try {
            stringGroupDetails = jsonObjectMapper.writeValueAsString(jsonGroupDetails);
        } catch (JsonProcessingException e) {
            AppLogger.e("jsonGroupDetailsToString: exception", e);
        }
        return stringGroupDetails;
    }

    /**
     * Inverse of jsonGroupDetailsToString; a parse failure gives null.
     */
    public static JsonGroupDetails stringToJsonGroupDetails(String stringGroupDetails) {
        ObjectMapper jsonObjectMapper = EngineWrapper.getJsonObjectMapper();
        JsonGroupDetails jsonGroupDetails = null;
        try {
            jsonGroupDetails = jsonObjectMapper.readValue(stringGroupDetails, JsonGroupDetails.class);
        } catch (JsonProcessingException e) {
            AppLogger.e("stringToJsonGroupDetails: exception", e);
        }
        return jsonGroupDetails;
    }

    /**
     * Reads metadata straight from bytes; readValue on a byte array declares IOException, so that
     * wider exception is caught here and null returned.
     */
    public static JsonMetadata bytesToJsonMetadata(byte[] bytesJsonMetadata) {
        ObjectMapper jsonObjectMapper = EngineWrapper.getJsonObjectMapper();
        JsonMetadata jsonMetadata = null;
        try {
            jsonMetadata = jsonObjectMapper.readValue(bytesJsonMetadata, JsonMetadata.class);
        } catch (IOException e) {
            AppLogger.e("stringToJsonMetadata: exception", e);
        }
        return jsonMetadata;
    }

    /**
     * JSON text of the shared settings, or null when the mapper cannot write them.
     */
    public static String jsonSharedSettingsToString(JsonSharedSettings jsonSharedSettings) {
        ObjectMapper jsonObjectMapper = EngineWrapper.getJsonObjectMapper();
        String stringSharedSettings = null;
        try {
            stringSharedSettings = jsonObjectMapper.writeValueAsString(jsonSharedSettings);
        } catch (JsonProcessingException e) {
            AppLogger.e("stringToJsonSharedSettings: exception", e);
        }
        return stringSharedSettings;
    }

    /**
     * Inverse of jsonSharedSettingsToString; invalid input gives null.
     */
    public static JsonSharedSettings stringToJsonSharedSettings(String stringSharedSettings) {
        ObjectMapper jsonObjectMapper = EngineWrapper.getJsonObjectMapper();
        JsonSharedSettings jsonSharedSettings = null;
        try {
            jsonSharedSettings = jsonObjectMapper.readValue(stringSharedSettings, JsonSharedSettings.class);
        } catch (JsonProcessingException e) {
            AppLogger.e("stringToJsonSharedSettings: exception", e);
        }
        return jsonSharedSettings;
    }

    // --- User Mentions ---

    private static final TypeReference<List<JsonUserMention>> MENTIONS_TYPE = new TypeReference<>() {};

    /**
     * Serializes a list of user mentions to JSON.
     * Returns null if the list is null or empty (nothing to store).
     */
    public static String jsonUserMentionsToString(List<JsonUserMention> mentions) {
        // An empty list is stored as null, not "[]"; reading null back also gives null, so an
        // empty list comes back as null, not as an empty list.
        if (mentions == null || mentions.isEmpty()) {
            return null;
        }
        ObjectMapper jsonObjectMapper = EngineWrapper.getJsonObjectMapper();
        try {
            return jsonObjectMapper.writeValueAsString(mentions);
        } catch (JsonProcessingException e) {
            AppLogger.e("jsonUserMentionsToString: exception", e);
            return null;
        }
    }

    /**
     * Deserializes a JSON string to a list of user mentions.
     * Returns null if the string is null/empty or parsing fails.
     */
    public static List<JsonUserMention> stringToJsonUserMentions(String stringMentions) {
        if (stringMentions == null || stringMentions.isEmpty()) {
            return null;
        }
        ObjectMapper jsonObjectMapper = EngineWrapper.getJsonObjectMapper();
        try {
            // MENTIONS_TYPE keeps the element type that erasure would drop, so the mapper builds
            // JsonUserMention objects rather than generic maps.
            return jsonObjectMapper.readValue(stringMentions, MENTIONS_TYPE);
        } catch (IOException e) {
            // IOException also covers JsonProcessingException, so any read failure ends in null.
            AppLogger.e("stringToJsonUserMentions: exception", e);
            return null;
        }
    }

}
