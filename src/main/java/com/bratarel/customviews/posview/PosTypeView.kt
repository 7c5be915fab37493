/*
 * Compound LinearLayout that shows three order-type options and highlights one of them. It
 * inflates PosTypeBinding into itself and binds it to its own PosTypeViewModel. Integer selections
 * pushed into the view model's subject reach setState only while the view is attached, and each
 * one restyles the options and is passed on to onPosSelectedListener. The posType string goes the
 * other way: setting it copies it into the view model, and when the view was built with
 * attributes, a click emits that string on onPosClickedObserable.
 */
package com.bratarel.customviews.posview

import android.content.Context
import android.content.res.TypedArray
import android.graphics.Color
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import unnamed.AppUtils
import unnamed.PosTypeBinding
import com.bratarel.R
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.subjects.PublishSubject

class PosTypeView : LinearLayout {
    var posType: String? = null
        set(value) {
            field = value
            // A null posType is stored in the view model as an empty string, so the bound field is
            // never set to null from here.
            posTypeViewModel.setPosType(posType ?: "")
        }
    /**
     * Kotlin runs property initializers before any constructor body, so this view model already
     * exists when setAttributes binds it.
     */
    private var posTypeViewModel: PosTypeViewModel = PosTypeViewModel()

    private var ivDineIn: ImageView? = null
    private var ivTakeaway: ImageView? = null
    private var ivHomeDelivery: ImageView? = null

    private var tvDineIn: TextView? = null
    private var tvTakeaway: TextView? = null
    private var tvHomeDelivery: TextView? = null

    // consumer of this API register for the click event here
    var onPosClickedObserable: PublishSubject<String> = PublishSubject.create()

    // notify the consumer of this API of the selected event pos through this listener
    var onPosSelectedListener: OnPosSelectedListener? = null

    interface OnPosSelectedListener {
        fun onPosSelected(posType: Int)
    }

    /**
     * Holds the selection subscription made in onAttachedToWindow; it is emptied on detach and
     * filled again on the next attach.
     */
    private val compositDisposable = CompositeDisposable()

    constructor(context: Context) : super(context) {
        setAttributes(null)
    }

    constructor(context: Context, attributeSet: AttributeSet) : super(context, attributeSet) {
        setAttributes(attributeSet)
    }

    constructor(context: Context, attributeSet: AttributeSet, defStyle: Int) : super(context, attributeSet, defStyle) {
        setAttributes(attributeSet)
    }

    private fun setAttributes(attributeSet: AttributeSet?) {
        // attachToRoot is true, so the inflated layout is added as this view's child.
        val bindings = PosTypeBinding.inflate(LayoutInflater.from(context), this, true)
        bindings.setViewModel(posTypeViewModel)
        ivDineIn = bindings.ivDineIn
        ivTakeaway = bindings.ivTakeaway
        ivHomeDelivery = bindings.ivHomeDelivery

        tvDineIn = bindings.tvDineIn
        tvTakeaway = bindings.tvTakeaway
        tvHomeDelivery = bindings.tvHomeDelivery

        // Starts on option 1; no listener can have been assigned yet during construction, so
        // nobody is notified of this initial state.
        setState(1)

        attributeSet?.let {
            val arr: TypedArray = context.obtainStyledAttributes(attributeSet, R.styleable.PosTypeView)
            // Index 0 reads the first attribute of the PosTypeView styleable; it is null when
            // unset, which the setter turns into an empty string.
            posType = arr.getString(0)
            arr.recycle()
            // The click listener is only installed for views created with attributes, so a view
            // made with the one-argument constructor never emits clicks.
            setOnClickListener {
                posType?.let {
                    onPosClickedObserable.onNext(it)
                }
            }
        }
    }

    // 1: dine-in, 2: takeaway, 3: home delivery
    private fun setState(posType: Int) {
        // Any value other than 1, 2 or 3 changes no view but is still passed to the listener
        // below.
        when (posType) {
            1 -> {
                // The chosen option's image is hidden and the other two are revealed; for example,
                // state 2 hides ivTakeaway, shows ivDineIn and ivHomeDelivery, and turns only
                // tvTakeaway black.
                AppUtils.hideView(ivDineIn)
                AppUtils.revealView(ivTakeaway)
                AppUtils.revealView(ivHomeDelivery)

                tvDineIn?.setTextColor(Color.BLACK)
                tvTakeaway?.setTextColor(Color.GRAY)
                tvHomeDelivery?.setTextColor(Color.GRAY)

            }

            2 -> {
                AppUtils.hideView(ivTakeaway)
                AppUtils.revealView(ivDineIn)
                AppUtils.revealView(ivHomeDelivery)

                tvTakeaway?.setTextColor(Color.BLACK)
                tvDineIn?.setTextColor(Color.GRAY)
                tvHomeDelivery?.setTextColor(Color.GRAY)

            }
            3 -> {
                AppUtils.hideView(ivHomeDelivery)
                AppUtils.revealView(ivTakeaway)
                AppUtils.revealView(ivDineIn)

                tvHomeDelivery?.setTextColor(Color.BLACK)
                tvTakeaway?.setTextColor(Color.GRAY)
                tvDineIn?.setTextColor(Color.GRAY)

            }
        }
        onPosSelectedListener?.onPosSelected(posType)
    }


    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // PublishSubject does not replay, so selections emitted while the view is detached are
        // lost; errors from the subject are dropped without changing the state.
        compositDisposable.add(posTypeViewModel.posSelectionObservable.subscribe(

                { t: Int ->
                    setState(t)
                },
                { throwable -> }
        ))
    }


    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // clear() disposes the subscription but leaves the container reusable, so a later attach
        // can subscribe again, which dispose() would not allow.
        compositDisposable.clear()
    }


}
