/*
 * Describes the identity-management wizard as a set of flows, each backed by its own enum of
 * states. Each state lists its possible next steps as Either values: a right value is another
 * state of the same flow, and a left value names a different flow to enter. getStates maps each
 * flow constant to all the constants of its state enum. Each state also says whether it allows
 * going back, and two state enums override countSubFlowsAsRemainingSteps.
 */
package io.olvid.windows.messenger.fx.main_stack.identity_management_layer.mainflow;

import io.olvid.windows.messenger.misc.Either;
import io.olvid.windows.messenger.misc.state_pattern.IFlow;
import io.olvid.windows.messenger.misc.state_pattern.IFlowState;

import java.util.List;

public enum IdentityManagementFlow implements IFlow<IdentityManagementFlow> {
    IDENTITY_CREATION, KEYCLOAK, SYNC_SOURCE, SYNC_TARGET, BACKUP, LICENCE_ACTIVATION,
    INVITATION_LINK;

    /**
     * Binds the flow type argument to IdentityManagementFlow so a state enum only passes its own
     * type. It adds no members, so states that implement IFlowState directly with the same
     * arguments behave the same way.
     */
    interface IdentityManagementFlowState<S extends IdentityManagementFlowState<S>> extends IFlowState<IdentityManagementFlow, S>{}

    @Override
    public List<IFlowState<IdentityManagementFlow, ?>> getStates() {
        // The switch has no default branch, so adding a flow constant without a case here fails to
        // compile. The BACKUP flow is backed by RestoreBackupState. Each list holds the constants
        // in declaration order, as returned by values().
        return switch (this) {
                case IDENTITY_CREATION -> List.of(IdentityCreationState.values());
                case KEYCLOAK -> List.of(KeycloakState.values());
                case SYNC_SOURCE -> List.of(SyncSourceState.values());
                case SYNC_TARGET -> List.of(SyncTargetState.values());
                case BACKUP -> List.of(RestoreBackupState.values());
                case LICENCE_ACTIVATION -> List.of(LicenceActivationState.values());
                case INVITATION_LINK -> List.of(InvitationLinkState.values());
        };
    }

    /**
     * Entry states of the wizard; every other flow can lead back here only through the
     * IDENTITY_CREATION flow constant.
     */
    public enum IdentityCreationState implements IdentityManagementFlowState<IdentityCreationState> {
        ON_BOARDING, NEW_USER, IDENTITY_CREATION, KNOWN_USER;

        @Override
        public List<Either<IdentityManagementFlow, IdentityCreationState>> getNextSteps() {
            return switch (this) {
                    // Inside this enum the bare name IDENTITY_CREATION resolves to the state
                    // constant, not the flow, so it is wrapped in right. Flow targets are written
                    // as IdentityManagementFlow.X to reach the outer constants. ON_BOARDING
                    // therefore offers two in-flow states and four other flows.
                    case ON_BOARDING -> List.of(Either.right(KNOWN_USER), Either.right(IDENTITY_CREATION),
                            Either.left(IdentityManagementFlow.KEYCLOAK),
                            Either.left(IdentityManagementFlow.SYNC_SOURCE),
                            Either.left(IdentityManagementFlow.LICENCE_ACTIVATION),
                            Either.left(IdentityManagementFlow.INVITATION_LINK)
                    );
                    // NEW_USER and IDENTITY_CREATION both have a single next step, which leaves
                    // this flow for KEYCLOAK.
                    case NEW_USER -> List.of(Either.left(IdentityManagementFlow.KEYCLOAK));
                    case IDENTITY_CREATION -> List.of(Either.left(IdentityManagementFlow.KEYCLOAK));
                    // KNOWN_USER offers only other flows: sync target, backup restore, keycloak,
                    // licence activation and invitation link.
                    case KNOWN_USER -> List.of(Either.left(IdentityManagementFlow.SYNC_TARGET), Either.left(IdentityManagementFlow.BACKUP),
                            Either.left(IdentityManagementFlow.KEYCLOAK),
                            Either.left(IdentityManagementFlow.LICENCE_ACTIVATION),
                            Either.left(IdentityManagementFlow.INVITATION_LINK));
            };
        }

        /**
         * ON_BOARDING is the only state here without a previous step.
         */
        @Override
        public boolean hasPrevious() {
            return switch (this) {
                    case ON_BOARDING -> false;
                    case NEW_USER, IDENTITY_CREATION, KNOWN_USER -> true;
            };
        }

        /**
         * Returns false only for IDENTITY_CREATION, whose single next step is the KEYCLOAK flow.
         */
        @Override
        public boolean countSubFlowsAsRemainingSteps() {
            return switch (this) {
                    case ON_BOARDING, KNOWN_USER, NEW_USER -> true;
                    case IDENTITY_CREATION -> false;
            };
        }
    }

    /**
     * Stays within its own flow. Every next step is a right value, and SUCCESS ends the flow with
     * an empty list.
     */
    public enum KeycloakState implements IFlowState<IdentityManagementFlow, KeycloakState> {
        KEYCLOAK_CONFIGURATION_MANUAL, KEYCLOAK_CONFIGURATION, KEYCLOAK_AUTHENTICATION_IN_PROGRESS, KEYCLOAK_SHOW_DETAILS, KEYCLOAK_SELECT_IDENTITY, SUCCESS;

        @Override
        public List<Either<IdentityManagementFlow, KeycloakState>> getNextSteps() {
            return switch (this) {
                    case KEYCLOAK_CONFIGURATION_MANUAL -> List.of(Either.right(KEYCLOAK_CONFIGURATION));
                    // From configuration, the flow either waits on authentication or goes straight
                    // to showing details.
                    case KEYCLOAK_CONFIGURATION -> List.of(Either.right(KEYCLOAK_AUTHENTICATION_IN_PROGRESS), Either.right(KEYCLOAK_SHOW_DETAILS));
                    case KEYCLOAK_AUTHENTICATION_IN_PROGRESS -> List.of(Either.right(KEYCLOAK_SHOW_DETAILS));
                    // After details, selecting an identity is optional; both branches end in
                    // SUCCESS.
                    case KEYCLOAK_SHOW_DETAILS -> List.of(Either.right(KEYCLOAK_SELECT_IDENTITY), Either.right(SUCCESS));
                    case KEYCLOAK_SELECT_IDENTITY -> List.of(Either.right(SUCCESS));
                    case SUCCESS -> List.of();
            };
        }

        @Override
        public boolean hasPrevious() {
            // Going back is refused while authentication is in progress and from the details and
            // success screens.
            return switch (this) {
                    case KEYCLOAK_CONFIGURATION_MANUAL, KEYCLOAK_CONFIGURATION, KEYCLOAK_SELECT_IDENTITY -> true;
                    case KEYCLOAK_AUTHENTICATION_IN_PROGRESS, KEYCLOAK_SHOW_DETAILS, SUCCESS -> false;
            };
        }
    }

    public enum SyncSourceState implements IFlowState<IdentityManagementFlow, SyncSourceState> {
        SHOW_TRANSFER_RESTRICTED_DISCLAIMER, SHOW_CODE, ENTER_CODE, CHOOSE_ACTIVE_DEVICE, CONFIRM_NEW_DEVICE, CONFIRMATION;

        @Override
        public List<Either<IdentityManagementFlow, SyncSourceState>> getNextSteps() {
            // Path: disclaimer, show code, enter code, then either choose the active device or
            // confirm the new device, both ending at CONFIRMATION.
            return switch (this) {
                    case SHOW_TRANSFER_RESTRICTED_DISCLAIMER -> List.of(Either.right(SHOW_CODE));
                    case SHOW_CODE -> List.of(Either.right(ENTER_CODE));
                    case ENTER_CODE -> List.of(Either.right(CHOOSE_ACTIVE_DEVICE), Either.right(CONFIRM_NEW_DEVICE));
                    case CHOOSE_ACTIVE_DEVICE, CONFIRM_NEW_DEVICE -> List.of(Either.right(CONFIRMATION));
                    case CONFIRMATION -> List.of();
            };
        }

        @Override
        public boolean hasPrevious() {
            // Only the disclaimer and the final confirmation allow going back. Every state between
            // them returns false.
            return switch (this) {
                    case SHOW_TRANSFER_RESTRICTED_DISCLAIMER, CONFIRMATION -> true;
                    case SHOW_CODE, ENTER_CODE, CHOOSE_ACTIVE_DEVICE, CONFIRM_NEW_DEVICE -> false;
            };
        }
    }

    public enum SyncTargetState implements IFlowState<IdentityManagementFlow, SyncTargetState> {
        CHOOSE_NAME, ENTER_CODE, SHOW_CODE, AUTHENTICATION_REQUIRED, SUCCESS, FAILURE;

        @Override
        public List<Either<IdentityManagementFlow, SyncTargetState>> getNextSteps() {
            // After SHOW_CODE the flow may need authentication first; both routes end at SUCCESS
            // or FAILURE, which have no next steps.
            return switch (this) {
                    case CHOOSE_NAME -> List.of(Either.right(ENTER_CODE));
                    case ENTER_CODE -> List.of(Either.right(SHOW_CODE));
                    case SHOW_CODE -> List.of(Either.right(AUTHENTICATION_REQUIRED), Either.right(SUCCESS), Either.right(FAILURE));
                    case AUTHENTICATION_REQUIRED -> List.of(Either.right(SUCCESS), Either.right(FAILURE));
                    case SUCCESS, FAILURE -> List.of();
            };
        }

        @Override
        public boolean hasPrevious() {
            // Going back is allowed only before the code exchange, from CHOOSE_NAME and
            // ENTER_CODE.
            return switch (this) {
                    case CHOOSE_NAME, ENTER_CODE -> true;
                    case SHOW_CODE, AUTHENTICATION_REQUIRED, SUCCESS, FAILURE -> false;
            };
        }
    }

    /**
     * No state here returns an empty list. The flow ends only by entering the IDENTITY_CREATION
     * flow, via a left value. States may also loop, for example ENTER_KEY to
     * DEVICE_BACKUP_SELECTION and back to ENTER_KEY.
     */
    public enum RestoreBackupState implements IFlowState<IdentityManagementFlow, RestoreBackupState> {
        ENTER_KEY, ENTER_KEY_LEGACY, SELECT_FILE, FILE_CONFIRMATION, DEVICE_BACKUP_SELECTION,
        PROFILE_BACKUP_SELECTION, KEYCLOAK_AUTHENTICATION, WARNING_MULTIDEVICE_LICENSE, RESTORE_OTHER_PROFILE_CHOICE;

        @Override
        public List<Either<IdentityManagementFlow, RestoreBackupState>> getNextSteps() {
            return switch (this) {
                    case ENTER_KEY -> List.of(Either.right(DEVICE_BACKUP_SELECTION), Either.left(IdentityManagementFlow.IDENTITY_CREATION));
                    case ENTER_KEY_LEGACY -> List.of(Either.left(IdentityManagementFlow.IDENTITY_CREATION));
                    case SELECT_FILE -> List.of(Either.right(FILE_CONFIRMATION));
                    // After a file is confirmed, the flow branches to either the legacy key entry
                    // or the current key entry.
                    case FILE_CONFIRMATION -> List.of(Either.right(ENTER_KEY_LEGACY), Either.right(ENTER_KEY));
                    case DEVICE_BACKUP_SELECTION -> List.of(Either.right(PROFILE_BACKUP_SELECTION), Either.right(SELECT_FILE), Either.right(ENTER_KEY));
                    // Profile selection may pass through keycloak authentication and the
                    // multi-device licence warning before the restore-other-profile choice.
                    case PROFILE_BACKUP_SELECTION -> List.of(Either.right(KEYCLOAK_AUTHENTICATION), Either.right(WARNING_MULTIDEVICE_LICENSE), Either.right(RESTORE_OTHER_PROFILE_CHOICE));
                    case KEYCLOAK_AUTHENTICATION -> List.of(Either.right(WARNING_MULTIDEVICE_LICENSE), Either.right(RESTORE_OTHER_PROFILE_CHOICE));
                    case WARNING_MULTIDEVICE_LICENSE -> List.of(Either.right(RESTORE_OTHER_PROFILE_CHOICE), Either.left(IdentityManagementFlow.IDENTITY_CREATION));
                    // The choice either returns to device backup selection to restore another
                    // profile or leaves for identity creation.
                    case RESTORE_OTHER_PROFILE_CHOICE -> List.of(Either.right(DEVICE_BACKUP_SELECTION), Either.left(IdentityManagementFlow.IDENTITY_CREATION));
            };
        }

        @Override
        public boolean hasPrevious() {
            // Unlike the other state enums, every restore state allows going back.
            return true;
        }

        @Override
        public boolean countSubFlowsAsRemainingSteps() {
            // Returns false only for KEYCLOAK_AUTHENTICATION and WARNING_MULTIDEVICE_LICENSE; all
            // other restore states return true.
            return switch (this) {
                case ENTER_KEY -> true;
                case ENTER_KEY_LEGACY -> true;
                case SELECT_FILE -> true;
                case FILE_CONFIRMATION -> true;
                case DEVICE_BACKUP_SELECTION -> true;
                case PROFILE_BACKUP_SELECTION -> true;
                case KEYCLOAK_AUTHENTICATION -> false;
                case WARNING_MULTIDEVICE_LICENSE -> false;
                case RESTORE_OTHER_PROFILE_CHOICE -> true;
            };
        }
    }

    public enum InvitationLinkState implements IdentityManagementFlowState<InvitationLinkState> {
        IDENTITY_SELECTION,
        CONTACT_SUMMARY;

        @Override
        public List<Either<IdentityManagementFlow, InvitationLinkState>> getNextSteps() {
            return switch (this) {
                // This enum has no constant named IDENTITY_CREATION, so the bare name resolves to
                // the outer flow constant and fits the left type.
                case IDENTITY_SELECTION -> List.of(Either.right(CONTACT_SUMMARY), Either.left(IDENTITY_CREATION));
                case CONTACT_SUMMARY -> List.of();
            };
        }

        @Override
        public boolean hasPrevious() {
            // Only CONTACT_SUMMARY can go back, to the identity selection.
            return switch (this) {
                case IDENTITY_SELECTION -> false;
                case CONTACT_SUMMARY -> true;
            };
        }
    }

    public enum LicenceActivationState implements IdentityManagementFlowState<LicenceActivationState> {
        IDENTITY_SELECTION,
        LICENCE_DETAILS,
        ACTIVATION_CONFIRMED;

        @Override
        public List<Either<IdentityManagementFlow, LicenceActivationState>> getNextSteps() {
            return switch (this) {
                // As in the invitation flow, the bare IDENTITY_CREATION here is the outer flow
                // constant, used when a new identity is needed first.
                case IDENTITY_SELECTION -> List.of(Either.right(LICENCE_DETAILS), Either.left(IDENTITY_CREATION));
                case LICENCE_DETAILS -> List.of(Either.right(ACTIVATION_CONFIRMED));
                case ACTIVATION_CONFIRMED -> List.of();
            };
        }

        @Override
        public boolean hasPrevious() {
            // Going back is allowed only from LICENCE_DETAILS. The first step and the confirmation
            // both return false.
            return switch (this) {
                case IDENTITY_SELECTION, ACTIVATION_CONFIRMED -> false;
                case LICENCE_DETAILS -> true;
            };
        }
    }

}
