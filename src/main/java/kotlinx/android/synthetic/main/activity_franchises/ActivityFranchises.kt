// Hand-written stand-in for the view accessors that the retired Kotlin Android Extensions plugin generated
// from layout activity_franchises: one property per id that FranchisesActivity uses.
package kotlinx.android.synthetic.main.activity_franchises

import android.app.Activity
import android.view.View
import android.widget.AutoCompleteTextView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import com.gymboreeclasses.consumer.R
import com.renlebex.ui.views.StateLayout

val Activity.toolbar: Toolbar get() = findViewById(R.id.toolbar)
val Activity.stateLayout: StateLayout get() = findViewById(R.id.stateLayout)
val Activity.autoCompleteProgressBar: ProgressBar get() = findViewById(R.id.autoCompleteProgressBar)
val Activity.locationAutoCompleteTextView: AutoCompleteTextView get() = findViewById(R.id.locationAutoCompleteTextView)
val Activity.locationAutocompleteExplainerTextView: View get() = findViewById(R.id.locationAutocompleteExplainerTextView)
val Activity.locationsListExplainerTextView: TextView get() = findViewById(R.id.locationsListExplainerTextView)
