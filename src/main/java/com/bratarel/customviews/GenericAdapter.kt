/*
 * Single-layout RecyclerView adapter built on data binding: each row inflates layout resId and
 * binds list[position] to the binding variable vmId. Clicking a row's root view emits that item
 * through the base class's click stream.
 */
package com.bratarel.customviews

import android.content.Context
import android.databinding.DataBindingUtil
import android.databinding.ViewDataBinding
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.ViewGroup

class GenericAdapter<T>(
        context: Context,
        private val list: List<T>,
        private val resId: Int,
        private val vmId: Int
) : BaseRecyclerViewAdapter<T>() {

  private val layoutInflater: LayoutInflater = LayoutInflater.from(context)

  /**
   * attachToParent is false because RecyclerView attaches the row itself.
   */
  override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
    val binding = DataBindingUtil.inflate<ViewDataBinding>(layoutInflater, resId,
        parent, false)

    return GenericViewHolder(binding)
  }

  override fun getItemCount(): Int {
    return list.size
  }

  /**
   * The click lambda captures position at bind time, so the emitted item is whatever sat at that
   * index when the row was last bound.
   */
  override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {

    (holder as? GenericViewHolder)?.viewDataBinding
        ?.setVariable(vmId, list[position])

    (holder as? GenericViewHolder)?.viewDataBinding
        ?.root
        ?.setOnClickListener { performClick(list[position]) }
  }

  class GenericViewHolder(val viewDataBinding: ViewDataBinding) : RecyclerView.ViewHolder(viewDataBinding.root)
}
