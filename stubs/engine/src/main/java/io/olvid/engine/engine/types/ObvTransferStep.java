/*
 * Stand-in for the engine library's owned-identity transfer steps, carried by category 18 dialogs:
 * one subclass per step, getStep() telling which.
 */
package io.olvid.engine.engine.types;

public abstract class ObvTransferStep {
    public enum Step {
        FAIL,
        SOURCE_WAIT_FOR_SESSION_NUMBER,
        SOURCE_DISPLAY_SESSION_NUMBER,
        TARGET_SESSION_NUMBER_INPUT,
        ONGOING_PROTOCOL,
        SOURCE_SAS_INPUT,
        TARGET_SHOW_SAS,
        SOURCE_SNAPSHOT_SENT,
        TARGET_SNAPSHOT_RECEIVED,
        TARGET_REQUESTS_KEYCLOAK_AUTHENTICATION_PROOF,
    }

    private final Step step;

    protected ObvTransferStep(Step step) {
        this.step = step;
    }

    public Step getStep() {
        return step;
    }

    public static class Fail extends ObvTransferStep {
        public static final int FAIL_REASON_NETWORK_ERROR = 1;
        public static final int FAIL_REASON_TRANSFERRED_IDENTITY_ALREADY_EXISTS = 2;
        public static final int FAIL_REASON_INVALID_RESPONSE = 3;

        public final int failReason;

        public Fail(int failReason) {
            super(Step.FAIL);
            this.failReason = failReason;
        }
    }

    public static class SourceWaitForSessionNumberStep extends ObvTransferStep {
        public SourceWaitForSessionNumberStep() {
            super(Step.SOURCE_WAIT_FOR_SESSION_NUMBER);
        }
    }

    public static class SourceDisplaySessionNumber extends ObvTransferStep {
        public final long sessionNumber;

        public SourceDisplaySessionNumber(long sessionNumber) {
            super(Step.SOURCE_DISPLAY_SESSION_NUMBER);
            this.sessionNumber = sessionNumber;
        }
    }

    public static class TargetSessionNumberInput extends ObvTransferStep {
        public TargetSessionNumberInput() {
            super(Step.TARGET_SESSION_NUMBER_INPUT);
        }
    }

    public static class OngoingProtocol extends ObvTransferStep {
        public OngoingProtocol() {
            super(Step.ONGOING_PROTOCOL);
        }
    }

    public static class SourceSasInput extends ObvTransferStep {
        public final String correctSas;
        public final String targetDeviceName;

        public SourceSasInput(String correctSas, String targetDeviceName) {
            super(Step.SOURCE_SAS_INPUT);
            this.correctSas = correctSas;
            this.targetDeviceName = targetDeviceName;
        }
    }

    public static class TargetShowSas extends ObvTransferStep {
        public final String sas;

        public TargetShowSas(String sas) {
            super(Step.TARGET_SHOW_SAS);
            this.sas = sas;
        }
    }

    public static class SourceSnapshotSent extends ObvTransferStep {
        public SourceSnapshotSent() {
            super(Step.SOURCE_SNAPSHOT_SENT);
        }
    }

    public static class TargetSnapshotReceived extends ObvTransferStep {
        public TargetSnapshotReceived() {
            super(Step.TARGET_SNAPSHOT_RECEIVED);
        }
    }

    public static class TargetRequestsKeycloakAuthenticationProof extends ObvTransferStep {
        public final String keycloakServerUrl;
        public final String clientId;
        public final String clientSecret;
        public final String fullSas;
        public final long sessionNumber;

        public TargetRequestsKeycloakAuthenticationProof(String keycloakServerUrl, String clientId, String clientSecret, String fullSas, long sessionNumber) {
            super(Step.TARGET_REQUESTS_KEYCLOAK_AUTHENTICATION_PROOF);
            this.keycloakServerUrl = keycloakServerUrl;
            this.clientId = clientId;
            this.clientSecret = clientSecret;
            this.fullSas = fullSas;
            this.sessionNumber = sessionNumber;
        }
    }
}
