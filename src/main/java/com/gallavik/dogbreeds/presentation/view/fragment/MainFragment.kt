/*
 * Builds the main screen: a toolbar, a popup settings menu, and a ViewPager with tabs whose pages
 * come from MainPagerAdapter. A MainPresenter is created in onViewCreated and receives the
 * fragment's pause, resume and view-destroy callbacks. The menu items open the store listing,
 * AutoChangeActivity or SettingsActivity. Each time a page is selected, updateContent asks that
 * page's fragment to rebuild its content. That call casts the page to AdsNativeFragment, so the
 * cast throws ClassCastException for any other page type.
 */
package com.gallavik.dogbreeds.presentation.view.fragment

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.PopupMenu
import android.widget.Toolbar
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import com.gallavik.dogbreeds.R
import com.gallavik.dogbreeds.presentation.presenter.MainPresenter
import com.gallavik.dogbreeds.presentation.view.activity.AdsActivity
import com.gallavik.dogbreeds.presentation.view.activity.AutoChangeActivity
import com.gallavik.dogbreeds.presentation.view.activity.SettingsActivity
import com.gallavik.dogbreeds.presentation.view.fragment.adapter.MainPagerAdapter
import com.gallavik.dogbreeds.presentation.view.view.IMainView

class MainFragment : BaseFragment(), IMainView {

    private lateinit var mainPresenter: MainPresenter

    private lateinit var mainToolbar: Toolbar
    private lateinit var tabLayout: TabLayout
    private lateinit var viewPager: ViewPager
    private lateinit var mainPagerAdapter: MainPagerAdapter
    private lateinit var menuButton: ImageView

    override fun context(): Context {
        return activity!!
    }

    override fun showError(message: String) {
        showToastMessage(message)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        mainPresenter = MainPresenter()
        mainPresenter.setView(this)
        mainPresenter.initialize()

        // The banner is loaded only when the host activity is an AdsActivity, and other hosts get
        // no banner.
        if (activity is AdsActivity) {
            (activity as AdsActivity).loadBanner()
        }
    }

    override fun onPause() {
        super.onPause()
        mainPresenter.pause()
    }

    override fun onResume() {
        super.onResume()
        mainPresenter.resume()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        mainPresenter.destroy()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.fragment_main, container, false)

        mainToolbar = view.findViewById(R.id.toolbar_main)
        tabLayout = view.findViewById(R.id.tabLayout)
        viewPager = view.findViewById(R.id.viewPager)

        menuButton = view.findViewById(R.id.menu_button)
        menuButton.setOnClickListener {
            // Each click builds a new PopupMenu anchored to the button.
            val menu = PopupMenu(context(), menuButton)
            menu.inflate(R.menu.menu_settings)
            menu.setOnMenuItemClickListener(object : PopupMenu.OnMenuItemClickListener {
                override fun onMenuItemClick(item: MenuItem): Boolean {
                    // The three handled ids return true so the click is consumed, and any other id
                    // returns false.
                    when (item.itemId) {
                        R.id.menu_rate_us -> {
                            onRateUsSelected()
                            return true
                        }
                        R.id.menu_auto_change -> {
                            onAutoChangeMenuSelected()
                            return true
                        }
                        R.id.menu_settings -> {
                            onSettingsMenuSelected()
                            return true
                        }
                    }
                    return false
                }
            })
            menu.show()
        }

        // This Toolbar is the framework android.widget type, so it is installed with
        // Activity.setActionBar and titled through actionBar. The ?. calls skip both steps when
        // the fragment has no activity.
        activity?.setActionBar(mainToolbar)
        activity?.actionBar?.setTitle(R.string.app_name)

        // With childFragmentManager, the pages are managed as child fragments of this fragment.
        mainPagerAdapter = MainPagerAdapter(childFragmentManager, resources)
        viewPager.adapter = mainPagerAdapter

        // Runs after the adapter is attached, because setupWithViewPager creates the tabs from the
        // pager's current adapter.
        tabLayout.setupWithViewPager(viewPager)

        viewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {
            }

            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {
            }

            override fun onPageSelected(position: Int) {
                // Only page selection triggers a refresh, and the scroll callbacks above do
                // nothing.
                updateContent()
            }
        })

        return view
    }

    fun onRateUsSelected() {
        openStoreLink(Uri.parse("market://details?id=" + activity!!.packageName))
    }

    private fun onMoreWallpapersSelected() {
        openStoreLink(Uri.parse(activity!!.getString(R.string.moreWallpapersUrl)))
    }

    /**
     * Needs an app that handles market: links; if none is installed, nothing opens.
     */
    private fun openStoreLink(uri: Uri) {
        try {
            startActivity(Intent(Intent.ACTION_VIEW, uri))
        } catch (e: ActivityNotFoundException) {
            e.printStackTrace()
        }
    }

    fun onAutoChangeMenuSelected() {
        // The application context is only used to build the intent, and startActivity is still
        // called on the fragment.
        val context = context().applicationContext
        startActivity(AutoChangeActivity.createIntent(context))
    }

    fun onSettingsMenuSelected() {
        val context = context().applicationContext
        startActivity(SettingsActivity.createIntent(context))
    }

    fun updateContent() {
        val currentItem = viewPager.currentItem
        // getItem receives the pager's current index, and the cast throws ClassCastException if
        // that page is not an AdsNativeFragment.
        val item = mainPagerAdapter.getItem(currentItem) as AdsNativeFragment

        item.updateContent()
    }
}
