/*
 * Holds one continue-watching dismissal: the group key of the hidden item and the time it was
 * dismissed, in epoch milliseconds.
 */
package com.lorlatia.voltratv.history;

import androidx.annotation.NonNull;

public final class ContinueDismissalEntity {
    @NonNull
    public final String groupKey;

    public final long dismissedAt;

    public ContinueDismissalEntity(@NonNull String groupKey, long dismissedAt) {
        this.groupKey = groupKey;
        this.dismissedAt = dismissedAt;
    }
}
