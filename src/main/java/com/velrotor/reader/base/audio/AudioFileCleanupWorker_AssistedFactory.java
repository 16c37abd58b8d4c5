package com.velrotor.reader.base.audio;

import androidx.hilt.work.WorkerAssistedFactory;

/**
 * Marker type binding AudioFileCleanupWorker to the generic factory interface WorkerAssistedFactory.
 */
public interface AudioFileCleanupWorker_AssistedFactory extends WorkerAssistedFactory<AudioFileCleanupWorker> {
}
