/*
 * Carries out the transfer calls by forwarding them to the engine singleton. The two start methods
 * call the engine directly and only log failures. Each answering method turns the step back into
 * an ObvTransferStep and rebuilds an ObvDialog of category TRANSFER from the dialog UUID, encoded
 * state and identity bytes. It then sets the user's answer on that dialog and passes it to
 * respondToDialog, returning true on success and false on any exception.
 */
package io.olvid.windows.messenger.engine.api;

import com.fasterxml.jackson.core.JsonProcessingException;

import io.olvid.engine.encoder.Encoded;
import io.olvid.engine.engine.Engine;
import io.olvid.engine.engine.types.ObvDialog;
import io.olvid.engine.engine.types.ObvTransferStep;
import io.olvid.windows.messenger.engine.EngineWrapper;
import io.olvid.windows.messenger.keycloak.KeycloakUtils;
import io.olvid.windows.messenger.keycloak.SimpleAuthState;
import io.olvid.windows.messenger.livedata.info.OwnedIdentityInfo;
import io.olvid.windows.messenger.logger.AppLogger;

import java.util.Optional;
import java.util.UUID;

class TransferApiImpl implements TransferApi {

    /**
     * Only setTransferAuthenticationProof uses this instance logger; the other methods log through
     * the static AppLogger.e.
     */
    final AppLogger appLogger = new AppLogger(TransferApiImpl.class);

    @Override
    public void initiateOwnedIdentityTransferProtocolOnTargetDevice(String deviceName) {
        // Failures are only logged, so the caller cannot tell whether the protocol started.
        var engine = EngineWrapper.getInstance().getEngineInstance();
        try {
            engine.initiateOwnedIdentityTransferProtocolOnTargetDevice(deviceName);
        } catch (Exception e) {
            AppLogger.e("Failed to initiate owned identity transfer protocol on target device", e);
        }
    }

    @Override
    public void initiateOwnedIdentityTransferProtocolOnSourceDevice(OwnedIdentityInfo ownedIdentity) {
        var engine = EngineWrapper.getInstance().getEngineInstance();
        try {
            engine.initiateOwnedIdentityTransferProtocolOnSourceDevice(ownedIdentity.bytesOwnedIdentity());
        } catch (Exception e) {
            AppLogger.e("Failed to initiate owned identity transfer protocol on source device", e);
        }
    }

    // dialog category 18 is the owned identity transfer protocol step
    @Override
    public boolean setTransferSessionNumber(long sessionNumber, Step step, UUID dialogUUID, byte[] bytesOwnedIdentity, Encoded encodedCurrentState) {
        var engine = EngineWrapper.getInstance().getEngineInstance();
        // This conversion runs outside the try block, so an exception from it, such as
        // NumberFormatException for a non-numeric SourceDisplaySessionNumber, reaches the caller
        // instead of producing false.
        ObvTransferStep obvTransferStep = step.toObvTransferStep();
        // Only the category kind and the transfer step are filled in; every other category slot is
        // null.
        var dialog = new ObvDialog(dialogUUID, encodedCurrentState, bytesOwnedIdentity, new ObvDialog.Category(ObvDialog.Category.TRANSFER, null, null, null, null, null, null, null, null, null, null,null, obvTransferStep));
        try {
            // The answer is set before the reply is sent; if setting it throws, nothing is sent
            // and false is returned.
            dialog.setTransferSessionNumber(sessionNumber);
            engine.respondToDialog(dialog);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    @Override
    public boolean setTransferSasAndDeviceUid(String sas, Optional<byte[]> deviceUidToKeepActive, Step step, UUID dialogUUID, byte[] bytesOwnedIdentity, Encoded encodedCurrentState) {
        Engine engine = EngineWrapper.getInstance().getEngineInstance();
        ObvTransferStep obvTransferStep = step.toObvTransferStep();
        var dialog = new ObvDialog(dialogUUID, encodedCurrentState, bytesOwnedIdentity, new ObvDialog.Category(ObvDialog.Category.TRANSFER, null, null, null, null, null, null, null, null, null, null,null, obvTransferStep));
        try {
            // An empty Optional becomes null here.
            dialog.setTransferSasAndDeviceUid(sas, deviceUidToKeepActive.orElse(null));
            engine.respondToDialog(dialog);
            return true;
        } catch (Exception e) {
            return false;
        }
    }
    @Override
    public boolean setTransferAuthenticationProof(byte[] bytesOwnedIdentity, Step step, UUID dialogUUID, Encoded encodedCurrentState, String authenticationToken, SimpleAuthState authState) {
        Engine engine = EngineWrapper.getInstance().getEngineInstance();
        ObvTransferStep obvTransferStep = step.toObvTransferStep();
        var dialog = new ObvDialog(dialogUUID, encodedCurrentState, bytesOwnedIdentity, new ObvDialog.Category(ObvDialog.Category.TRANSFER, null, null, null, null, null, null, null, null, null, null,null, obvTransferStep));
        try {
            // The auth state is sent as a JSON string produced by the shared keycloak
            // ObjectMapper.
            String SerializedAuthState = KeycloakUtils.getJsonObjectMapper().writeValueAsString(authState);
            dialog.setTransferAuthenticationProof(authenticationToken, SerializedAuthState);
            engine.respondToDialog(dialog);
            return true;
        }
        catch (JsonProcessingException e) {
            appLogger.error("TransferApi::setTransferAuthenticationProof couldn't serialize auth state");
            return false;
        }
        catch (Exception e) {
            appLogger.error("TransferApi::setTransferAuthenticationProof couldn't set Transfer Authentication Proof in dialog");
            return false;
        }
    }

    @Override
    public boolean abortTransfer(Step step, UUID dialogUUID, byte[] bytesOwnedIdentity, Encoded encodedCurrentState) {
        var engine = EngineWrapper.getInstance().getEngineInstance();
        ObvTransferStep obvTransferStep = step.toObvTransferStep();
        var dialog = new ObvDialog(dialogUUID, encodedCurrentState, bytesOwnedIdentity, new ObvDialog.Category(ObvDialog.Category.TRANSFER, null, null, null, null, null, null, null, null, null, null,null, obvTransferStep));
        try {
            // Follows the same build-set-respond pattern as the other answers, with an abort flag
            // in place of user input.
            dialog.setAbortTransfer();
            engine.respondToDialog(dialog);
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
