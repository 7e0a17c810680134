/*
 * Immutable record pairing a continue-watching group key with an authoritative flag and a client
 * update time, read and written through the dismissal-mutation methods of QuavatecDao.
 */
package com.lorlatia.voltratv.history;

import androidx.annotation.NonNull;

public final class ContinueDismissalMutationEntity {
    @NonNull
    public final String groupKey;

    public final boolean authoritative;

    public final long clientUpdatedAt;

    public ContinueDismissalMutationEntity(
            @NonNull String groupKey,
            boolean authoritative,
            long clientUpdatedAt
    ) {
        this.groupKey = groupKey;
        this.authoritative = authoritative;
        this.clientUpdatedAt = clientUpdatedAt;
    }
}
