/*
 * Models each step of the owned-identity transfer protocol on the app side, and declares the calls
 * that start the protocol and answer it. Each Step record pairs a Kind with toObvTransferStep,
 * which rebuilds the engine's ObvTransferStep. The static of method does the reverse mapping. The
 * answering calls take the step, dialog UUID, owned identity bytes and encoded state of the dialog
 * being answered, together with the user's input, and return whether the reply went through.
 */
package io.olvid.windows.messenger.engine.api;

import io.olvid.engine.encoder.Encoded;
import io.olvid.engine.engine.types.ObvTransferStep;
import io.olvid.windows.messenger.keycloak.SimpleAuthState;
import io.olvid.windows.messenger.livedata.info.OwnedIdentityInfo;
import io.olvid.windows.messenger.logger.AppLogger;

import java.util.Optional;
import java.util.UUID;

public interface TransferApi {
    /**
     * Has one value per Step record, returned by getKind, so callers can switch on the step type
     * without instanceof checks.
     */
    enum Kind {
        FAIL,
        SOURCE_WAIT_FOR_SESSION_NUMBER,
        SOURCE_DISPLAY_SESSION_NUMBER,
        TARGET_SESSION_NUMBER_INPUT,
        ONGOING_PROTOCOL,
        SOURCE_SAS_INPUT,
        TARGET_SHOW_SAS,
        SOURCE_SNAPSHOT_SENT,
        TARGET_SNAPSHOT_RECEIVED,
        TARGET_REQUESTS_KEYCLOAK_AUTHENTICATION_PROOF
    }

    /**
     * Every step can be turned back into its engine form, which is what the answering calls need
     * to rebuild the dialog they reply to.
     */
    interface Step {
        Kind getKind();
        ObvTransferStep toObvTransferStep();
    }

    // ids match the fail reasons used by ObvTransferStep.Fail
    enum Error {
        NETWORK_ERROR(ObvTransferStep.Fail.FAIL_REASON_NETWORK_ERROR),
        TRANSFERRED_IDENTITY_ALREADY_EXISTS(ObvTransferStep.Fail.FAIL_REASON_TRANSFERRED_IDENTITY_ALREADY_EXISTS),
        INVALID_RESPONSE(ObvTransferStep.Fail.FAIL_REASON_INVALID_RESPONSE);

        /**
         * Stores the engine's numeric fail reason, which toObvTransferStep in Fail passes back
         * unchanged.
         */
        Error(int id) {
            this.id = id;
        }

        public final int id;
    }
    /**
     * Wraps one of the three known fail reasons. Unknown engine reasons have already been folded
     * into INVALID_RESPONSE by of.
     */
    record Fail(Error e) implements Step {
        @Override
        public Kind getKind() { return Kind.FAIL; }

        @Override
        public ObvTransferStep toObvTransferStep() {
            return new ObvTransferStep.Fail(e.id);
        }
    }

    record SourceWaitForSessionNumber() implements Step {
        @Override
        public Kind getKind() { return Kind.SOURCE_WAIT_FOR_SESSION_NUMBER; }

        @Override
        public ObvTransferStep toObvTransferStep() {
            return new ObvTransferStep.SourceWaitForSessionNumberStep();
        }
    }

    /**
     * Keeps the session number as display text. toObvTransferStep parses it back with
     * Long.valueOf, so for example "00001234" becomes 1234. Text that is not a number throws
     * NumberFormatException at that point.
     */
    record SourceDisplaySessionNumber(String value) implements Step {
        @Override
        public Kind getKind() { return Kind.SOURCE_DISPLAY_SESSION_NUMBER; }

        @Override
        public ObvTransferStep toObvTransferStep() {
            return new ObvTransferStep.SourceDisplaySessionNumber(Long.valueOf(value));
        }
    }

    record TargetSessionNumberInput() implements Step {
        @Override
        public Kind getKind() { return Kind.TARGET_SESSION_NUMBER_INPUT; }

        @Override
        public ObvTransferStep toObvTransferStep() {
            return new ObvTransferStep.TargetSessionNumberInput();
        }
    }

    record OngoingProtocol() implements Step {
        @Override
        public Kind getKind() { return Kind.ONGOING_PROTOCOL; }

        @Override
        public ObvTransferStep toObvTransferStep() {
            return new ObvTransferStep.OngoingProtocol();
        }
    }

    /**
     * Carries the SAS the user must type and the target device's name, copied unchanged in both
     * directions.
     */
    record SourceSasInput(String correctSas, String targetDeviceName) implements Step {
        @Override
        public Kind getKind() { return Kind.SOURCE_SAS_INPUT; }

        @Override
        public ObvTransferStep toObvTransferStep() {
            return new ObvTransferStep.SourceSasInput(correctSas, targetDeviceName);
        }
    }

    record TargetShowSas(String sas) implements Step {
        @Override
        public Kind getKind() { return Kind.TARGET_SHOW_SAS; }

        @Override
        public ObvTransferStep toObvTransferStep() {
            return new ObvTransferStep.TargetShowSas(sas);
        }
    }

    record SourceSnapshotSent() implements Step {
        @Override
        public Kind getKind() { return Kind.SOURCE_SNAPSHOT_SENT; }

        @Override
        public ObvTransferStep toObvTransferStep() {
            return new ObvTransferStep.SourceSnapshotSent();
        }
    }

    record TargetSnapshotReceived() implements Step {
        @Override
        public Kind getKind() { return Kind.TARGET_SNAPSHOT_RECEIVED; }

        @Override
        public ObvTransferStep toObvTransferStep() {
            return new ObvTransferStep.TargetSnapshotReceived();
        }
    }
    /**
     * Carries the keycloak server settings, the full SAS and the session number, all copied
     * unchanged to and from the engine step.
     */
    record TargetRequestKeycloakAuthenticationProof(String keycloakServerUrl, String clientId, String clientSecret, String fullSas, long sessionNumber) implements Step {
        @Override
        public Kind getKind() { return Kind.TARGET_REQUESTS_KEYCLOAK_AUTHENTICATION_PROOF; }

        @Override
        public ObvTransferStep toObvTransferStep() {
                return new ObvTransferStep.TargetRequestsKeycloakAuthenticationProof(keycloakServerUrl, clientId, clientSecret, fullSas, sessionNumber);
        }
    }

    /**
     * Starts the protocol on the device that receives an identity; the given name identifies this
     * device.
     */
    void initiateOwnedIdentityTransferProtocolOnTargetDevice(String deviceName);
    /**
     * Starts the protocol on the device that already holds the given owned identity.
     */
    void initiateOwnedIdentityTransferProtocolOnSourceDevice(OwnedIdentityInfo ownedIdentity);

    /**
     * Sends the session number typed on the target device as the answer to the dialog identified
     * by the given step, UUID, identity bytes and state.
     */
    boolean setTransferSessionNumber(long sessionNumber, Step step, UUID dialogUUID, byte[] bytesOwnedIdentity, Encoded encodedCurrentState);
    /**
     * An empty deviceUidToKeepActive is passed on as no device uid.
     */
    boolean setTransferSasAndDeviceUid(String sas, Optional<byte[]> deviceUidToKeepActive, Step step, UUID dialogUUID, byte[] bytesOwnedIdentity, Encoded encodedCurrentState);
    boolean setTransferAuthenticationProof(byte[] bytesOwnedIdentity, Step step, UUID dialogUUID, Encoded encodedCurrentState, String authenticationToken, SimpleAuthState simpleAuthState);

    /**
     * Answers the identified dialog with an abort instead of user input.
     */
    boolean abortTransfer(Step step, UUID dialogUUID, byte[] bytesOwnedIdentity, Encoded encodedCurrentState);

    /**
     * Picks a record by the engine step's getStep() tag, and casts to the concrete engine subclass
     * only where fields must be copied. Every branch yields a step, so the Optional is always
     * present.
     */
    static Optional<Step> of(ObvTransferStep step){
        return Optional.of(switch (step.getStep()){
            case FAIL -> {
                var n = (ObvTransferStep.Fail) step;

                Error err;
                // An unknown fail reason is logged and treated as INVALID_RESPONSE, so callers
                // only ever see the three Error values.
                switch (n.failReason) {
                    case ObvTransferStep.Fail.FAIL_REASON_NETWORK_ERROR -> err = Error.NETWORK_ERROR;
                    case ObvTransferStep.Fail.FAIL_REASON_TRANSFERRED_IDENTITY_ALREADY_EXISTS ->
                            err = Error.TRANSFERRED_IDENTITY_ALREADY_EXISTS;
                    case ObvTransferStep.Fail.FAIL_REASON_INVALID_RESPONSE -> err = Error.INVALID_RESPONSE;
                    default -> {
                        AppLogger.e("Found unexpected fail reason " + n.failReason);
                        err = Error.INVALID_RESPONSE;
                    }
                }
                yield new Fail(err);
            }
            case SOURCE_WAIT_FOR_SESSION_NUMBER -> new SourceWaitForSessionNumber();
            case SOURCE_DISPLAY_SESSION_NUMBER -> {
                var n = (ObvTransferStep.SourceDisplaySessionNumber) step;
                // Zero-pads to at least eight digits, so 1234 becomes "00001234". Numbers with
                // more than eight digits are kept in full.
                yield new SourceDisplaySessionNumber(String.format("%08d", n.sessionNumber));
            }
            case TARGET_SESSION_NUMBER_INPUT -> {
                yield new TargetSessionNumberInput();
            }
            case ONGOING_PROTOCOL -> {
                yield new OngoingProtocol();
            }
            case SOURCE_SAS_INPUT -> { 
                var s = (ObvTransferStep.SourceSasInput) step;
                yield new SourceSasInput(s.correctSas, s.targetDeviceName);
            }
            case TARGET_SHOW_SAS -> {
                var s = (ObvTransferStep.TargetShowSas) step;
                yield new TargetShowSas(s.sas);
            }
            case SOURCE_SNAPSHOT_SENT -> {
                    yield new SourceSnapshotSent();
            }
            case TARGET_SNAPSHOT_RECEIVED -> {
                yield new TargetSnapshotReceived();
            }
            // The debug line is logged each time this step arrives, and the step is still
            // converted with all five fields.
            case TARGET_REQUESTS_KEYCLOAK_AUTHENTICATION_PROOF -> {
                AppLogger.d("TransferApi::TARGET_REQUESTS_KEYCLOAK_AUTHENTICATION_PROOF not implemented yet ");
                ObvTransferStep.TargetRequestsKeycloakAuthenticationProof n = (ObvTransferStep.TargetRequestsKeycloakAuthenticationProof)step;
                yield new TargetRequestKeycloakAuthenticationProof(n.keycloakServerUrl, n.clientId, n.clientSecret, n.fullSas, n.sessionNumber);
            }
        });
    }
}
