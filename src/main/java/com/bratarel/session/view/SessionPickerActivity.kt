/*
 * Lets a user pick which staff member becomes the active session. It returns RESULT_OK to the
 * caller once that member is verified and stored, or RESULT_CANCELED on back. onCreate loads the
 * staff grid and separately watches the current session, showing who is logged in with a logout
 * button. Tapping a staff tile opens an OTP dialog for that staff id, and a verified result adds
 * the staff user as the active session and finishes. Every Rx subscription goes into
 * lifecycleDisposables, and failures go to small named consumers that print or drop them.
 */
package com.bratarel.session.view

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.support.v7.widget.GridLayoutManager
import android.view.View
import com.bratarel.R
import com.bratarel.base.BaseActivity
import com.bratarel.customviews.ItemDecorationAlbumColumns
import com.bratarel.models.StaffUser
import kotlinx.android.synthetic.main.activity_session_picker.*
import dagger.android.AndroidInjection
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import unnamed.SessionRepository
import unnamed.StaffListManager
import unnamed.StaffWhoAmIAdapter
import unnamed.UserSession
import unnamed.VerifyOtpDialog
import android.databinding.DataBindingUtil
import android.databinding.ViewDataBinding
import io.reactivex.android.schedulers.AndroidSchedulers

class SessionPickerActivity : BaseActivity() {

    /**
     * Must be set before onCreate runs the loaders below; reading it unset throws
     * UninitializedPropertyAccessException.
     */
    lateinit var sessionRepo: SessionRepository
    private lateinit var context: Context

    override fun onCreate(savedInstanceState: Bundle?) {
        // Injection comes before super.onCreate so that members are filled before anything in this
        // activity uses them.
        AndroidInjection.inject(this)
        super.onCreate(savedInstanceState)
        context = this
        // The returned binding is discarded; views are reached through the synthetic accessors
        // instead.
        DataBindingUtil.setContentView<ViewDataBinding>(this, R.layout.activity_session_picker)
        setToolbarTitle("Select Manager")
        enableHomeAsUp()
        loadStaffList()
        loadLoggedInUser()
    }

    private fun loadStaffList() {
        // The list is fetched on the io scheduler; accept runs on AndroidSchedulers.mainThread(),
        // where it builds the grid.
        lifecycleDisposables.add(StaffListManager.getStaffList()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Consumer<List<StaffUser>> {
                override fun accept(staffList: List<StaffUser>) {
                    rvStaff.isNestedScrollingEnabled = false
                    // The column count is read from resources and is passed to both the layout
                    // manager and the decoration, so the spacing matches the columns.
                    val columnCount = resources.getInteger(R.integer.who_am_i_col_count)
                    rvStaff.layoutManager = GridLayoutManager(context, columnCount)
                    rvStaff.addItemDecoration(ItemDecorationAlbumColumns(resources.getDimension(R.dimen.dp_12).toInt(), columnCount))
                    val adapter = StaffWhoAmIAdapter(context, staffList)
                    lifecycleDisposables.add(adapter.observeClickListener().subscribe(object : Consumer<StaffUser> {
                        override fun accept(staffUser: StaffUser) {
                            // Only a verified result moves on; a failed or dismissed check leaves
                            // the picker open.
                            VerifyOtpDialog(context, object : VerifyOtpDialog.VerifyCallback {
                                override fun onResult(verified: Boolean) {
                                    if (verified) {
                                        // Whatever Boolean the repository emits, the activity
                                        // finishes with RESULT_OK; errors are only printed.
                                        lifecycleDisposables.add(sessionRepo.addActiveSession(staffUser).subscribe(object : Consumer<Boolean> {
                                            override fun accept(b: Boolean?) {
                                                finishWithResult(true)
                                            }
                                        }, PrintStackTraceConsumer))
                                    }
                                }
                            }, staffUser.id).show()
                        }
                    }, IgnoreErrorConsumer))
                    rvStaff.adapter = adapter
                }
            }, LoadStaffErrorConsumer))
    }

    private fun loadLoggedInUser() {
        // No schedulers are set here, and accept touches views, so the session stream must emit on
        // the main thread.
        lifecycleDisposables.add(sessionRepo.observeSession()
            .subscribe(object : Consumer<UserSession> {
                override fun accept(session: UserSession) {
                    if (!session.isEmpty()) {
                        rlLoggedInUser.visibility = View.VISIBLE
                        tvLoggedInUser.text = session.name
                        tvLoggedInUser.isSelected = true
                        // The listener is set again on each non-empty emission and replaces the
                        // previous one.
                        btnLogout.setOnClickListener(object : View.OnClickListener {
                            override fun onClick(v: View) {
                                lifecycleDisposables.add(sessionRepo.clearSession()
                                    .subscribe(LogoutSuccessConsumer, LogoutErrorConsumer))
                            }
                        })
                    } else {
                        rlLoggedInUser.visibility = View.GONE
                    }
                }
            }, object : Consumer<Throwable> {
                // A failing session stream hides the logged-in row, as for an empty session.
                override fun accept(throwable: Throwable?) {
                    rlLoggedInUser.visibility = View.GONE
                }
            }))
    }

    private fun finishWithResult(success: Boolean) {
        setResult(if (success) Activity.RESULT_OK else Activity.RESULT_CANCELED)
        finish()
    }

    /**
     * Replaces the default back handling, so the caller always gets RESULT_CANCELED rather than no
     * result.
     */
    override fun onBackPressed() {
        finishWithResult(false)
    }

    companion object

    private object PrintStackTraceConsumer : Consumer<Throwable> {
        override fun accept(throwable: Throwable?) {
            throwable?.printStackTrace()
        }
    }

    private object LoadStaffErrorConsumer : Consumer<Throwable> {
        override fun accept(throwable: Throwable?) {
            throwable?.printStackTrace()
        }
    }

    /**
     * An error ends the click stream in RxJava, so after one, tapping a tile opens no dialog.
     */
    private object IgnoreErrorConsumer : Consumer<Throwable> {
        override fun accept(throwable: Throwable?) {
            // Ignored
        }
    }

    /**
     * The logout outcome is ignored here; the logged-in row changes only through observeSession.
     */
    private object LogoutSuccessConsumer : Consumer<Boolean> {
        override fun accept(o: Boolean?) {
            // Ignored
        }
    }

    private object LogoutErrorConsumer : Consumer<Throwable> {
        override fun accept(throwable: Throwable?) {
            // Ignored
        }
    }
}
