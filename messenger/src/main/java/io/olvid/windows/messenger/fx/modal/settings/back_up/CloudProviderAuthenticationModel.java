/*
 * Holds the state of a cloud-provider sign-in: the context it was opened for, an optional result
 * callback, the WebDAV configuration being edited and three progress flags.
 */
package io.olvid.windows.messenger.fx.modal.settings.back_up;

public class CloudProviderAuthenticationModel {

    public interface OnCloudProviderConfigurationCallback {
        void onCloudProviderConfigurationSuccess(BackupCloudProviderHelper.CloudProviderConfiguration cloudProviderConfiguration);
        void onCloudProviderConfigurationFailed();
    }


    public enum SignInContext {
        ACTIVATE_AUTOMATIC_BACKUPS,
        AUTOMATIC_BACKUP_SIGN_IN_REQUIRED,
        RESTORE_BACKUP,
        MANAGE_BACKUPS
    }


    SignInContext signInContext;
    OnCloudProviderConfigurationCallback onCloudProviderConfigurationCallback;
    BackupCloudProviderHelper.CloudProviderConfiguration webdavConfiguration;
    boolean webdavValidationInProgress;
    boolean webdavDetailsOpened;
    boolean failOnDismiss;


    public CloudProviderAuthenticationModel() {
        this.signInContext = SignInContext.ACTIVATE_AUTOMATIC_BACKUPS;
        this.onCloudProviderConfigurationCallback = null;
        // Starts from a WebDAV configuration whose URL, user name and password are null, so the
        // field holds an empty configuration rather than null before anything is entered.
        this.webdavConfiguration = BackupCloudProviderHelper.CloudProviderConfiguration.buildWebDAV(null, null, null);
        this.webdavValidationInProgress = false;
        this.webdavDetailsOpened = false;
        this.failOnDismiss = true;
    }

    /**
     * Replaces the configuration outright; the controller calls this on each validate click,
     * before validation starts.
     */
    public void setWebdavConfiguration(BackupCloudProviderHelper.CloudProviderConfiguration webdavConfiguration) {
        this.webdavConfiguration = webdavConfiguration;
    }
}
