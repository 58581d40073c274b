/*
 * Shows the settings screen for automatic wallpaper changing and acts as the passive view of an
 * AutoChangePresenter. onCreateView inflates the layout and binds the widgets. Their listeners
 * only pass user events on to the presenter. onViewCreated then builds the categories adapter and
 * the presenter. The presenter drives the screen back through the IAutoChangeView methods below,
 * which only change visibility, clickability, title colour, checked state or subtitle text. Each
 * view lifecycle gets a new presenter, and onDestroyView destroys it.
 */
package com.gallavik.dogbreeds.presentation.view.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.RadioButton
import android.widget.Switch
import android.widget.TextView
import com.gallavik.dogbreeds.R
import com.gallavik.dogbreeds.presentation.presenter.AutoChangePresenter
import com.gallavik.dogbreeds.presentation.tools.AutoWallpaperChangeHelper
import com.gallavik.dogbreeds.presentation.view.fragment.adapter.AutoChangeCategoriesAdapter
import com.gallavik.dogbreeds.presentation.view.view.IAutoChangeView

class AutoChangeFragment : BaseFragment(), IAutoChangeView {

    companion object {
        /**
         * Factory with no arguments and no Bundle, since what the screen shows is pushed in by the
         * presenter after onViewCreated.
         */
        fun createFragment(): AutoChangeFragment {
            return AutoChangeFragment()
        }
    }

    /**
     * Assigned in onViewCreated, not at construction. The listeners wired in initView read this
     * property only when an event fires, so no event may reach them before onViewCreated has run.
     */
    private lateinit var autoChangePresenter: AutoChangePresenter

    /**
     * Assigned only when a context is present in onViewCreated. setAvailableCategories relies on
     * it being set before the presenter pushes categories.
     */
    private lateinit var autoChangeCategoriesAdapter: AutoChangeCategoriesAdapter

    private lateinit var autoChangerSwitch: Switch

    private lateinit var allImagesSubtitle: TextView

    private lateinit var categoriesSubtitle: TextView

    private lateinit var useWallpaperFromButtonTitle: TextView

    private lateinit var useWallpaperFromButton: LinearLayout

    /**
     * The row that opens the category picker. It is distinct from categoriesLayout, which is the
     * picker overlay itself, toggled by showCategorySelectorLayout and hideCategorySelectorLayout.
     */
    private lateinit var categoryLayout: LinearLayout

    private lateinit var categoryLayoutButtonTitle: TextView

    private lateinit var categoryListSubtitle: TextView

    private lateinit var categoresListView: ListView

    private lateinit var categoriesLayout: FrameLayout

    private lateinit var onLockLayout: LinearLayout

    private lateinit var spanSubtitle: TextView

    private lateinit var spanLayout: LinearLayout

    private lateinit var installLayout: LinearLayout

    private lateinit var onLockLayoutButtonTitle: TextView

    private lateinit var spanLayoutButtonTitle: TextView

    private lateinit var installLayoutButtonTitle: TextView

    /**
     * Overlay holding the six interval radio buttons, toggled by showSpanSelector and
     * hideSpanSelector.
     */
    private lateinit var spanSelectorLayout: FrameLayout

    private lateinit var spanSelector15minuteButton: RadioButton

    private lateinit var spanSelector30minuteButton: RadioButton

    private lateinit var spanSelector1HourButton: RadioButton

    private lateinit var spanSelector2hoursButton: RadioButton

    private lateinit var spanSelector4hoursButton: RadioButton

    private lateinit var spanSelectorOnceADayButton: RadioButton

    private lateinit var installSubtitle: TextView

    private lateinit var onLockCheckBox: CheckBox

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        val view = inflater.inflate(R.layout.fragment_auto_change, container, false)
        // Binding happens before the presenter exists. The listener lambdas capture the property
        // rather than its value, so they see the presenter once onViewCreated assigns it.
        initView(view)

        return view
    }

    private fun initView(view: View) {
        autoChangerSwitch = view.findViewById(R.id.autoChangerSwitch)
        // Android also fires this listener when isChecked is set from code and the state actually
        // changes. So setAutoChangerSwitchChecked and setAutoChangerSwitchUncheked report back
        // into onAutoChangerSwitchChanged.
        autoChangerSwitch.setOnCheckedChangeListener { _, isChecked ->
            autoChangePresenter.onAutoChangerSwitchChanged(isChecked)
        }

        allImagesSubtitle = view.findViewById(R.id.allImagesSubtitle)

        categoriesSubtitle = view.findViewById(R.id.categoriesSubtitle)

        useWallpaperFromButtonTitle = view.findViewById(R.id.useWallpaperFromButtonTitle)
        useWallpaperFromButton = view.findViewById(R.id.useWallpaperFromButton)
        useWallpaperFromButton.setOnClickListener {
            autoChangePresenter.onUseWallpaperFromButtonClicked()
        }

        categoryLayout = view.findViewById(R.id.categoryLayout)
        categoryLayout.setOnClickListener {
            autoChangePresenter.onCategoryLayoutClicked()
        }

        categoryLayoutButtonTitle = view.findViewById(R.id.categoryLayoutButtonTitle)
        categoryListSubtitle = view.findViewById(R.id.categoryListSubtitle)

        categoresListView = view.findViewById(R.id.categoresListView)
        categoriesLayout = view.findViewById(R.id.categoriesLayout)

        onLockLayout = view.findViewById(R.id.onLockLayout)
        onLockLayout.setOnClickListener {
            autoChangePresenter.onOnLockLayoutClicked()
        }

        spanSubtitle = view.findViewById(R.id.spanSubtitle)

        installSubtitle = view.findViewById(R.id.installSubtitle)

        onLockCheckBox = view.findViewById(R.id.onLockCheckBox)
        // As with the switch, setOnlyLockChecked changing the state from code also calls
        // onLockCheckBoxCheckedChanged.
        onLockCheckBox.setOnCheckedChangeListener { _, isChecked ->
            autoChangePresenter.onLockCheckBoxCheckedChanged(isChecked)
        }

        spanLayout = view.findViewById(R.id.spanLayout)

        installLayout = view.findViewById(R.id.installLayout)
        installLayout.setOnClickListener {
            autoChangePresenter.onInstallLayoutClicked()
        }

        onLockLayoutButtonTitle = view.findViewById(R.id.onLockLayoutButtonTitle)

        spanLayoutButtonTitle = view.findViewById(R.id.spanLayoutButtonTitle)

        installLayoutButtonTitle = view.findViewById(R.id.installLayoutButtonTitle)

        spanSelectorLayout = view.findViewById(R.id.spanSelectorLayout)

        // Clicks on the overlay itself are forwarded separately from clicks on the radio buttons
        // inside it.
        spanSelectorLayout.setOnClickListener {
            autoChangePresenter.onSpanSelectorLayoutClicked()
        }

        // Each interval button reports its own click instead of sharing a checked-change listener.
        // As a result, checking a button from selectSpan does not notify the presenter.
        spanSelector15minuteButton = view.findViewById(R.id.spanSelector15minuteButton)
        spanSelector15minuteButton.setOnClickListener {
            autoChangePresenter.onSpanSelector15MinuteButtonClicked()
        }

        spanSelector30minuteButton = view.findViewById(R.id.spanSelector30minuteButton)
        spanSelector30minuteButton.setOnClickListener {
            autoChangePresenter.onSpanSelector30MinuteButtonClicked()
        }

        spanSelector1HourButton = view.findViewById(R.id.spanSelector1HourButton)
        spanSelector1HourButton.setOnClickListener {
            autoChangePresenter.onSpanSelector1HourButtonClicked()
        }

        spanSelector2hoursButton = view.findViewById(R.id.spanSelector2hoursButton)
        spanSelector2hoursButton.setOnClickListener {
            autoChangePresenter.onSpanSelector2HoursButtonClicked()
        }

        spanSelector4hoursButton = view.findViewById(R.id.spanSelector4hoursButton)
        spanSelector4hoursButton.setOnClickListener {
            autoChangePresenter.onSpanSelector4HoursButtonClicked()
        }

        spanSelectorOnceADayButton = view.findViewById(R.id.spanSelectorOnceADayButton)
        spanSelectorOnceADayButton.setOnClickListener {
            autoChangePresenter.onSpanSelectorOnceADayButtonClicked()
        }

        // These three views are not kept as fields, because only their click listeners are needed.
        view.findViewById<View>(R.id.autoChangerButton).setOnClickListener {
            autoChangePresenter.onAutoChangerButtonClicked()
        }

        view.findViewById<View>(R.id.categorySelectorCloseButton).setOnClickListener {
            autoChangePresenter.onCategorySelectorCloseButtonClicked()
        }

        view.findViewById<View>(R.id.spanSelectorCloseButton).setOnClickListener {
            autoChangePresenter.onSpanSelectorCloseButtonClicked()
        }

        // spanLayout was already stored above. It is looked up again here only to attach the
        // listener that calls onSpanLayoutClicked.
        view.findViewById<View>(R.id.spanLayout).setOnClickListener {
            autoChangePresenter.onSpanLayoutClicked()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The adapter is attached before the presenter starts, so categories pushed during
        // initialize have an adapter to go to.
        context?.let {
            autoChangeCategoriesAdapter = AutoChangeCategoriesAdapter(it)
            categoresListView.adapter = autoChangeCategoriesAdapter
        }

        autoChangePresenter = AutoChangePresenter()
        // setView must come before initialize, since initialize may already call back into the
        // view methods of this fragment.
        autoChangePresenter.setView(this)
        autoChangePresenter.initialize()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Releases the presenter together with the widgets it was driving. A recreated view gets a
        // fresh presenter from onViewCreated.
        autoChangePresenter.destroy()
    }

    override fun closeActivity() {
        // Does nothing when the fragment is detached and activity is null.
        activity?.finish()
    }

    override fun setAutoChangerSwitchChecked() {
        autoChangerSwitch.isChecked = true
    }

    override fun setAutoChangerSwitchUncheked() {
        autoChangerSwitch.isChecked = false
    }

    override fun showCategoryLayout() {
        categoryLayout.visibility = View.VISIBLE
    }

    override fun hideCategoryLayout() {
        categoryLayout.visibility = View.GONE
    }

    /**
     * Each enable/disable pair changes only the title colour and clickability and leaves
     * visibility alone. A non-clickable row ignores taps even though its click listener stays
     * attached.
     */
    override fun enableWallpaperFromButton() {
        useWallpaperFromButtonTitle.setTextColor(resources.getColor(R.color.solidBlack))
        useWallpaperFromButton.isClickable = true
    }

    override fun disableWallpaperFromButton() {
        useWallpaperFromButtonTitle.setTextColor(resources.getColor(R.color.inactiveOption))
        useWallpaperFromButton.isClickable = false
    }

    /**
     * categoriesSubtitle and allImagesSubtitle are toggled by separate calls, so the presenter
     * must show one and hide the other itself.
     */
    override fun showCategoriesSubtitle() {
        categoriesSubtitle.visibility = View.VISIBLE
    }

    override fun hideCategoriesSubtitle() {
        categoriesSubtitle.visibility = View.GONE
    }

    override fun showAllImagesSubtitle() {
        allImagesSubtitle.visibility = View.VISIBLE
    }

    override fun hideAllImagesSubtitle() {
        allImagesSubtitle.visibility = View.GONE
    }

    override fun enableCategoryButton() {
        categoryLayoutButtonTitle.setTextColor(resources.getColor(R.color.solidBlack))
        categoryLayout.isClickable = true
    }

    override fun disableCategoryButton() {
        categoryLayoutButtonTitle.setTextColor(resources.getColor(R.color.inactiveOption))
        categoryLayout.isClickable = false
    }

    override fun setCategorySubtitle(categorySubtitleText: String) {
        categoryListSubtitle.text = categorySubtitleText
    }

    /**
     * Replaces the adapter's list with the helper's CategoryInfo items. It needs
     * autoChangeCategoriesAdapter to have been assigned in onViewCreated.
     */
    override fun setAvailableCategories(categories: List<AutoWallpaperChangeHelper.CategoryInfo>) {
        autoChangeCategoriesAdapter.setCategories(categories)
    }

    override fun showCategorySelectorLayout() {
        categoriesLayout.visibility = View.VISIBLE
    }

    override fun hideCategorySelectorLayout() {
        categoriesLayout.visibility = View.GONE
    }

    override fun hideOnlyLockScreenLayout() {
        onLockLayout.visibility = View.GONE
    }

    override fun showOnlyLockScreenLayout() {
        onLockLayout.visibility = View.VISIBLE
    }

    /**
     * The label comes from AutoWallpaperChangeHelper.getSpanTitle. Without a context the subtitle
     * keeps its previous text.
     */
    override fun setSpanTitle(span: Int) {
        context?.let {
            spanSubtitle.text = AutoWallpaperChangeHelper.getSpanTitle(it, span)
        }
    }

    /**
     * Same pattern as setSpanTitle, using getInstallFormatTitle. A detached fragment leaves the
     * text unchanged.
     */
    override fun setInstallFormat(installFormat: Int) {
        context?.let {
            installSubtitle.text = AutoWallpaperChangeHelper.getInstallFormatTitle(it, installFormat)
        }
    }

    override fun setOnlyLockChecked(checked: Boolean) {
        onLockCheckBox.isChecked = checked
    }

    /**
     * The lock-only checkbox is made clickable or not together with the interval row, so both
     * follow the same presenter call.
     */
    override fun enableSpanButton() {
        spanLayout.isClickable = true
        onLockCheckBox.isClickable = true
        spanLayoutButtonTitle.setTextColor(resources.getColor(R.color.solidBlack))
    }

    override fun disableSpanButton() {
        spanLayout.isClickable = false
        onLockCheckBox.isClickable = false
        spanLayoutButtonTitle.setTextColor(resources.getColor(R.color.inactiveOption))
    }

    override fun enableInstallFormatButton() {
        installLayout.isClickable = true
        installLayoutButtonTitle.setTextColor(resources.getColor(R.color.solidBlack))
    }

    override fun disableInstallFormatButton() {
        installLayout.isClickable = false
        installLayoutButtonTitle.setTextColor(resources.getColor(R.color.inactiveOption))
    }

    override fun enableOnlyLockScreenButton() {
        onLockLayoutButtonTitle.setTextColor(resources.getColor(R.color.solidBlack))
        onLockLayout.isClickable = true
    }

    override fun disableOnlyLockScreenButton() {
        onLockLayoutButtonTitle.setTextColor(resources.getColor(R.color.inactiveOption))
        onLockLayout.isClickable = false
    }

    override fun showSpanSelector() {
        spanSelectorLayout.visibility = View.VISIBLE
    }

    override fun hideSpanSelector() {
        spanSelectorLayout.visibility = View.GONE
    }

    /**
     * Maps a helper span constant to its radio button. For example, SPAN_2_HOURS checks
     * spanSelector2hoursButton. A value matching none of the six constants leaves every button as
     * it was, and this method never unchecks the other buttons itself.
     */
    override fun selectSpan(span: Int) {
        when (span) {
            AutoWallpaperChangeHelper.SPAN_15_MINUTE -> spanSelector15minuteButton.isChecked = true

            AutoWallpaperChangeHelper.SPAN_30_MINUTE -> spanSelector30minuteButton.isChecked = true

            AutoWallpaperChangeHelper.SPAN_1_HOUR -> spanSelector1HourButton.isChecked = true

            AutoWallpaperChangeHelper.SPAN_2_HOURS -> spanSelector2hoursButton.isChecked = true

            AutoWallpaperChangeHelper.SPAN_4_HOURS -> spanSelector4hoursButton.isChecked = true

            AutoWallpaperChangeHelper.SPAN_ONCE_A_DAY -> spanSelectorOnceADayButton.isChecked = true
        }
    }

    /**
     * The install row has only a hide call in this view, so once hidden it stays gone until the
     * view is recreated.
     */
    override fun hideInstallFormat() {
        installLayout.visibility = View.GONE
    }
}
