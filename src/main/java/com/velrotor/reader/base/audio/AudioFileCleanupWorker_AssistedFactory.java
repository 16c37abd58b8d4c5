package com.velrotor.reader.base.audio;

import d.l.b.b;

/**
 * Marker type binding AudioFileCleanupWorker to the generic factory interface b.
 */
public interface AudioFileCleanupWorker_AssistedFactory extends b<AudioFileCleanupWorker> {
}
