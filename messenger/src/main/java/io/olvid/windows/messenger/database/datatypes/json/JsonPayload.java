/*
 * Holds one payload as a set of nullable parts keyed by short JSON names. Jackson reads and writes
 * the annotated private fields directly, so the getters and setters only serve Java callers. A
 * user message is built with the two-argument constructor; any other payload starts from the empty
 * constructor and gets one part through its setter. A reader can tell the payload's kind by which
 * getter returns non-null.
 */
package io.olvid.windows.messenger.database.datatypes.json;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * Envelope of every message payload posted through the engine. A user message comes with its
 * return receipt; every other payload sets exactly one of the other parts. Absent parts are not
 * written.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonIgnoreProperties(ignoreUnknown = true)
public class JsonPayload {
    /**
     * The JSON keys are the wire names shared with other clients, so renaming one breaks exchange
     * with peers still using the old key; the Java field names can change freely.
     */
    @JsonProperty("rr")
    private JsonReturnReceipt jsonReturnReceipt;
    /**
     * On reading, a key missing from the input leaves its field null, and unknown keys are
     * skipped, so payloads carrying parts this class does not know still parse.
     */
    @JsonProperty("m")
    private JsonMessage jsonMessage;
    @JsonProperty("rtc")
    private JsonWebrtcMessage jsonWebrtcMessage;
    @JsonProperty("ht")
    private JsonWebrtcHistoryTransferMessage jsonHistoryTransferMessage;
    @JsonProperty("htc")
    private JsonWebrtcHistoryTransferControl jsonHistoryTransferMessageControl;
    @JsonProperty("ss")
    private JsonSharedSettings jsonSharedSettings;
    @JsonProperty("qss")
    private JsonQuerySharedSettings jsonQuerySharedSettings;
    @JsonProperty("dd")
    private JsonDeleteDiscussion jsonDeleteDiscussion;
    @JsonProperty("dm")
    private JsonDeleteMessages jsonDeleteMessages;
    @JsonProperty("um")
    private JsonUpdateMessage jsonUpdateMessage;
    @JsonProperty("re")
    private JsonReaction jsonReaction;
    @JsonProperty("dr")
    private JsonDiscussionRead jsonDiscussionRead;
    @JsonProperty("lvo")
    private JsonLimitedVisibilityMessageOpened jsonLimitedVisibilityMessageOpened;
    @JsonProperty("pv")
    private JsonPollVote jsonPollVote;

    /**
     * Jackson needs this constructor to create an instance before filling fields. Non-message
     * payloads also start from it and then call one setter.
     */
    public JsonPayload() {
    }

    /**
     * Either argument may be null, and a null part is then left out of the written JSON.
     */
    public JsonPayload(JsonMessage jsonMessage, JsonReturnReceipt jsonReturnReceipt) {
        this.jsonMessage = jsonMessage;
        this.jsonReturnReceipt = jsonReturnReceipt;
    }

    public JsonMessage getJsonMessage() {
        return jsonMessage;
    }

    public JsonReturnReceipt getJsonReturnReceipt() {
        return jsonReturnReceipt;
    }

    /**
     * There is no setter, and no constructor fills this part, so it is only ever set by Jackson
     * when reading a received payload.
     */
    public JsonWebrtcMessage getJsonWebrtcMessage() {
        return jsonWebrtcMessage;
    }

    public JsonWebrtcHistoryTransferMessage getJsonHistoryTransferMessage() {
        return jsonHistoryTransferMessage;
    }

    /**
     * Setters overwrite only their own part and clear nothing else, so calling two setters on one
     * instance writes both parts.
     */
    public void setJsonHistoryTransferMessage(JsonWebrtcHistoryTransferMessage jsonHistoryTransferMessage) {
        this.jsonHistoryTransferMessage = jsonHistoryTransferMessage;
    }

    public JsonWebrtcHistoryTransferControl getJsonHistoryTransferMessageControl() {
        return jsonHistoryTransferMessageControl;
    }

    public void setJsonHistoryTransferMessageControl(JsonWebrtcHistoryTransferControl jsonHistoryTransferMessageControl) {
        this.jsonHistoryTransferMessageControl = jsonHistoryTransferMessageControl;
    }

    public JsonSharedSettings getJsonSharedSettings() {
        return jsonSharedSettings;
    }

    public void setJsonSharedSettings(JsonSharedSettings jsonSharedSettings) {
        this.jsonSharedSettings = jsonSharedSettings;
    }

    /**
     * There is no getter for this part, but Jackson still writes it through the field annotation.
     */
    public void setJsonQuerySharedSettings(JsonQuerySharedSettings jsonQuerySharedSettings) {
        this.jsonQuerySharedSettings = jsonQuerySharedSettings;
    }

    public JsonDeleteDiscussion getJsonDeleteDiscussion() {
        return jsonDeleteDiscussion;
    }

    public void setJsonDeleteDiscussion(JsonDeleteDiscussion jsonDeleteDiscussion) {
        this.jsonDeleteDiscussion = jsonDeleteDiscussion;
    }

    public JsonDeleteMessages getJsonDeleteMessages() {
        return jsonDeleteMessages;
    }

    public void setJsonDeleteMessages(JsonDeleteMessages jsonDeleteMessages) {
        this.jsonDeleteMessages = jsonDeleteMessages;
    }

    public JsonUpdateMessage getJsonUpdateMessage() {
        return jsonUpdateMessage;
    }

    public void setJsonUpdateMessage(JsonUpdateMessage jsonUpdateMessage) {
        this.jsonUpdateMessage = jsonUpdateMessage;
    }

    public JsonReaction getJsonReaction() {
        return jsonReaction;
    }

    public void setJsonReaction(JsonReaction jsonReaction) {
        this.jsonReaction = jsonReaction;
    }

    public JsonDiscussionRead getJsonDiscussionRead() {
        return jsonDiscussionRead;
    }

    public void setJsonDiscussionRead(JsonDiscussionRead jsonDiscussionRead) {
        this.jsonDiscussionRead = jsonDiscussionRead;
    }

    public JsonLimitedVisibilityMessageOpened getJsonLimitedVisibilityMessageOpened() {
        return jsonLimitedVisibilityMessageOpened;
    }

    public void setJsonLimitedVisibilityMessageOpened(JsonLimitedVisibilityMessageOpened jsonLimitedVisibilityMessageOpened) {
        this.jsonLimitedVisibilityMessageOpened = jsonLimitedVisibilityMessageOpened;
    }

    /**
     * Like every other part, this getter returns null when the payload carried no poll vote.
     */
    public JsonPollVote getJsonPollVote() {
        return jsonPollVote;
    }

    public void setJsonPollVote(JsonPollVote jsonPollVote) {
        this.jsonPollVote = jsonPollVote;
    }
}
