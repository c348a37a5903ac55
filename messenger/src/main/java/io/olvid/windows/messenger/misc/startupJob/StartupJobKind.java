/*
 * Lists the jobs that can run at startup and maps each constant to the job class doing its work.
 * run() builds a fresh job object on every call and runs it on the calling thread.
 */
package io.olvid.windows.messenger.misc.startupJob;

import io.olvid.windows.messenger.misc.startupJob.jobs.CleanContactGroupJoin;
import io.olvid.windows.messenger.misc.startupJob.jobs.CleanInboundMessageEphemeralInfo;
import io.olvid.windows.messenger.misc.startupJob.jobs.DownloadDownloadableLinkPreviews;

public enum StartupJobKind {
    DOWNLOAD_DOWNLOADABLE_LINK_PREVIEWS,
    CLEAN_CONTACT_GROUP_JOIN,
    CLEAN_INBOUND_MESSAGE_EPHEMERAL_INFO,
    ;

    public void run() {
        // Each call makes a new job instance, so no job keeps state from one run to the next. A
        // constant with no case here would run nothing.
        switch (this) {
            case DOWNLOAD_DOWNLOADABLE_LINK_PREVIEWS:
                (new DownloadDownloadableLinkPreviews()).run();
                break;
            case CLEAN_CONTACT_GROUP_JOIN:
                (new CleanContactGroupJoin()).run();
                break;
            case CLEAN_INBOUND_MESSAGE_EPHEMERAL_INFO:
                (new CleanInboundMessageEphemeralInfo()).run();
                break;
        }
    }
}
