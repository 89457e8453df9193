/*
 * Runs one coloring session for a single pixel picture chosen by the "path" intent extra, which
 * indexes the app's loaded image list. onCreate validates that index, loads the picture's
 * timelapse data, applies the saved effect and sound settings to gamingView, and builds a
 * horizontal palette from gamingView.listPixel. After that, gamingView reports back through
 * callbacks (onColorSelect, onCompleteColor, onUpdateAlpha, onUpdateFillCount) that keep the
 * palette, fill counter and fading buttons in step. Preferences in mPrefs are shared with the two
 * inner dialogs. onPause saves the drawing, and the banner AdView follows the activity's pause,
 * resume and destroy calls.
 */
package welnonix.sandboxpixel.colorbynumberscute.welnonixActivity

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.os.Bundle
import android.support.v4.view.ViewPager
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.LinearLayoutManager
import android.view.LayoutInflater
import android.view.Menu
import android.view.View
import android.view.Window
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.TextView

import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.reward.RewardItem
import com.google.android.gms.ads.reward.RewardedVideoAdListener
import com.rd.PageIndicatorView

import welnonix.sandboxpixel.colorbynumberscute.R
import welnonix.sandboxpixel.colorbynumberscute.adapter.recycleViewAdapter.CColorAdapter
import welnonix.sandboxpixel.colorbynumberscute.adapter.recycleViewAdapter.viewpagerAdapter.CTutorPagerAdapter
import welnonix.sandboxpixel.colorbynumberscute.welnonixAds.CAdmobPop
import welnonix.sandboxpixel.colorbynumberscute.welnonixAds.CServerConfig
import welnonix.sandboxpixel.colorbynumberscute.welnonixCustomView.CGamingView
import welnonix.sandboxpixel.colorbynumberscute.welnonixExtension.WelnoNixApp
import welnonix.sandboxpixel.colorbynumberscute.welnonixUtil.CColorMapIO
import welnonix.sandboxpixel.colorbynumberscute.welnonixUtil.CColorPixer
import welnonix.sandboxpixel.colorbynumberscute.welnonixTools.CTool

import hotchemi.android.rate.AppRate

import kotlinx.android.synthetic.main.gaming_activity.*

class CGameActivity : AppCompatActivity(), CGamingView.OnDropperCallBack,
        CColorAdapter.ItemClickListener {

    // Palette adapter created once in onCreate; the callbacks dereference it with !!, so they rely
    // on onCreate having reached that point first.
    private var adapterC: CColorAdapter? = null

    // Decides whether the zoom button zooms in or out next; onUpdateAlpha also overwrites it, so
    // gestures inside gamingView can change which way the button acts.
    private var isZoom = false

    // Millisecond timestamp read only in onResume; while it is 0 the rating check there is
    // skipped.
    private var detaTime: Long = 0

    // Private preferences holding "effect", "tutorial" and "sound_config"; the dialogs write to
    // the same instance.
    private lateinit var mPrefs: SharedPreferences
    private lateinit var listPixerC: List<CColorPixer>
    private var adView: AdView? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The extra defaults to true, so an interstitial shows unless the caller passes false; a
        // reload is attempted only when none is shown and the last load failed.
        val show_pop = intent.getBooleanExtra("rewarded", true)

        if (show_pop && CAdmobPop.isInterstitialAdLoaded()){
            CAdmobPop.showInterstitial()
        }else if (CAdmobPop.isLastFailed()){
            CAdmobPop.loadInterstitial()
        }

        setContentView(R.layout.gaming_activity)

        val dataPath = intent.getIntExtra("path", 0)
        // The index must fall inside a non-empty image list; otherwise the loading screen is
        // opened, and finish() only schedules the close, so the code below still runs with the
        // same dataPath.
        if (WelnoNixApp.getInstance(this).cPixerImgs != null
                && WelnoNixApp.getInstance(this).cPixerImgs.size != 0
                && dataPath < WelnoNixApp.getInstance(this).cPixerImgs.size) {
            // Cleared before loading so entries from a previously opened picture are not kept with
            // the new one's.
            WelnoNixApp.getInstance(this).sTimeLapseArr.clear()
            CColorMapIO.loadTimelapseArr(this, WelnoNixApp.getInstance(this).cPixerImgs[dataPath].path)
        } else {
            val intent = Intent(this, CLoadingActivity::class.java)
            this.startActivity(intent)
            finish()
        }

        mPrefs = this.getSharedPreferences("welnonix.sandboxpixel.colorbynumberpk", Context.MODE_PRIVATE)
        // The default "boom_color" is the same key EffectDialog stores for its first entry.
        val c_effect = mPrefs.getString("effect", "boom_color")
        gamingView.updateEffect(c_effect)

        gamingView.init(dataPath, this)
        /**
         * TUTORIAL
         */
        val show_tutorial = mPrefs.getBoolean("tutorial", true)

        if (show_tutorial) {
            val dialog = TutorialDialog()
            dialog.showDialog(this)
        }

        val sound_config = mPrefs.getBoolean("sound_config", true)
        gamingView.setSoundConfig(sound_config)


        // Palette positions are the indices later passed to gamingView.selectColor, so the adapter
        // must keep the list order unchanged.
        listPixerC = gamingView.listPixel
        adapterC = CColorAdapter(this, listPixerC)
        val layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        adapterC!!.setClickListener(this)
        draw_tool.layoutManager = layoutManager
        draw_tool.adapter = adapterC

        // By this point adapterC is set, which matters because callbacks such as onColorSelect use
        // it with !!.
        gamingView.initPxerInfo()

        zoom_view.setOnClickListener {
            if (!isZoom){
                gamingView.zoomIn()
                isZoom = true
            }else{
                gamingView.zoomOut()
                isZoom = false
            }
        }

        effect_center.setOnClickListener {
            EffectDialog().showDialog(this@CGameActivity)
        }

        if (sound_config){
            volume_view.setImageResource(R.drawable.ic_volume_on)
        }else{
            volume_view.setImageResource(R.drawable.ic_volume_off)
        }

        volume_view.setOnClickListener {
            val sound = mPrefs.getBoolean("sound_config", true)
            // commit() writes synchronously, so the next click reads the value just toggled.
            mPrefs.edit().putBoolean("sound_config", !sound).commit()
            gamingView.setSoundConfig(!sound)

            // sound is the old value, so the icon shows the new state: sound was on, so it is now
            // off.
            if (sound){
                volume_view.setImageResource(R.drawable.ic_volume_off)
            }else{
                volume_view.setImageResource(R.drawable.ic_volume_on)
            }
        }

        back.setOnClickListener { finish() }
        checkbox.setOnClickListener {
            gamingView.showTimelapse()
        }
        System.gc()
        /**
         * Banner Ads
         */
        val adContainer: LinearLayout = findViewById(R.id.ad_container)
        if (adContainer != null) {
            adView = AdView(this)
            // The AdView is always created, but a banner is requested only when the server config
            // enables ads; it is attached on load and only if it has no parent yet, so repeated
            // loads do not add it twice.
            if (CServerConfig.getConfigsIsOnAds()) {
                adView!!.adUnitId = getString(R.string.admob_banner_id_game)
                adView!!.adSize = AdSize.SMART_BANNER
                adView!!.setAdListener(object : AdListener() {
                    override fun onAdLoaded() {
                        super.onAdLoaded()
                        if (adView!!.getParent() == null) {
                            adContainer.addView(adView)
                        }
                    }
                })
                adView!!.loadAd(AdRequest.Builder().build())
            }
        }
        /**
         * FILL TOOL
         */
        fill_tool_view.setOnClickListener {
            // 0: the fill could not be applied, -1: no fills left
            val number = gamingView.fill()
            // On -1 a rewarded video is offered; only a completed reward grants more fills, and
            // every other ad event is ignored.
            if (number == 0){
                CTool.showDialog(this, "Alert!", getString(R.string.fill_tool_error))

            }else if (number == -1){
                CTool.showDialogRewardedVideoAd(this, 2, object : RewardedVideoAdListener{
                    override fun onRewardedVideoAdLoaded() {
                    }

                    override fun onRewardedVideoAdOpened() {
                    }

                    override fun onRewardedVideoStarted() {
                    }

                    override fun onRewardedVideoAdClosed() {
                    }

                    override fun onRewarded(rewardItem: RewardItem) {
                        // Adds fills to gamingView, which is then expected to report the new total
                        // through onUpdateFillCount.
                        gamingView.addMoreFillCount()
                        CTool.showDialog(this@CGameActivity, "Alert!", getString(R.string.complete_rewarded_add_fill))
                    }

                    override fun onRewardedVideoAdLeftApplication() {
                    }

                    override fun onRewardedVideoAdFailedToLoad(errorCode: Int) {
                    }

                })

            }
        }
    }

    override fun onColorDropped(newColor: Int) {

    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_activity_drawing, menu)
        return super.onCreateOptionsMenu(menu)
    }

    // The clicked palette position becomes the selected color index, and invalidate() forces the
    // canvas to redraw with it.
    override fun onItemClick(view: View?, position: Int) {
        gamingView.selectColor(position)
        gamingView.invalidate()
    }

    // Marks that palette entry as finished so the adapter can show it as complete.
    override fun onCompleteColor(position: Int) {
        adapterC!!.addCompletePosition(position)
    }


    // Alpha at or below 0.5 counts as zoomed: for example, 0.4 sets isZoom true, so the next
    // button click zooms out, while 0.8 sets it false; back and checkbox fade with the same alpha.
    override fun onUpdateAlpha(alpha: Float) {
        isZoom = alpha <= 0.5f
        back.setAlpha(alpha)
        checkbox.setAlpha(alpha)
    }

    // Releases the banner before the activity goes away.
    override fun onDestroy() {
        if (adView != null) {
            adView!!.destroy()
        }
        super.onDestroy()
    }

    override fun onPause() {
        if (adView != null) {
            adView!!.pause()
        }
        // Progress is saved on every pause, so leaving the screen or switching apps keeps the
        // current coloring.
        gamingView.save(true)
        CServerConfig.onPause()
        super.onPause()
    }

    override fun onResume() {
        if (adView != null) {
            adView!!.resume()
        }
        CServerConfig.onResume()
        // The window is 6 * 1000 + 500 = 6500 ms: resuming within 6.5 s of detaTime clears the
        // rating agreement flag, and detaTime is reset so this happens once.
        if (detaTime > 0 && System.currentTimeMillis() - detaTime < (6 * 1000 + 500).toLong()) {
            AppRate.with(this).clearAgreeShowDialog()
            detaTime = 0
        }

        if (gamingView != null) {
            gamingView.onResume()
        }

        super.onResume()
    }

    // The same index selects the palette entry and scrolls it into view, so a color picked inside
    // the canvas also becomes visible in the list.
    override fun onColorSelect(color: Int) {
        adapterC!!.setSelectedPos(color)
        draw_tool.scrollToPosition(color)
    }

    override fun onUpdateFillCount(count: Int) {
        fill_tool_view.setFillCount(count)
    }

    // Single-choice list that maps each of four labels to an effect key, saves it and applies it
    // to gamingView right away.
    inner class EffectDialog {

        private lateinit var mEffectAdapter: ArrayAdapter<String>

        private lateinit var mEffectList: ListView

        fun showDialog(context: Context) {
            val dialog = Dialog(context)
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
            dialog.setCancelable(true)
            dialog.setContentView(R.layout.effect_layout)

            mEffectList = dialog.findViewById(R.id.effect_list)

            val effects = arrayOf("Boom color", "Rainbow", "Leaf effect","No effect")


            mEffectAdapter = ArrayAdapter(this@CGameActivity, android.R.layout.simple_list_item_1, effects)
            mEffectList.adapter = mEffectAdapter

            mEffectList.onItemClickListener = AdapterView.OnItemClickListener { parent, view, i, id ->
                var n_effect = "boom_color"
                // The row index picks the key, for example tapping "Rainbow" (i = 1) stores
                // "rain_bow"; any other index keeps the "boom_color" default.
                when (i) {
                    0 -> n_effect = "boom_color"
                    1 -> n_effect = "rain_bow"
                    2 -> n_effect = "grass"
                    3 -> n_effect = "no_effect"
                }
                // Saved so that the next onCreate reads the same effect, then applied immediately
                // so the current session changes without a restart.
                mPrefs.edit().putString("effect", n_effect).commit()
                gamingView.updateEffect(n_effect)

                // Closes the dialog after a single choice.
                dialog.cancel()
            }

            dialog.setCancelable(true)
            dialog.show()

        }
    }

    // Two-page swipeable tutorial shown on first use; it can only be closed with Done, which
    // stores tutorial=false so onCreate stops showing it.
    inner class TutorialDialog {
        internal lateinit var adapterC: CTutorPagerAdapter
        internal lateinit var pager: ViewPager
        fun showDialog(context: Context) {
            val dialog = Dialog(context)
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
            dialog.setCancelable(true)
            dialog.setContentView(R.layout.dlog_tutorial)

            pager = dialog.findViewById(R.id.viewpager)

            val done = dialog.findViewById<TextView>(R.id.done)

            done.setOnClickListener {
                mPrefs.edit().putBoolean("tutorial", false).commit()
                dialog.dismiss()
            }

            // Inflated without a parent; the pager adapter adds the views to the ViewPager itself.
            val item1 = LayoutInflater.from(this@CGameActivity).inflate(R.layout.welnonix_item_layout, null) as LinearLayout
            val img1 = item1.findViewById<ImageView>(R.id.tutorial_image)
            val t1 = item1.findViewById<TextView>(R.id.tutorial_text)
            img1.setImageDrawable(getResources().getDrawable(R.drawable.welnonix_tutorial_zoom))
            t1.setText(R.string.tutorial_zoom_txt)

            val item2 = LayoutInflater.from(this@CGameActivity).inflate(R.layout.welnonix_item_layout, null) as LinearLayout
            val img2 = item2.findViewById<ImageView>(R.id.tutorial_image)
            val t2 = item2.findViewById<TextView>(R.id.tutorial_text)
            img2.setImageDrawable(getResources().getDrawable(R.drawable.welnonix_tutorial_slide))
            t2.setText(R.string.tutorial_slide_txt)

            val views = ArrayList<LinearLayout>()
            views.add(item1)
            views.add(item2)

            adapterC = CTutorPagerAdapter(views)
            pager.adapter = adapterC

            // Binds the dots to the pager so they follow the current page.
            val pageIndicatorView: PageIndicatorView = dialog.findViewById(R.id.pageIndicatorView)
            pageIndicatorView.setViewPager(pager);

            // Overrides the earlier setCancelable(true), so back presses and outside taps do not
            // close the tutorial.
            dialog.setCancelable(false)
            dialog.show()
        }
    }
}
