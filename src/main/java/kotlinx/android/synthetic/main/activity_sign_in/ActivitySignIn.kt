// Hand-written stand-in for the view accessors that the retired Kotlin Android Extensions plugin generated
// from layout activity_sign_in: one property per id that SignInActivity uses.
package kotlinx.android.synthetic.main.activity_sign_in

import android.app.Activity
import android.view.View
import android.widget.Button
import android.widget.ProgressBar
import android.widget.TextView
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import com.gymboreeclasses.consumer.R

/**
 * Each property calls findViewById on every read, with no cache, so it finds the view only once
 * the activity's content view holds the activity_sign_in layout; the declared type is the view
 * class the result is cast to.
 */
val Activity.button: Button get() = findViewById(R.id.button)
/**
 * Typed only as View, so callers get just View's methods for these two.
 */
val Activity.background: View get() = findViewById(R.id.background)
val Activity.logoViewGroup: View get() = findViewById(R.id.logoViewGroup)
val Activity.buttonProgressBar: ProgressBar get() = findViewById(R.id.buttonProgressBar)
val Activity.termsAndWaiverTextView: TextView get() = findViewById(R.id.termsAndWaiverTextView)
/**
 * Each sign-in field has two properties, its TextInputLayout here and below the TextInputEditText
 * of the same field, each under its own id.
 */
val Activity.emailTextInputLayout: TextInputLayout get() = findViewById(R.id.emailTextInputLayout)
val Activity.firstNameTextInputLayout: TextInputLayout get() = findViewById(R.id.firstNameTextInputLayout)
val Activity.lastNameTextInputLayout: TextInputLayout get() = findViewById(R.id.lastNameTextInputLayout)
val Activity.passwordTextInputLayout: TextInputLayout get() = findViewById(R.id.passwordTextInputLayout)
val Activity.repeatPasswordTextInputLayout: TextInputLayout get() = findViewById(R.id.repeatPasswordTextInputLayout)
/**
 * Text is read from these edit texts, not from the layouts above.
 */
val Activity.emailTextInputEditText: TextInputEditText get() = findViewById(R.id.emailTextInputEditText)
val Activity.firstNameTextInputEditText: TextInputEditText get() = findViewById(R.id.firstNameTextInputEditText)
val Activity.lastNameTextInputEditText: TextInputEditText get() = findViewById(R.id.lastNameTextInputEditText)
val Activity.passwordTextInputEditText: TextInputEditText get() = findViewById(R.id.passwordTextInputEditText)
val Activity.repeatPasswordTextInputEditText: TextInputEditText get() = findViewById(R.id.repeatPasswordTextInputEditText)
