// Stand-in for what the Kotlin Android Extensions plugin generates for layout activity_main
// (kotlinx.android.synthetic.main.activity_main): the navigationView view, looked up by id.
package kotlinx.android.synthetic.main.activity_main

import android.app.Activity
import android.support.design.widget.BottomNavigationView
import com.rentenia.`in`.R

val Activity.navigationView: BottomNavigationView
    get() = findViewById<BottomNavigationView>(R.id.navigationView)!!
