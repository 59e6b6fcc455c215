/*
 * Counters filled by EntityMerger.merge: rows written per group plus items walked.
 */
package com.cyvotia.app471836.orm;

public final class MergeResult {

    public int created;
    public int updated;
    public int deleted;
    public int processed;
}
