package com.lanlatix.cwwebsite.audio

import android.content.Context
import androidx.work.Worker
import androidx.work.WorkerParameters
import timber.log.Timber

/**
 * Queued by [MusicService] as it enters the foreground on API 31 and above, while the network is
 * connected. The playing itself is the service's; the work only marks that moment.
 */
class MusicWorker(context: Context, params: WorkerParameters) : Worker(context, params) {

    override fun doWork(): Result {
        Timber.d("MusicWorker doWork, tags = $tags")
        // Always succeeds, so WorkManager never retries it; the tags only reach the log.
        return Result.success()
    }
}
