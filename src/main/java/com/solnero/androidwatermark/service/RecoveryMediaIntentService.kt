/*
 * Runs the media import on an IntentService worker thread. Every intent it handles, whatever its
 * action, ends by importing videos and then images into the database. On Android O and later it
 * makes itself a foreground service as soon as it is created, using a low-importance channel.
 */
package com.solnero.androidwatermark.service

import android.app.IntentService
import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Intent
import android.os.Build
import com.solnero.androidwatermark.media.LocalMediaRepository

class RecoveryMediaIntentService :
    IntentService("RecoveryMediaIntentService") {

    /**
     * Created lazily, on first use inside onHandleIntent, when the service already has a usable
     * Context.
     */
    private val mediaRepository: LocalMediaRepository by lazy {
        LocalMediaRepository(this)
    }


    private fun handleAction(param1: String, param2: String) {
        TODO("Handle action Foo")
    }


    override fun onCreate() {
        super.onCreate()
        // From Android O, a service started with startForegroundService must call startForeground
        // soon after starting, and the notification needs an existing channel.
        if (Build.VERSION.SDK_INT >=Build.VERSION_CODES.O){
            val channel = NotificationChannel("FindMedia", packageName, NotificationManager.IMPORTANCE_LOW)
            val manager = getSystemService(NOTIFICATION_SERVICE) as NotificationManager
            manager.createNotificationChannel(channel)
            val notification = Notification.Builder(this,"FindMedia").build()
            startForeground(100,notification)
        }
    }

    /**
     * IntentService calls this on one worker thread, one intent at a time, and a null intent still
     * reaches the import below.
     */
    override fun onHandleIntent(intent: Intent?) {
        when (intent?.action) {
            ACTION_FOO -> {
                val param1 = intent.getStringExtra(EXTRA_PARAM1)
                val param2 = intent.getStringExtra(EXTRA_PARAM2)
                if (param1 != null && param2 != null) {
                    handleAction(param1, param2)
                }
            }
            ACTION_BAZ -> {
                val param1 = intent.getStringExtra(EXTRA_PARAM1)
                val param2 = intent.getStringExtra(EXTRA_PARAM2)
                if (param1 != null && param2 != null) {
                    handleAction(param1, param2)
                }
            }
        }
        // Videos are imported before images, and both run after any action handling.
        mediaRepository.importVideos()
        mediaRepository.importImages()
    }

    companion object {
        private const val ACTION_FOO = "com.solnero.androidwatermark.service.action.FOO"
        private const val ACTION_BAZ = "com.solnero.androidwatermark.service.action.BAZ"
        private const val EXTRA_PARAM1 = "com.solnero.androidwatermark.service.extra.PARAM1"
        private const val EXTRA_PARAM2 = "com.solnero.androidwatermark.service.extra.PARAM2"
    }
}
