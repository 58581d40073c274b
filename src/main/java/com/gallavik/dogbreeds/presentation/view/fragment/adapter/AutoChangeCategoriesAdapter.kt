/*
 * Feeds a ListView with one CheckBox row per AutoWallpaperChangeHelper.CategoryInfo. setCategories
 * swaps the whole list and redraws. getView reuses or inflates a row, shows the category's title
 * and state, and sends every later toggle straight to AutoWallpaperChangeHelper.setCategoryActive,
 * so the adapter keeps no selection of its own.
 */
package com.gallavik.dogbreeds.presentation.view.fragment.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.CheckBox
import com.gallavik.dogbreeds.R
import com.gallavik.dogbreeds.presentation.tools.AutoWallpaperChangeHelper

/**
 * One row per breed category: its title and a checkbox that stores whether it takes part in auto
 * change.
 */
class AutoChangeCategoriesAdapter(private val context: Context) : BaseAdapter() {

    private var categories: List<AutoWallpaperChangeHelper.CategoryInfo> = emptyList()

    fun setCategories(categories: List<AutoWallpaperChangeHelper.CategoryInfo>) {
        this.categories = categories
        notifyDataSetChanged()
    }

    override fun getCount(): Int = categories.size

    override fun getItem(position: Int): AutoWallpaperChangeHelper.CategoryInfo = categories[position]

    override fun getItemId(position: Int): Long = position.toLong()

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        // The cast requires the row layout's root to be a CheckBox, and a recycled convertView is
        // reused as it is.
        val checkBox = (convertView ?: LayoutInflater.from(context)
            .inflate(R.layout.auto_change_category_row, parent, false)) as CheckBox
        val category = getItem(position)
        // Cleared first, so that showing a recycled row's state stores nothing.
        checkBox.setOnCheckedChangeListener(null)
        checkBox.text = category.title
        checkBox.isChecked = category.active
        // The listener captures this row's category, so a recycled row is bound here to the new
        // category's id, not the old one.
        checkBox.setOnCheckedChangeListener { _, checked ->
            AutoWallpaperChangeHelper.setCategoryActive(category.categoryId, checked)
        }
        return checkBox
    }
}
