// Stand-in for the Kotlin Android Extensions accessors of layout activity_session_picker (the
// plugin is not served by any registry): each property looks its view up by id in the activity.
package kotlinx.android.synthetic.main.activity_session_picker

import android.app.Activity
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView

val Activity.rvStaff: RecyclerView
    get() = findViewById(com.bratarel.R.id.rvStaff)

val Activity.rlLoggedInUser: RelativeLayout
    get() = findViewById(com.bratarel.R.id.rlLoggedInUser)

val Activity.tvLoggedInUser: TextView
    get() = findViewById(com.bratarel.R.id.tvLoggedInUser)

val Activity.btnLogout: View
    get() = findViewById(com.bratarel.R.id.btnLogout)
