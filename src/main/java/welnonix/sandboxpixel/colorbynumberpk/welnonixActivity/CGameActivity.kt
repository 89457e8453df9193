/*
 * Runs the color-by-number game screen. It checks the image index from the intent against the
 * app's loaded image list, loads that image's timelapse record and hands the index to the gaming
 * view, whose palette list fills a horizontal strip. A private SharedPreferences file stores the
 * chosen effect, the sound toggle and whether the tutorial is done, and the dialogs write back to
 * the same keys. The activity receives callbacks from both the gaming view and the palette adapter
 * and keeps the two in step. Ads appear as an interstitial on entry, a banner, and a rewarded
 * video that grants more fills.
 */
package welnonix.sandboxpixel.colorbynumberpk.welnonixActivity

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

import welnonix.sandboxpixel.colorbynumberscute.adapter.recycleViewAdapter.CColorAdapter
import welnonix.sandboxpixel.colorbynumberscute.adapter.recycleViewAdapter.viewpagerAdapter.CTutorPagerAdapter
import welnonix.sandboxpixel.colorbynumberscute.welnonixAds.CAdmobPop
import welnonix.sandboxpixel.colorbynumberscute.welnonixAds.CServerConfig
import welnonix.sandboxpixel.colorbynumberscute.welnonixCustomView.CGamingView
import welnonix.sandboxpixel.colorbynumberscute.welnonixExtension.WelnoNixApp
import welnonix.sandboxpixel.colorbynumberscute.welnonixUtil.CColorMapIO
import welnonix.sandboxpixel.colorbynumberscute.welnonixUtil.CColorPixer
import welnonix.sandboxpixel.colorbynumberscute.welnonixTools.CTool
import welnonix.sandboxpixel.colorbynumberscute.R

import hotchemi.android.rate.AppRate

import kotlinx.android.synthetic.main.gaming_activity.*

class CGameActivity : AppCompatActivity(), CGamingView.OnDropperCallBack, CColorAdapter.ItemClickListener {
    // Palette entries taken from the gaming view's listPixel and passed straight to the palette
    // adapter.
    private lateinit var listPixerC: List<CColorPixer>
    private lateinit var adapterC: CColorAdapter
    // Banner created in onCreate; onPause, onResume and onDestroy forward to its pause, resume and
    // destroy.
    private lateinit var adView: AdView
    // Millisecond timestamp checked in onResume: if it is positive and fewer than 6500 ms have
    // passed, the rate-dialog agreement is cleared and it is reset to 0, e.g. set at 10000 and
    // resumed at 15000 gives 5000 < 6500.
    private var detaTime: Long = 0L

    // Set by the zoom button and also overwritten by onUpdateAlpha, so the next button tap does
    // the opposite of the view's current state.
    private var isZoom: Boolean = false
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The extra defaults to true, so a caller must pass false to skip the interstitial; when
        // none is ready and the last load failed, a reload starts instead.
        val show_pop = intent.getBooleanExtra("rewarded", true)
        if(show_pop && CAdmobPop.isInterstitialAdLoaded()) {
            CAdmobPop.showInterstitial()
        } else if (CAdmobPop.isLastFailed()) {
            CAdmobPop.loadInterstitial()
        }

        setContentView(R.layout.gaming_activity)

        // An index equal to or past the list size, or a missing or empty list, sends the user to
        // the loading screen and finishes this activity.
        val index = intent.getIntExtra("path", 0)
        if(WelnoNixApp.getInstance(this).cPixerImgs == null
            || WelnoNixApp.getInstance(this).cPixerImgs!!.size == 0
            || index >= WelnoNixApp.getInstance(this).cPixerImgs!!.size) {
            val intent = Intent(this, CLoadingActivity::class.java)
            startActivity(intent);
            finish()
        } else {
            // The shared timelapse array is emptied first so steps from a previously opened image
            // are not mixed with this image's record.
            WelnoNixApp.getInstance(this).sTimeLapseArr.clear()
            CColorMapIO.loadTimelapseArr(this, WelnoNixApp.getInstance(this).cPixerImgs!!.get(index).path)
        }

        // mPrefs is lateinit and every preference read and write in the dialogs and listeners goes
        // through it, so it must be assigned here before any of them run.
        mPrefs = getSharedPreferences("welnonix.sandboxpixel.colorbynumberpk", Context.MODE_PRIVATE)
        // The default key "boom_color" is the same key EffectDialog stores for its first entry.
        val effect = mPrefs.getString("effect", "boom_color")

        gamingView.updateEffect(effect)
        gamingView.init(index, this)

        // Stays true, and the tutorial shows on each launch, until the tutorial's Done button
        // stores false.
        val is_tutorial = mPrefs.getBoolean("tutorial", true)

        if(is_tutorial)
        {
            val dialog = TutorialDialog()
            dialog.showDialog(this)
        }


        var sound = mPrefs.getBoolean("sound_config", true)

        gamingView.setSoundConfig(sound)
        listPixerC = gamingView.listPixel
        adapterC = CColorAdapter(this, listPixerC)
        val horizontalLayoutManagaer = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)

        adapterC.setClickListener(this)
        draw_tool.layoutManager = horizontalLayoutManagaer
        draw_tool.adapter = adapterC

        gamingView.initPxerInfo()

        // Each tap calls zoomIn or zoomOut depending on the flag, then flips it.
        zoom_view.setOnClickListener(object: View.OnClickListener{
            override fun onClick(v: View?) {
                if(!isZoom)
                {
                    gamingView.zoomIn()
                    isZoom = true
                } else {
                    gamingView.zoomOut()
                    isZoom = false
                }
            }

        })

        effect_center.setOnClickListener(object: View.OnClickListener {
            override fun onClick(v: View?) {
                EffectDialog().showDialog(this@CGameActivity)
            }
        })

        // The icon starts from the stored sound setting read above.
        if(sound)
        {
            volume_view.setImageResource(R.drawable.ic_volume_on)
        } else {
            volume_view.setImageResource(R.drawable.ic_volume_off)
        }

        volume_view.setOnClickListener(object: View.OnClickListener{
            override fun onClick(v: View?) {
                // The setting is reread on every tap, so repeated taps alternate: a stored true
                // becomes false, the view is muted and the off icon shows.
                var sound = mPrefs.getBoolean("sound_config", true)

                mPrefs.edit().putBoolean("sound_config", !sound).commit()

                gamingView.setSoundConfig(!sound)

                if(sound) volume_view.setImageResource(R.drawable.ic_volume_off)
                else volume_view.setImageResource(R.drawable.ic_volume_on)
            }
        })

        back.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                finish()
            }
        })

        checkbox.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                gamingView.showTimelapse()
            }
        })
        System.gc();
        // When server config enables ads, the banner is added to the container only after it
        // loads; the getParent check stops a second add if onAdLoaded fires again.
        val layout: LinearLayout = findViewById(R.id.ad_container)
        if(layout != null) {
            adView = AdView(this)
            if(CServerConfig.getConfigsIsOnAds()) {
                adView.setAdUnitId(getString(R.string.admob_banner_id_game))
                adView.setAdSize(AdSize.SMART_BANNER)
                adView.setAdListener(object : AdListener() {
                    override fun onAdLoaded() {
                        super.onAdLoaded()
                        if (adView.getParent() == null) layout.addView(adView)
                    }

                })
                adView.loadAd(AdRequest.Builder().build())
            }
        }


        fill_tool_view.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // A result of -1 offers a rewarded video (type 2) whose reward calls
                // addMoreFillCount and shows a confirmation; 0 shows the failure alert; any other
                // value does nothing here.
                val value = gamingView.fill()
                when (value) {
                    -1 -> {
                        CTool.showDialogRewardedVideoAd(this@CGameActivity,2,object : RewardedVideoAdListener{
                            // The other rewarded-video callbacks are empty, so closing the video
                            // early or a failed load grants no fills.
                            override fun onRewardedVideoAdLoaded() {}
                            override fun onRewardedVideoAdOpened() {}
                            override fun onRewardedVideoStarted() {}
                            override fun onRewardedVideoAdClosed() {}
                            override fun onRewardedVideoAdLeftApplication() {}
                            override fun onRewardedVideoAdFailedToLoad(errorCode: Int) {}
                            override fun onRewarded(rewardItem: RewardItem) {
                                gamingView.addMoreFillCount()
                                CTool.showDialog(this@CGameActivity,"Alert!", getString(R.string.complete_rewarded_add_fill))
                            }
                        })
                    }
                    0 ->{
                        CTool.showDialog(this@CGameActivity,"Alert!", getString(R.string.fail_reward_no_internet))
                    }
                }
            }
        })
    }

    override fun onColorDropped(newColor: Int) {

    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_activity_drawing, menu)
        return super.onCreateOptionsMenu(menu)
    }

    // A palette tap changes the view's selected color and redraws it at once.
    override fun onItemClick(view: View?, position: Int) {
        gamingView.selectColor(position)
        gamingView.invalidate()
    }

    // Called by the gaming view; the value is used as an adapter position, so it must be the
    // palette index, and the strip scrolls to keep that entry visible.
    override fun onColorSelect(color: Int) {
        adapterC.setSelectedPos(color)
        draw_tool.scrollToPosition(color)
    }

    // Marks the palette entry at this position as completed in the adapter.
    override fun onCompleteColor(position: Int) {
        adapterC.addCompletePosition(position)
    }

    // Shows the view's remaining fill count on the fill button.
    override fun onUpdateFillCount(count: Int) {
        fill_tool_view.setFillCount(count)
    }

    // Alpha at or below 0.5 counts as zoomed in, e.g. 0.3 sets isZoom true and 0.8 false, and the
    // back and timelapse buttons fade with it.
    override fun onUpdateAlpha(alpha: Float) {
        isZoom = alpha <= 0.5f
        back.alpha = alpha
        checkbox.setAlpha(alpha)
    }

    // Lists three effects and maps the tapped position to a stored key: 0 to boom_color, 1 to
    // rain_bow, 2 to grass, any other position keeps boom_color. The key is committed, applied to
    // the view at once, and the dialog closes.
    inner class EffectDialog {
        private var mEffectList: ListView? = null
        private var mEffectAdapter: ArrayAdapter<String>? = null
        fun showDialog(context : Context)
        {
            val dialog = Dialog(context)
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
            dialog.setCancelable(true)
            dialog.setContentView(R.layout.effect_layout)
            mEffectList = dialog.findViewById(R.id.effect_list)
            val effects = arrayOf("Boom color","Rainbow","Leaf effect")
            mEffectAdapter = ArrayAdapter(this@CGameActivity,android.R.layout.simple_list_item_1,
                    effects)
            mEffectList!!.adapter = mEffectAdapter
            mEffectList!!.onItemClickListener = object: AdapterView.OnItemClickListener{
                override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                    var changKey = "boom_color"
                    when(position) {
                        0 -> { changKey = "boom_color" }
                        1 -> { changKey = "rain_bow" }
                        2 -> { changKey = "grass"}
                    }

                    mPrefs.edit().putString("effect", changKey).commit()
                    gamingView.updateEffect(changKey)
                    dialog.cancel()
                }
            }

            dialog.setCancelable(true)
            dialog.show()
        }
    }

    // Builds a two-page tutorial from the same item layout and links the pager to its page
    // indicator. setCancelable(false) near the end overrides the earlier true, so only Done closes
    // it, and Done stores tutorial=false so it is not shown again.
    inner class TutorialDialog {

        internal lateinit var pager : ViewPager
        internal lateinit var  adapterC: CTutorPagerAdapter
        fun showDialog(context : Context)
        {
            val dialog = Dialog(context)
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
            dialog.setCancelable(true)
            dialog.setContentView(R.layout.dlog_tutorial)
            pager = dialog.findViewById(R.id.viewpager)
            dialog.findViewById<TextView>(R.id.done).setOnClickListener(object: View.OnClickListener{
                override fun onClick(v: View?) {
                    mPrefs.edit().putBoolean("tutorial", false).commit()
                    dialog.dismiss()
                }
            })
            // img and txt are reused for each page: each is looked up inside that page's own
            // inflated view before being set.
            var img : ImageView
            var txt : TextView
            val inflate1 = LayoutInflater.from(this@CGameActivity)
                    .inflate(R.layout.welnonix_item_layout, null) as  LinearLayout
            img = inflate1.findViewById<ImageView>(R.id.tutorial_image)
            txt = inflate1.findViewById<TextView>(R.id.tutorial_text)
            img.setImageDrawable(resources.getDrawable(R.drawable.welnonix_tutorial_zoom))
            txt.setText(R.string.tutorial_slide_txt)
            val inflate2 = LayoutInflater.from(this@CGameActivity)
                    .inflate(R.layout.welnonix_item_layout, null) as  LinearLayout
            img = inflate2.findViewById<ImageView>(R.id.tutorial_image)
            txt = inflate2.findViewById<TextView>(R.id.tutorial_text)
            img.setImageDrawable(resources.getDrawable(R.drawable.welnonix_tutorial_slide))
            txt.setText(R.string.studio_name)

            var arr = java.util.ArrayList<View>()
            arr.add(inflate1)
            arr.add(inflate2)
            adapterC = CTutorPagerAdapter(arr)

            pager.setAdapter(adapterC)
            var pageIndicatorView = dialog.findViewById<PageIndicatorView>(R.id.pageIndicatorView)
            pageIndicatorView.setViewPager(pager)
            dialog.setCancelable(false)
            dialog.show()
        }
    }

    // Releases the banner before the activity is torn down.
    override fun onDestroy() {
        adView.destroy()
        super.onDestroy()
    }

    // Saves the drawing progress via save(true) each time the screen leaves the foreground, after
    // pausing the banner.
    override fun onPause() {
        adView.pause()
        gamingView.save(true)
        CServerConfig.onPause()
        super.onPause()
    }

    // Declared here but assigned in onCreate, before any listener that reads it can run.
    lateinit var mPrefs: SharedPreferences
    // Resumes the banner and server config first, then the optional rate-dialog reset, then the
    // gaming view.
    override fun onResume() {
        adView.resume()
        CServerConfig.onResume()
        if(detaTime > 0 && System.currentTimeMillis() - detaTime < 6500) {
            AppRate.with(this).clearAgreeShowDialog()
            detaTime = 0
        }

        if(gamingView != null)
            gamingView.onResume()
        super.onResume()
    }
}
