/*
 * Lets the user pick English or Arabic. Each tap stores the choice through LanguageManager and
 * relaunches SplashActivity in a fresh task. The label styling does not follow the tap directly
 * but each value emitted by observeLanguage, so the highlighted label is the one the manager
 * reports.
 */
package com.bratarel.lang.view

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.util.TypedValue
import android.widget.TextView

import com.bratarel.R
import com.bratarel.SplashActivity
import com.bratarel.base.BaseActivity

import unnamed.AppLanguage
import unnamed.LanguageManager
import io.reactivex.functions.Consumer

class SelectLanguageActivity : BaseActivity() {

    private lateinit var context: Context
    private lateinit var languageRepo: LanguageManager

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        context = this
        languageRepo = LanguageManager(this)

        setContentView(R.layout.activity_select_language)

        setToolbarTitle(getString(R.string.language))
        enableHomeAsUp()

        val tvLangEn = findViewById<TextView>(R.id.langEn)
        val tvLangAr = findViewById<TextView>(R.id.langAr)

        tvLangEn.setOnClickListener {
            // The language is saved before relaunching; NEW_TASK with CLEAR_TASK removes every
            // activity of the current task, this one included, so SplashActivity becomes the
            // task's root.
            languageRepo.setLanguage(AppLanguage.EN)

            // restart the app
            startActivity(Intent(context, SplashActivity::class.java)
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
                    .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP))
        }

        tvLangAr.setOnClickListener {
            languageRepo.setLanguage(AppLanguage.AR)

            // restart the app
            startActivity(Intent(context, SplashActivity::class.java)
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
                    .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP))
        }

        // Errors from the language stream go to ErrorIgnorer, so they neither restyle the labels
        // nor reach RxJava's global error handler.
        lifecycleDisposables.add(languageRepo.observeLanguage().subscribe({
            styleLabel(tvLangEn, it == AppLanguage.EN)
            styleLabel(tvLangAr, it == AppLanguage.AR)
        }, ErrorIgnorer))
    }

    /**
     * With AR emitted, tvLangAr becomes black at 16sp and tvLangEn monsoon-colored at 14sp.
     */
    private fun styleLabel(view: TextView, selected: Boolean) {
        if (selected) {
            view.setTextColor(ContextCompat.getColor(context, R.color.black))
            view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f)
        } else {
            view.setTextColor(ContextCompat.getColor(context, R.color.monsoon))
            view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f)
        }
    }

    private object ErrorIgnorer : Consumer<Throwable> {
        override fun accept(t: Throwable?) {

        }

    }
}
