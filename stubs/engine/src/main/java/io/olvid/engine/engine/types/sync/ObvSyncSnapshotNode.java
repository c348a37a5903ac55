/*
 * Stand-in for the engine library's snapshot node: a piece of state (here the app's) that can be
 * compared with the same piece from another device.
 */
package io.olvid.engine.engine.types.sync;

import java.util.List;

public interface ObvSyncSnapshotNode {
    boolean areContentsTheSame(ObvSyncSnapshotNode otherSnapshotNode);

    List<ObvSyncDiff> computeDiff(ObvSyncSnapshotNode otherSnapshotNode) throws Exception;
}
