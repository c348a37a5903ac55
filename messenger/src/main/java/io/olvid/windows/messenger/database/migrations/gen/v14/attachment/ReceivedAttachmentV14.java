/*
 * Maps a received attachment to a database row through ORMLite, adding a download status and an
 * engine message identifier to the columns that AbstractAttachmentV14 already maps. The full
 * constructor hands the shared attachment values to the superclass and then sets the two new
 * fields. The status can change through its setter, while the identifier is only set at
 * construction. areContentTheSame builds on the superclass comparison, so two rows count as the
 * same content only when every inherited field and both new fields match.
 */
package io.olvid.windows.messenger.database.migrations.gen.v14.attachment;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;

import io.olvid.windows.messenger.database.dao.common.gen.Column;
import io.olvid.windows.messenger.database.migrations.gen.v14.DiscussionV14;
import io.olvid.windows.messenger.database.migrations.gen.v14.FyleV14;
import io.olvid.windows.messenger.database.migrations.gen.v14.OwnedIdentityV14;
import io.olvid.windows.messenger.database.tables.Table;
import io.olvid.windows.messenger.fx.misc.IComparable;

import java.util.Arrays;

public abstract class ReceivedAttachmentV14<T extends ReceivedAttachmentV14<T>> extends AbstractAttachmentV14<T> implements Table {
  public enum Status implements IComparable<Status> {
    DOWNLOADABLE, DOWNLOADING, COMPLETE, DOWNLOAD_FAILED, UNTRANSFERRED
  }
  // region column names and columns
  private static final String                            STATUS_NAME                     = "status";
  public static final  Column.ObjectColumn<ReceivedAttachmentV14<?>, Status> STATUS                         = new Column.ObjectColumn<>(STATUS_NAME, false);
  private static final String                            ENGINE_MESSAGE_IDENTIFIER_NAME  = "engine_message_identifier";
  public static final  Column.ObjectColumn<ReceivedAttachmentV14<?>, byte[]> ENGINE_MESSAGE_IDENTIFIER = new Column.ObjectColumn<>(ENGINE_MESSAGE_IDENTIFIER_NAME, false);
  // endregion

  @DatabaseField(columnName = STATUS_NAME, canBeNull = false, dataType = DataType.ENUM_NAME)
  protected Status status;

  /**
   * BYTE_ARRAY stores the raw bytes, and canBeNull = false makes the column NOT NULL, so a row
   * needs an identifier before it can be written.
   */
  @DatabaseField(columnName = ENGINE_MESSAGE_IDENTIFIER_NAME, canBeNull = false, dataType = DataType.BYTE_ARRAY)
  protected byte[] engineMessageIdentifier;

  /**
   * ORMLite needs a no-argument constructor to build an instance before it fills the annotated
   * fields from a row.
   */
  public ReceivedAttachmentV14() {
  }

  protected ReceivedAttachmentV14(long genId) {
    super(genId);
  }

  protected ReceivedAttachmentV14(long genId,
                                  FyleV14 fyle,
                                  OwnedIdentityV14 ownedIdentity,
                                  DiscussionV14 discussion,
                                  long size,
                                  String filename,
                                  String mimeType,
                                  String thumbnailPath,
                                  boolean thumbnailComputationFailed,
                                  int idx,
                                  Status status,
                                  byte[] engineMessageIdentifier
  ) {
    super(genId,
            fyle,
            ownedIdentity,
            discussion,
            size,
            filename,
            mimeType,
            thumbnailPath,
            thumbnailComputationFailed,
            idx
    );
    // The superclass call must come first, so these two fields are set only after every shared
    // attachment field is in place.
    this.status = status;
    this.engineMessageIdentifier = engineMessageIdentifier;
  }

  /* region getters and setters */
  public Status getStatus() {
    return status;
  }

  public void setStatus(Status status) {
    this.status = status;
  }

  /**
   * Returns the stored array itself, so a caller that changes its bytes changes this entity too.
   */
  public byte[] getEngineMessageIdentifier() {
    return engineMessageIdentifier;
  }
  /* endregion */

  @Override
  public String toString() {
    return String.format("ReceivedAttachment[%s]", getItemId());
  }

  @Override
  public boolean areContentTheSame(Object obj) {
    // Content is compared only after equals accepts the object, which stops the cast below from
    // reaching an unrelated row.
    if (!this.equals(obj)) {
      return false;
    }
    T casted = getClazz().cast(obj);
    // Status is an enum, so == is enough for it, but the identifier is compared with Arrays.equals
    // by content: two separate arrays holding {1, 2} match here even though == on them would be
    // false.
    return super.areContentTheSame(obj)
            && status == casted.status
            && Arrays.equals(engineMessageIdentifier, casted.engineMessageIdentifier);
  }
}
