package com.dalrevex.clearmaster.data;

import com.dalrevex.common.bean.FileInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * What the file screens read of the last scans.
 */
public class FileRepository {
    private static final FileRepository INSTANCE = new FileRepository();

    public static FileRepository getInstance() {
        return INSTANCE;
    }

    /** A new copy of the last large-file scan, largest first (the caller may clear it). */
    @SuppressWarnings("unchecked")
    public List<FileInfo> getLargeFiles() {
        // The copy keeps a caller's clear off the list CleanRepository holds. The unchecked cast
        // means everything put under this kind must be FileInfo.
        return new ArrayList<>((List<FileInfo>) CleanRepository.getInstance().get(CleanCache.KIND_LARGE_FILE));
    }
}
