/*
 * Shows a splash screen that fades in and enlarges two views while a worker thread checks storage
 * read permission and loads images. It then opens CLevelSelectActivity and finishes. The
 * main-thread animation listener and the worker each set their own flag under the activity's lock,
 * and whichever finishes second navigates. Server config and ads are set up on the main thread
 * before the worker starts. If read permission is missing, the worker asks for read and write
 * access instead, and onRequestPermissionsResult takes over.
 */
package welnonix.sandboxpixel.colorbynumberpk.welnonixActivity

import android.Manifest
import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.os.Handler
import android.support.v4.app.ActivityCompat
import android.support.v7.app.AppCompatActivity
import android.view.View
import android.view.animation.AccelerateDecelerateInterpolator

import com.google.android.gms.ads.MobileAds

import welnonix.sandboxpixel.colorbynumberscute.welnonixActivity.CLevelSelectActivity
import welnonix.sandboxpixel.colorbynumberscute.welnonixAds.CAdmobPop
import welnonix.sandboxpixel.colorbynumberscute.welnonixAds.CServerConfig
import welnonix.sandboxpixel.colorbynumberscute.welnonixTools.CTool
import welnonix.sandboxpixel.colorbynumberscute.R

class CLoadingActivity : AppCompatActivity() {

    /**
     * Delay in milliseconds for the runnables posted in onRequestPermissionsResult; 2500 is 500 ms
     * longer than the 2000 ms intro.
     */
    private var mTimeAnimation: Long = 2500

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Created on the main thread, so its delayed runnables run there;
        // onRequestPermissionsResult uses it with !!, so onCreate must have run first.
        handler = Handler()
        setContentView(R.layout.activity_loading_layout)

        // Animates from the layout's alpha to fully opaque and to 120% size over mDuration; the
        // animator starts by itself on the next frame.
        findViewById<View>(R.id.iv).animate()
            .alpha(1f)
            .scaleY(1.2f)
            .scaleX(1.2f)
            .setDuration(mDuration)
            .interpolator = AccelerateDecelerateInterpolator()

        // Same values as iv, but only this animator gets the completion listener, so its end marks
        // the end of the intro.
        findViewById<View>(R.id.tv).animate()
            .alpha(1f)
            .scaleY(1.2f)
            .scaleX(1.2f)
            .setDuration(mDuration)
            .interpolator = AccelerateDecelerateInterpolator()

        // The next screen opens once both the intro animation and the image loading are done
        findViewById<View>(R.id.tv).animate().setListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                // Takes the same monitor as the worker thread, so the two check-and-set blocks
                // cannot interleave.
                synchronized(this@CLoadingActivity) {
                    isAnimationDone = true
                    if (isLoadDone) {
                        // Both flags are cleared under the activity's lock before navigating, so
                        // the background thread does not open the level screen a second time.
                        isLoadDone = false
                        isAnimationDone = false
                        startActivity(Intent(this@CLoadingActivity, CLevelSelectActivity::class.java))
                        finish()
                    }
                }
            }
        })
        // CAdmobPop is constructed with this activity before its static loadInterstitial is
        // called.
        CServerConfig(this)
        MobileAds.initialize(this, getString(R.string.admob_reward_id))
        CAdmobPop(this)
        CAdmobPop.loadInterstitial()
        // Image loading runs off the main thread.
        Thread(object : Runnable {
            public override fun run() {
                // Only read permission is checked. When it is missing, isLoadDone stays false, so
                // the animation end never navigates on its own.
                if (ActivityCompat.checkSelfPermission(
                        this@CLoadingActivity,
                        Manifest.permission.READ_EXTERNAL_STORAGE
                    ) == PackageManager.PERMISSION_GRANTED
                ) {
                    // Runs before the lock is taken, so a long load does not block the animation
                    // listener on the main thread.
                    CTool.loadImages(this@CLoadingActivity, 0)
                    synchronized(this@CLoadingActivity) {
                        isLoadDone = true
                        if (isAnimationDone) {
                            isLoadDone = false
                            isAnimationDone = false
                            startActivity(
                                Intent(
                                    this@CLoadingActivity,
                                    CLevelSelectActivity::class.java
                                )
                            )
                            finish()
                        }
                    }
                } else {
                    // Request code 1110 must match the check in onRequestPermissionsResult, where
                    // the answer arrives.
                    ActivityCompat.requestPermissions(
                        this@CLoadingActivity,
                        arrayOf(
                            Manifest.permission.READ_EXTERNAL_STORAGE,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE
                        ),
                        1110
                    )
                }
            }
        })

            .start();
    }

    /**
     * Any denied entry shows a toast and recreates the activity after 2500 ms, which runs
     * onCreate and its permission check again. If every entry is granted, or the array is empty,
     * images are loaded and the level screen opens after the same delay.
     */
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        // Other request codes go straight to the super call.
        if (requestCode == 1110) {
            var i: Int = 0
            while (true) {
                if (i < grantResults.size) {
                    // Example: [GRANTED, DENIED] passes index 0, then stops at index 1. It shows
                    // the toast and schedules recreate, and the return also skips the super call.
                    if (grantResults.get(i) == PackageManager.PERMISSION_DENIED) {
                        CTool.toast(this, getString(R.string.drawer_open))
                        handler!!.postDelayed(object : Runnable {
                            public override fun run() {
                                this@CLoadingActivity.recreate()
                            }
                        }, mTimeAnimation)
                        return
                    }
                    i += 1
                } else {
                    // Reached only after every index passes, or at once for an empty array, where
                    // 0 < 0 fails.
                    handler!!.postDelayed(object : Runnable {
                        public override fun run() {
                            // Images load off the main thread, as in onCreate.
                            Thread(Runnable {
                                // This path ignores both flags: it loads and navigates once the
                                // delay ends, whatever state the animation is in.
                                CTool.loadImages(this@CLoadingActivity, 0)
                                startActivity(
                                    Intent(
                                        this@CLoadingActivity,
                                        CLevelSelectActivity::class.java
                                    )
                                )
                                finish()
                            }).start()
                        }
                    }, mTimeAnimation)
                    break
                }
            }
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    /**
     * Stays null until onCreate assigns it.
     */
    private var handler: Handler? = null

    /**
     * Written only inside blocks synchronized on the activity; whichever side navigates resets
     * both flags to false.
     */
    private var isAnimationDone = false
    private var isLoadDone = false

    /**
     * Length of both intro animations, in milliseconds.
     */
    private var mDuration: Long = 2000
}
