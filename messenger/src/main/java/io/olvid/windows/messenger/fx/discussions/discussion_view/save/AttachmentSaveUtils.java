/*
 * Saves message attachments to disk: one attachment through save, or a list either packed into a
 * ZIP file or copied one by one into a chosen folder. askSaveMode lets the caller pick between the
 * two list modes; saveAsZip and saveIndividually then show a chooser on the calling thread, check
 * that every attachment's stored file exists, and hand the copy to AsyncTaskExecutor. The workers
 * read each stored file through SecureFileInputStream, cut directory parts from the attachment
 * name and make it unique with getUniqueName. They then remember the destination folder in
 * PREVIOUS_DOWNLOAD_DIRECTORY and post a success modal with the number of files written, or
 * showSaveError if the whole run fails. UI work from the workers goes through smartUIUpdate.
 */
package io.olvid.windows.messenger.fx.discussions.discussion_view.save;

import io.olvid.engine.secure_io.SecureFile;
import io.olvid.engine.secure_io.SecureFileInputStream;
import io.olvid.windows.messenger.async.AsyncTaskExecutor;
import io.olvid.windows.messenger.database.management.DbManager;
import io.olvid.windows.messenger.database.tables.ApplicationSetting;
import io.olvid.windows.messenger.database.tables.Fyle;
import io.olvid.windows.messenger.database.tables.gen.attachment.AbstractAttachmentGenerated;
import io.olvid.windows.messenger.engine.attachment.AttachmentUtils;
import io.olvid.windows.messenger.engine.helpers.files.FileApi;
import io.olvid.windows.messenger.fx.discussions.discussion_view.attachments.AttachmentInfos;
import io.olvid.windows.messenger.fx.framework.utils.FxIcons;
import io.olvid.windows.messenger.fx.helpers.ViewControllerHelper;
import io.olvid.windows.messenger.fx.modal.confirmation.ConfirmModalController;
import io.olvid.windows.messenger.fx.modal.save_mode.SaveModeModalController;
import io.olvid.windows.messenger.fx.modal.save_mode.SaveSuccessModalController;
import io.olvid.windows.messenger.fx.notifications.Toast;
import io.olvid.windows.messenger.logger.AppLogger;
import io.olvid.windows.messenger.misc.cache.ApplicationSettingsDatabaseCache;
import io.olvid.windows.messenger.misc.notification_pattern.concrete_notifications.ModalNotification;
import io.olvid.windows.messenger.misc.notification_pattern.notification_centers.NCRegistry;
import io.olvid.windows.messenger.start_up.AppRuntimeHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;
import java.util.function.Consumer;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javafx.scene.Node;
import javafx.stage.DirectoryChooser;
import javafx.stage.FileChooser;

public final class AttachmentSaveUtils {
    private static final AppLogger logger = new AppLogger(AttachmentSaveUtils.class);
    private AttachmentSaveUtils() {}

    /**
     * Only builds and posts the mode modal; the callback is handed unchanged to
     * SaveModeModalController, which decides when it runs.
     */
    public static void askSaveMode(Consumer<SaveModeModalController.SaveMode> callback) {
        SaveModeModalController controller = new SaveModeModalController(callback);
        NCRegistry.getUIActionNC().postNotification(new ModalNotification(controller));
    }

    /**
     * The chooser is shown synchronously, so this must run on the JavaFX application thread; a
     * null result means the user cancelled and nothing is checked or written.
     */
    public static void saveAsZip(List<? extends AbstractAttachmentGenerated<?>> attachments) {
        File selectedFile = showSaveFileDialog(
            ViewControllerHelper.getString("save_all_attachments_label"),
            "medias.zip",
            new FileChooser.ExtensionFilter("ZIP File", "*.zip")
        );
        
        if (selectedFile == null) {
            return;
        }

        // Availability is checked after the destination is chosen; if any stored file is missing,
        // an error toast appears and no ZIP file is created.
        if (!areAllAttachmentsAvailable(attachments)) {
            ViewControllerHelper.smartUIUpdate(() -> Toast.error(
                ViewControllerHelper.getString("toast_attachments_not_fully_downloaded_title"),
                ViewControllerHelper.getString("toast_attachments_not_fully_downloaded_message")
            ));
            return;
        }

        AsyncTaskExecutor.submitTask(() -> performZipSave(selectedFile, attachments));
    }

    public static void saveIndividually(List<? extends AbstractAttachmentGenerated<?>> attachments) {
        File selectedDir = showSaveDirectoryDialog(ViewControllerHelper.getString("Choose_save_folder"));
        
        if (selectedDir == null) {
            return;
        }

        if (!areAllAttachmentsAvailable(attachments)) {
            ViewControllerHelper.smartUIUpdate(() -> Toast.error(
                ViewControllerHelper.getString("toast_attachments_not_fully_downloaded_title"),
                ViewControllerHelper.getString("toast_attachments_not_fully_downloaded_message")
            ));
            return;
        }

        AsyncTaskExecutor.submitTask(() -> performIndividualSave(selectedDir, attachments));
    }

    private static File showSaveFileDialog(String title, String initialFileName, FileChooser.ExtensionFilter filter) {
        FileChooser fileChooser = new FileChooser();
        fileChooser.setTitle(title);
        fileChooser.setInitialFileName(initialFileName);
        fileChooser.getExtensionFilters().add(filter);
        fileChooser.setInitialDirectory(getInitialDirectory());
        return fileChooser.showSaveDialog(ViewControllerHelper.MAIN_STAGE.getOwner());
    }

    private static File showSaveDirectoryDialog(String title) {
        DirectoryChooser dirChooser = new DirectoryChooser();
        dirChooser.setTitle(title);
        dirChooser.setInitialDirectory(getInitialDirectory());
        return dirChooser.showDialog(ViewControllerHelper.MAIN_STAGE.getOwner());
    }

    /**
     * Picks the chooser's start folder by precedence: the home directory, then its Downloads
     * subfolder if it exists, then the remembered folder if it still exists; a remembered path
     * that no longer exists is cleared from the settings.
     */
    private static File getInitialDirectory() {
        File dir = new File(AppRuntimeHelper.USER_HOME_DIR_ABSOLUTE_PATH);
        File downloads = new File(dir, "Downloads");
        if (downloads.exists()) {
            dir = downloads;
        }

        String previousPath = ApplicationSettingsDatabaseCache.getInstance()
            .get(ApplicationSetting.GlobalAppSettings.PREVIOUS_DOWNLOAD_DIRECTORY);
        if (previousPath != null) {
            File previousFolder = new File(previousPath);
            if (previousFolder.exists()) {
                dir = previousFolder;
            } else {
                ApplicationSettingsDatabaseCache.getInstance()
                    .set(ApplicationSetting.GlobalAppSettings.PREVIOUS_DOWNLOAD_DIRECTORY, null);
            }
        }
        return dir;
    }


    /**
     * Runs on the worker thread; a single catch covers opening the output file and closing the
     * stream, so only those failures reach showSaveError, while per-attachment failures just lower
     * the count.
     */
    private static void performZipSave(File outputFile, List<? extends AbstractAttachmentGenerated<?>> attachments) {
        try {
            // Attachments with no fyle id or no MIME type are dropped before the ZIP is opened;
            // the individual save path has no such filter.
            List<? extends AbstractAttachmentGenerated<?>> validAttachments = attachments.stream()
                .filter(a -> a.getFyleId() != null && a.getMimeType() != null)
                .toList();

            // With nothing left to write, the method returns before opening the output, so no file
            // is created and neither a success nor an error modal is shown.
            if (validAttachments.isEmpty()) {
                logger.warning("No valid files found");
                return;
            }

            // One-element array so the later lambda can read the final count while the variable
            // itself stays effectively final.
            int[] count = {0};
            // Entry names are compared case-sensitively here, unlike the case-insensitive set used
            // for folder saves.
            Set<String> zipEntries = new HashSet<>();

            // The try-with-resources closes the ZIP stream, which writes the archive's central
            // directory, before success is logged and reported.
            try (ZipOutputStream zos = new ZipOutputStream(new FileOutputStream(outputFile))) {
                for (AbstractAttachmentGenerated<?> attachment : validAttachments) {
                    if (addAttachmentToZip(zos, attachment, zipEntries)) {
                        count[0]++;
                    }
                }
            }

            logger.info("ZIP saved successfully: " + count[0] + " file(s) at " + outputFile.getAbsolutePath());

            cacheDirectory(outputFile.getParentFile());
            ViewControllerHelper.smartUIUpdate(() -> {
                SaveSuccessModalController controller = new SaveSuccessModalController(count[0]);
                NCRegistry.getUIActionNC().postNotification(new ModalNotification(controller));
            });

        } catch (Exception e) {
            logger.error("Error creating ZIP: " + e.getMessage(), e);
            showSaveError();
        }
    }

    /**
     * Returns false instead of throwing, so one unreadable attachment is skipped and the rest of
     * the archive is still written.
     */
    private static boolean addAttachmentToZip(ZipOutputStream zos, AbstractAttachmentGenerated<?> attachment, Set<String> existingEntries) {
        try {
            Fyle fyle = DbManager.getInstance().getFyleDao().get(attachment.getFyleId());
            if (fyle == null || fyle.getFilePath() == null) {
                return false;
            }

            SecureFile secureFile = new SecureFile(FileApi.absolutePathFromRelative(fyle.getFilePath()));
            if (!secureFile.exists()) {
                logger.warning("File not found: " + fyle.getFilePath());
                return false;
            }

            // Keeping only the last path component stops an attachment name from adding folders
            // inside the archive; empty, "." and ".." names are refused.
            String baseName = lastPathComponent(attachment.getFilename());
            if (baseName == null || baseName.isEmpty() || ".".equals(baseName) || "..".equals(baseName)) {
                logger.warning("Invalid attachment filename: " + attachment.getFilename());
                return false;
            }

            // The name is reserved before any bytes are copied, so it stays taken even if this
            // entry then fails.
            String entryName = getUniqueName(baseName, existingEntries);
            existingEntries.add(entryName);

            try (SecureFileInputStream in = new SecureFileInputStream(secureFile)) {
                zos.putNextEntry(new ZipEntry(entryName));
                in.transferTo(zos);
                zos.closeEntry();
            }
            return true;
        } catch (Exception e) {
            logger.error("Failed to add file to ZIP: ", e);
            return false;
        }
    }

    /**
     * No availability filter runs here beyond the check already done in saveIndividually; each
     * attachment is tried and counted on success.
     */
    private static void performIndividualSave(File targetDir, List<? extends AbstractAttachmentGenerated<?>> attachments) {
        try {
            // Case-insensitive so that names such as Photo.jpg and photo.JPG count as the same,
            // matching folders on case-insensitive file systems.
            Set<String> usedNames = new TreeSet<>(String.CASE_INSENSITIVE_ORDER);
            
            // Seeding with the folder's current entries makes getUniqueName avoid overwriting
            // files already there; a null listing leaves the set empty.
            if (targetDir.exists() && targetDir.isDirectory()) {
                String[] existingFiles = targetDir.list();
                if (existingFiles != null) {
                    usedNames.addAll(Arrays.asList(existingFiles));
                }
            }
            
            int[] count = {0};

            for (AbstractAttachmentGenerated<?> attachment : attachments) {
                if (saveAttachmentIndividually(targetDir, attachment, usedNames)) {
                    count[0]++;
                }
            }

            logger.info("Files saved successfully: " + count[0] + " file(s) to " + targetDir.getAbsolutePath());
            
            cacheDirectory(targetDir);
            
            ViewControllerHelper.smartUIUpdate(() -> {
                SaveSuccessModalController controller = new SaveSuccessModalController(count[0]);
                NCRegistry.getUIActionNC().postNotification(new ModalNotification(controller));
            });

        } catch (Exception e) {
            logger.error("Error saving files individually: " + e.getMessage(), e);
            showSaveError();
        }
    }

    /**
     * Same lookup and name rules as addAttachmentToZip, but a missing stored file returns false
     * without a log line.
     */
    private static boolean saveAttachmentIndividually(File targetDir, AbstractAttachmentGenerated<?> attachment, Set<String> usedNames) {
        try {
            Fyle fyle = DbManager.getInstance().getFyleDao().get(attachment.getFyleId());
            if (fyle == null || fyle.getFilePath() == null) {
                return false;
            }

            SecureFile secureFile = new SecureFile(FileApi.absolutePathFromRelative(fyle.getFilePath()));
            if (!secureFile.exists()) {
                return false;
            }

            String baseName = lastPathComponent(attachment.getFilename());
            if (baseName == null || baseName.isEmpty() || ".".equals(baseName) || "..".equals(baseName)) {
                logger.warning("Invalid attachment filename: " + attachment.getFilename());
                return false;
            }

            String filename = getUniqueName(baseName, usedNames);
            usedNames.add(filename);
            File outputFile = new File(targetDir, filename);
            // Resolves the output path canonically and refuses the write unless its parent is
            // exactly the canonical target folder.
            File outputParent = outputFile.getCanonicalFile().getParentFile();
            if (outputParent == null || !outputParent.equals(targetDir.getCanonicalFile())) {
                logger.warning("Attachment filename resolves outside target directory: " + attachment.getFilename());
                return false;
            }

            // FileOutputStream truncates any existing file, which is why the name was made unique
            // against the folder listing first.
            try (SecureFileInputStream in = new SecureFileInputStream(secureFile);
                 OutputStream out = new FileOutputStream(outputFile)) {
                in.transferTo(out);
            }
            return true;

        } catch (Exception e) {
            logger.error("Error saving file: ", e);
            return false;
        }
    }

    /**
     * Single-attachment save: the chooser offers a filter for the file's own extension, when one
     * exists, before an all-files filter, and the copy runs on a worker with a toast for either
     * outcome.
     */
    public static void save(AttachmentInfos attachmentInfos) {
        FileChooser fileChooser = new FileChooser();
        fileChooser.setTitle(ViewControllerHelper.getString("save_attachment_label"));
        
        String filename = attachmentInfos.getFilename();
        String extension = AttachmentUtils.getFileExtension(filename);
        
        // For an extension of pdf the filter reads PDF files with pattern *.pdf; no extension
        // gives only the all-files filter.
        if (extension != null && !extension.isEmpty()) {
            fileChooser.getExtensionFilters().add(
                new FileChooser.ExtensionFilter(extension.toUpperCase() + " files", "*." + extension)
            );
        }
        fileChooser.getExtensionFilters().add(
            new FileChooser.ExtensionFilter("All files", "*.*")
        );

        File dir = new File(AppRuntimeHelper.USER_HOME_DIR_ABSOLUTE_PATH);
        File downloads = new File(dir, "Downloads");
        if (downloads.exists()) {
            dir = downloads;
        }
        String previousFolderDir = ApplicationSettingsDatabaseCache.getInstance().get(ApplicationSetting.GlobalAppSettings.PREVIOUS_DOWNLOAD_DIRECTORY);
        if (previousFolderDir != null) {
            File previousFolder = new File(previousFolderDir);
            if (previousFolder.exists()) {
                dir = previousFolder;
            } else {
                // Delete the value in the database since it's not valid anymore
                ApplicationSettingsDatabaseCache.getInstance().set(ApplicationSetting.GlobalAppSettings.PREVIOUS_DOWNLOAD_DIRECTORY, null);
            }
        }
        fileChooser.setInitialDirectory(dir);
        fileChooser.setInitialFileName(attachmentInfos.getFilename());

        File file = fileChooser.showSaveDialog(ViewControllerHelper.MAIN_STAGE.getOwner());
        if (file == null)
            return;

        // Unlike the list saves, the folder is remembered before the copy runs, so it is kept even
        // if the copy fails.
        ApplicationSettingsDatabaseCache.getInstance().set(ApplicationSetting.GlobalAppSettings.PREVIOUS_DOWNLOAD_DIRECTORY, file.getParent());

        AsyncTaskExecutor.submitTask(() -> {
            Fyle fyle = DbManager.getInstance().getFyleDao().get(attachmentInfos.getFyleId());
            if (fyle == null || fyle.getFilePath() == null) {
                AttachmentUtils.logger.error("Error saving attachment: file not available");
                ViewControllerHelper.smartUIUpdate(() -> Toast.error(
                    ViewControllerHelper.getString("toast_attachment_save_failed_title"),
                    ViewControllerHelper.getString("toast_attachment_save_failed_message")
                ));
                return;
            }
            SecureFile secureInputFile = new SecureFile(FileApi.absolutePathFromRelative(fyle.getFilePath()));

            // Any exception while opening either stream or copying shows the failure toast; both
            // streams are closed by the try-with-resources.
            try (final SecureFileInputStream secureFileInputStream = new SecureFileInputStream(secureInputFile);
                 OutputStream outputStream = new FileOutputStream(file)) {

                secureFileInputStream.transferTo(outputStream);
                ViewControllerHelper.smartUIUpdate(() -> {
                    Toast.success(
                        ViewControllerHelper.getString("toast_attachment_saved_title"),
                        ViewControllerHelper.getString("toast_attachment_saved_message")
                    );
                });
            } catch (Exception e) {
                AttachmentUtils.logger.error("Error saving attachment", e);
                ViewControllerHelper.smartUIUpdate(() -> {
                    Toast.error(
                        ViewControllerHelper.getString("toast_attachment_save_failed_title"),
                        ViewControllerHelper.getString("toast_attachment_save_failed_message")
                    );
                });
            }
            // Runs after the copy block whatever its outcome; an IOException here is only logged.
            try {
                AttachmentUtils.createZoneIdentifier(file.getAbsolutePath());
            } catch (IOException e) {
                AttachmentUtils.logger.error("Error creating Zone.Identifier file", e);
            }
        });
    }

    /**
     * Cuts at whichever separator, / or \, comes last; with neither, lastIndexOf gives -1 and the
     * whole name is kept, so "a/b\c.txt" becomes "c.txt" and "dir/" becomes an empty string that
     * callers reject.
     */
    private static String lastPathComponent(String filename) {
        if (filename == null) {
            return null;
        }
        return filename.substring(Math.max(filename.lastIndexOf('/'), filename.lastIndexOf('\\')) + 1);
    }

    /**
     * Returns the name as is when free, else inserts " (n)" before the last dot with n counting
     * from 1: with photo.jpg and photo (1).jpg taken the result is photo (2).jpg. A leading dot is
     * not treated as an extension, so .env becomes .env (1). The caller must add the result to the
     * set itself.
     */
    private static String getUniqueName(String filename, Set<String> existing) {
        if (!existing.contains(filename)) {
            return filename;
        }
        
        int dotIndex = filename.lastIndexOf('.');
        String baseName = dotIndex > 0 ? filename.substring(0, dotIndex) : filename;
        String extension = dotIndex > 0 ? filename.substring(dotIndex) : "";
        
        int counter = 1;
        String newName;
        do {
            newName = baseName + " (" + counter + ")" + extension;
            counter++;
        } while (existing.contains(newName));
        
        return newName;
    }

    /**
     * Stores the absolute path only when the folder is non-null and exists, so a missing parent
     * leaves the remembered folder unchanged.
     */
    private static void cacheDirectory(File directory) {
        if (directory != null && directory.exists()) {
            ApplicationSettingsDatabaseCache.getInstance()
                .set(ApplicationSetting.GlobalAppSettings.PREVIOUS_DOWNLOAD_DIRECTORY, 
                     directory.getAbsolutePath());
        }
    }

    /**
     * Builds a danger-badged modal with a single default OK button that has no action attached,
     * then posts it to the UI action notification center.
     */
    public static void showSaveError() {
        ConfirmModalController modal = new ConfirmModalController(420);
        String title = ViewControllerHelper.getString("save_attachment_error_title");
        String desc = ViewControllerHelper.getString("save_attachment_error_label");
        List<ConfirmModalController.ConfirmationAction> actions = List.of(
            ConfirmModalController.ConfirmationAction.of(
                ViewControllerHelper.getString("modal.ok"),
                List.of( "c-button", "c-button--secondary-outline"),
                null
            ).asDefault()
        );
        Node icon = FxIcons.icon(FxIcons.BAN(), 22, 22);
        modal.configure(title, desc, icon, actions);
        modal.setBadgeKind(ConfirmModalController.BadgeKind.DANGER);
        NCRegistry.getUIActionNC().postNotification(ModalNotification.of(modal, false));
    }

    /**
     * Stops at the first attachment whose row, path or stored file is missing; any exception
     * during the lookup also counts as unavailable, and an empty list passes.
     */
    private static boolean areAllAttachmentsAvailable(List<? extends AbstractAttachmentGenerated<?>> attachments) {
        for (AbstractAttachmentGenerated<?> attachment : attachments) {
            try {
                Fyle fyle = DbManager.getInstance().getFyleDao().get(attachment.getFyleId());
                if (fyle == null || fyle.getFilePath() == null) {
                    return false;
                }
                SecureFile secureFile = new SecureFile(FileApi.absolutePathFromRelative(fyle.getFilePath()));
                if (!secureFile.exists()) {
                    return false;
                }
            } catch (Exception e) {
                return false;
            }
        }
        return true;
    }
}
