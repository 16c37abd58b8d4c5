/*
 * Moves a folder's files into another folder, keeping their relative paths, and sends a local
 * broadcast after each file with the count moved so far and the total. moveFiles clears successful
 * at the start and sets it only once every file has moved. So after a move that threw,
 * isSuccessful is false.
 */
package com.velrotor.reader.utilities

import android.content.Intent
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.velrotor.reader.base.ContextHolder
import java.io.File
import java.io.IOException

/**
 * Moves the app's stored files (downloaded issues, images ...) from one storage folder to
 * another, keeping their relative names, and reports each moved file as local broadcast
 * "com.velrotor.reader.file.moved.action" (long extras com.velrotor.reader.moved_files and
 * com.velrotor.reader.total_files).
 */
class RenameAndMoveFiles {

    private var successful = false

    fun isSuccessful(): Boolean = successful

    /** Moves every file under [source] to the same place under [target]; throws when one can't be moved. */
    fun moveFiles(source: File, target: File) {
        successful = false
        // The list is built up front so the total is known before the first move; empty folders
        // are not listed and stay behind.
        val files = source.walkTopDown().filter { it.isFile }.toList()
        val broadcaster = LocalBroadcastManager.getInstance(ContextHolder.getInstance().context)
        files.forEachIndexed { index, file ->
            val moved = File(target, file.relativeTo(source).path)
            moved.parentFile?.mkdirs()
            if (!file.renameTo(moved)) {
                // renameTo fails, for example, across storage volumes. The file is then copied,
                // replacing any existing target, and the original is deleted.
                file.copyTo(moved, overwrite = true)
                if (!file.delete()) {
                    throw IOException("Cannot remove $file")
                }
            }
            broadcaster.sendBroadcast(
                Intent("com.velrotor.reader.file.moved.action")
                    .putExtra("com.velrotor.reader.moved_files", (index + 1).toLong())
                    .putExtra("com.velrotor.reader.total_files", files.size.toLong())
            )
        }
        successful = true
    }
}
