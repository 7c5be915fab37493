/*
 * Animated changes are tracked in the running list, which setExpanded empties by cancelling and
 * each animator's end listener shrinks; a cancelled animator leaves its child at the height it had
 * reached, and the next animation of a visible child starts from its current height.
 */
package com.bratarel.customviews

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

/**
 * A vertical layout whose first child is the always-visible header; every later child is the
 * content that setExpanded shows or hides, at once or by animating its height.
 */
class ExpandableLayout : LinearLayout {

  constructor(context: Context) : super(context) {
    orientation = VERTICAL
  }

  constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
    orientation = VERTICAL
  }

  constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
    orientation = VERTICAL
  }

  private val running = mutableListOf<ValueAnimator>()

  /**
   * Iterates a copy of running because cancel() calls each animator's end listener at once, which
   * removes it from the list.
   */
  fun setExpanded(expand: Boolean, animate: Boolean) {
    // A running animation would end in the old state, so it is stopped first.
    running.toList().forEach { it.cancel() }
    // Index 0 is the header and is never touched; with a single child the loop does nothing.
    for (i in 1 until childCount) {
      val content = getChildAt(i)
      if (animate) {
        animateContent(content, expand)
      } else {
        content.layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
        content.visibility = if (expand) View.VISIBLE else View.GONE
        content.requestLayout()
      }
    }
  }

  private fun animateContent(content: View, expand: Boolean) {
    val from: Int
    val to: Int
    if (expand) {
      content.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
          MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED))
      // A child still visible, such as one collapsing and cancelled at 120 px, grows from 120
      // instead of jumping back to 0.
      from = if (content.visibility == View.VISIBLE) content.height else 0
      to = content.measuredHeight
      // The height is pinned to the start value before the child is shown, so it does not flash at
      // full size.
      content.layoutParams.height = from
      content.visibility = View.VISIBLE
    } else {
      from = if (content.visibility == View.VISIBLE) content.height else 0
      to = 0
    }
    val animator = ValueAnimator.ofInt(from, to)
    animator.duration = 250
    animator.addUpdateListener {
      content.layoutParams.height = it.animatedValue as Int
      content.requestLayout()
    }
    animator.addListener(object : AnimatorListenerAdapter() {
      // Set by cancel, which Android follows with onAnimationEnd; the flag keeps that end call
      // from applying the final state.
      private var cancelled = false

      override fun onAnimationCancel(animation: Animator) {
        cancelled = true
      }

      override fun onAnimationEnd(animation: Animator) {
        running.remove(animation)
        if (!cancelled) {
          content.layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
          content.visibility = if (expand) View.VISIBLE else View.GONE
          content.requestLayout()
        }
      }
    })
    running.add(animator)
    animator.start()
  }
}
