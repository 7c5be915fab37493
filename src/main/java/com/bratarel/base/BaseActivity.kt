/*
 * Base activity that applies a LanguageManager-supplied locale to its context, clears a shared
 * CompositeDisposable on destroy, installs the tbHeader Toolbar as the action bar, and memoizes
 * findViewById lookups. Call setToolbarTitle before enableHomeAsUp, because supportActionBar stays
 * null until a toolbar has been set.
 */
package com.bratarel.base

import android.annotation.SuppressLint
import android.content.Context
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.Toolbar
import android.view.View
import com.bratarel.R
import java.util.HashMap
import unnamed.LanguageManager
import io.reactivex.disposables.CompositeDisposable

@SuppressLint("Registered")
open class BaseActivity : AppCompatActivity() {

  /**
   * Subclasses add their subscriptions here, and onDestroy clears all of them.
   */
  val lifecycleDisposables = CompositeDisposable()
  private var viewCache: HashMap<Int, View?>? = null

  override fun attachBaseContext(base: Context) {
    val languageManager = LanguageManager(base)
    super.attachBaseContext(languageManager.applyLocale(languageManager.getLanguage().value))
  }

  override fun onDestroy() {
    super.onDestroy()
    lifecycleDisposables.clear()
  }

  fun setToolbarTitle(title: String) {
    setSupportActionBar(findViewById<Toolbar>(R.id.tbHeader))
    supportActionBar?.title = title
  }

  fun enableHomeAsUp() {
    supportActionBar?.setDisplayHomeAsUpEnabled(true)
  }

  override fun onSupportNavigateUp(): Boolean {
    finish()
    return true
  }

  /**
   * The cache is created lazily; a null lookup is stored but looked up again on every call, so
   * only views that were found get reused.
   */
  open fun findCachedView(id: Int): View? {
    if (viewCache == null) {
      viewCache = hashMapOf()
    }
    var view = viewCache?.get(id)
    if (view == null) {
      view = findViewById(id)
      viewCache?.put(id, view)
    }
    return view
  }

}
