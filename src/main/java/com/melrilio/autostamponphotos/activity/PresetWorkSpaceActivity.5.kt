package com.melrilio.autostamponphotos.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.widget.CompoundButton
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatRadioButton
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.melrilio.autostamponphotos.R
import com.melrilio.autostamponphotos.db.PresetTable
import com.melrilio.autostamponphotos.utils.Constant
import com.melrilio.autostamponphotos.utils.StampUtils
import com.melrilio.autostamponphotos.utils.Utils

// Members used here but declared elsewhere in the class:
//   fun setEdit(isEdit: Boolean)
//   fun getPresetTable(): PresetTable?
//   fun getPhoneDialogView(): View?
class PresetWorkSpaceActivity : BaseActivity() {
    /**
     * Every access in the phone dialog uses !!, so this must be set before showPresetPhoneDialog
     * is called.
     */
    private var presetTable: PresetTable? = null
    /**
     * The listeners read this field each time they fire rather than keeping a reference to one
     * view. Each call reassigns it, so they act on the most recently inflated dialog.
     */
    private var phoneDialogView: View? = null

    // Builds and wires up the phone selection dialog: fills in the saved phone choices,
    // attaches the radio, click and text listeners, and saves the chosen phone values.
    private fun showPresetPhoneDialog() {
        try {
            phoneDialogView = LayoutInflater.from(activity).inflate(R.layout.dialog_preset_phone, null)
            val builder = AlertDialog.Builder(activity as Context)
            builder.setView(phoneDialogView!!)
            phoneDialogView!!.findViewById<AppCompatEditText>(R.id.editTextAddCustomName).clearFocus()
            val alertDialog = builder.create()
            // The flag is set only while show() runs and is cleared straight after it.
            alertDialog.window!!.setFlags(8, 8)
            alertDialog.show()
            alertDialog.window!!.clearFlags(8)
            alertDialog.setOnCancelListener { alertDialog.dismiss() }

            // The phone type maps to the buttons as 3 custom, 2 selected, 1 detected and 0 none.
            // The Done handler writes the same codes back. A value outside 0..3 leaves every
            // button unchecked, and Done then saves type 0.
            phoneDialogView!!.findViewById<AppCompatRadioButton>(R.id.radioButtonAddCustom).isChecked =
                presetTable!!.phoneType == 3
            phoneDialogView!!.findViewById<AppCompatRadioButton>(R.id.radioButtonSelectPhone).isChecked =
                presetTable!!.phoneType == 2
            phoneDialogView!!.findViewById<AppCompatRadioButton>(R.id.radioButtonDetectedPhone).isChecked =
                presetTable!!.phoneType == 1
            phoneDialogView!!.findViewById<AppCompatRadioButton>(R.id.radioButtonPhoneNone).isChecked =
                presetTable!!.phoneType == 0

            // A stored, non-empty detected name takes precedence over the one the device reports.
            val phoneDetected = storeUserData!!.getString(Constant.PHONE_DETECTED)
            if (phoneDetected != null && phoneDetected.isNotEmpty()) {
                phoneDialogView!!.findViewById<AppCompatTextView>(R.id.textViewDetectedDeviceName).text =
                    phoneDetected
            } else {
                phoneDialogView!!.findViewById<AppCompatTextView>(R.id.textViewDetectedDeviceName).text =
                    Utils.getDeviceName()
            }

            val phoneTyped = storeUserData!!.getString(Constant.PHONE_TYPED)
            if (phoneTyped != null && phoneTyped.isNotEmpty()) {
                // The saved text is filled in before the TextWatcher below is attached, so
                // prefilling does not select the custom radio button.
                phoneDialogView!!.findViewById<AppCompatEditText>(R.id.editTextAddCustomName).setText(phoneTyped)
            } else {
                phoneDialogView!!.findViewById<AppCompatEditText>(R.id.editTextAddCustomName).hint =
                    getString(R.string.type_here)
            }

            val phoneSelected = storeUserData!!.getString(Constant.PHONE_SELECTED)
            if (phoneSelected != null && phoneSelected.isNotEmpty()) {
                phoneDialogView!!.findViewById<AppCompatTextView>(R.id.textViewSelectPhoneName).text =
                    phoneSelected
            } else {
                // This is left empty when nothing is stored, so choosing "select phone" fails the
                // Done check until a device has been picked.
                phoneDialogView!!.findViewById<AppCompatTextView>(R.id.textViewSelectPhoneName).text = ""
            }

            // These four buttons are kept exclusive by hand. Checking one clears the other three.
            // The listeners ignore unchecked events, so clearing a button does not cascade.
            // Setting the triggering button to true again changes nothing.
            phoneDialogView!!.findViewById<AppCompatRadioButton>(R.id.radioButtonPhoneNone).setOnCheckedChangeListener { _: CompoundButton, z: Boolean ->
                if (z) {
                    phoneDialogView!!.findViewById<AppCompatRadioButton>(R.id.radioButtonAddCustom).isChecked = false
                    phoneDialogView!!.findViewById<AppCompatRadioButton>(R.id.radioButtonSelectPhone).isChecked = false
                    phoneDialogView!!.findViewById<AppCompatRadioButton>(R.id.radioButtonDetectedPhone).isChecked = false
                    phoneDialogView!!.findViewById<AppCompatRadioButton>(R.id.radioButtonPhoneNone).isChecked = true
                }
            }
            phoneDialogView!!.findViewById<AppCompatRadioButton>(R.id.radioButtonDetectedPhone).setOnCheckedChangeListener { _: CompoundButton, z: Boolean ->
                if (z) {
                    phoneDialogView!!.findViewById<AppCompatRadioButton>(R.id.radioButtonAddCustom).isChecked = false
                    phoneDialogView!!.findViewById<AppCompatRadioButton>(R.id.radioButtonSelectPhone).isChecked = false
                    phoneDialogView!!.findViewById<AppCompatRadioButton>(R.id.radioButtonDetectedPhone).isChecked = true
                    phoneDialogView!!.findViewById<AppCompatRadioButton>(R.id.radioButtonPhoneNone).isChecked = false
                }
            }
            phoneDialogView!!.findViewById<AppCompatRadioButton>(R.id.radioButtonSelectPhone).setOnCheckedChangeListener { _: CompoundButton, z: Boolean ->
                if (z) {
                    phoneDialogView!!.findViewById<AppCompatRadioButton>(R.id.radioButtonAddCustom).isChecked = false
                    phoneDialogView!!.findViewById<AppCompatRadioButton>(R.id.radioButtonSelectPhone).isChecked = true
                    phoneDialogView!!.findViewById<AppCompatRadioButton>(R.id.radioButtonDetectedPhone).isChecked = false
                    phoneDialogView!!.findViewById<AppCompatRadioButton>(R.id.radioButtonPhoneNone).isChecked = false
                }
            }
            phoneDialogView!!.findViewById<AppCompatRadioButton>(R.id.radioButtonAddCustom).setOnCheckedChangeListener { _: CompoundButton, z: Boolean ->
                if (z) {
                    phoneDialogView!!.findViewById<AppCompatRadioButton>(R.id.radioButtonAddCustom).isChecked = true
                    phoneDialogView!!.findViewById<AppCompatRadioButton>(R.id.radioButtonSelectPhone).isChecked = false
                    phoneDialogView!!.findViewById<AppCompatRadioButton>(R.id.radioButtonDetectedPhone).isChecked = false
                    phoneDialogView!!.findViewById<AppCompatRadioButton>(R.id.radioButtonPhoneNone).isChecked = false
                }
            }
            phoneDialogView!!.findViewById<ConstraintLayout>(R.id.layoutSelectPhone).setOnClickListener(object :
                View.OnClickListener {
                override fun onClick(view: View) {
                    // The device list opens only when Utils.checkClickTime() returns true. Its
                    // result comes back through onActivityResult with request code 1122.
                    if (Utils.checkClickTime()) {
                        startActivityForResult(
                            Intent(activity as Context, DeviceListActivity::class.java)
                                .putExtra("companyId", presetTable!!.companyId)
                                .putExtra("modelId", presetTable!!.modelId), 1122
                        )
                    }
                }
            })
            // Any edit, including clearing the field, selects the custom option, because the other
            // three buttons are cleared by hand.
            phoneDialogView!!.findViewById<AppCompatEditText>(R.id.editTextAddCustomName).addTextChangedListener(object :
                TextWatcher {
                override fun beforeTextChanged(charSequence: CharSequence, i: Int, i2: Int, i3: Int) {}
                override fun onTextChanged(charSequence: CharSequence, i: Int, i2: Int, i3: Int) {}
                override fun afterTextChanged(editable: Editable) {
                    phoneDialogView!!.findViewById<AppCompatRadioButton>(R.id.radioButtonAddCustom).isChecked = true
                    phoneDialogView!!.findViewById<AppCompatRadioButton>(R.id.radioButtonSelectPhone).isChecked = false
                    phoneDialogView!!.findViewById<AppCompatRadioButton>(R.id.radioButtonDetectedPhone).isChecked = false
                    phoneDialogView!!.findViewById<AppCompatRadioButton>(R.id.radioButtonPhoneNone).isChecked = false
                }
            })
            phoneDialogView!!.findViewById<AppCompatImageView>(R.id.imageViewKeyboard).setOnClickListener(object :
                View.OnClickListener {
                override fun onClick(view: View) {
                    Utils.openKeyboard(activity as Activity)
                    // Focus is requested after the keyboard is opened so that typing goes to the
                    // custom name field.
                    phoneDialogView!!.findViewById<AppCompatEditText>(R.id.editTextAddCustomName).requestFocus()
                }
            })
            phoneDialogView!!.findViewById<AppCompatButton>(R.id.buttonPresetPhoneCancel)
                .setOnClickListener { alertDialog.dismiss() }
            phoneDialogView!!.findViewById<AppCompatButton>(R.id.buttonPresetPhoneDone)
                .setOnClickListener(object : View.OnClickListener {
                    override fun onClick(view: View) {
                        // A blank custom name or a blank selected phone shows a toast and returns,
                        // leaving the dialog open. The detected name is not checked.
                        if (phoneDialogView!!.findViewById<AppCompatRadioButton>(R.id.radioButtonAddCustom).isChecked) {
                            val ext_et_positive =
                                phoneDialogView!!.findViewById<AppCompatEditText>(R.id.editTextAddCustomName).text.toString()
                            if (ext_et_positive.trim().isEmpty()) {
                                Toast.makeText(
                                    activity as Context,
                                    getString(R.string.phone_validation),
                                    Toast.LENGTH_SHORT
                                ).show()
                                return
                            }
                        }
                        if (phoneDialogView!!.findViewById<AppCompatRadioButton>(R.id.radioButtonSelectPhone).isChecked) {
                            val ext_et_negative =
                                phoneDialogView!!.findViewById<AppCompatTextView>(R.id.textViewSelectPhoneName).text.toString()
                            if (ext_et_negative.trim().isEmpty()) {
                                Toast.makeText(
                                    activity as Context,
                                    getString(R.string.phone_validation),
                                    Toast.LENGTH_SHORT
                                ).show()
                                return
                            }
                        }
                        // The order of the checks decides the type if more than one button is
                        // checked. Only the custom and detected names come from what is shown;
                        // none stores an empty name.
                        if (phoneDialogView!!.findViewById<AppCompatRadioButton>(R.id.radioButtonAddCustom).isChecked) {
                            presetTable!!.phoneType = 3
                            presetTable!!.phoneName = phoneDialogView!!.findViewById<AppCompatEditText>(R.id.editTextAddCustomName).text.toString()
                                    .trim()
                        } else if (phoneDialogView!!.findViewById<AppCompatRadioButton>(R.id.radioButtonSelectPhone).isChecked) {
                            presetTable!!.phoneType = 2
                            presetTable!!.phoneName = phoneDialogView!!.findViewById<AppCompatTextView>(R.id.textViewSelectPhoneName).text.toString()
                                    .trim()
                        } else if (phoneDialogView!!.findViewById<AppCompatRadioButton>(R.id.radioButtonDetectedPhone).isChecked) {
                            presetTable!!.phoneType = 1
                            presetTable!!.phoneName =
                                phoneDialogView!!.findViewById<AppCompatTextView>(R.id.textViewDetectedDeviceName).text.toString()
                                    .trim()
                        } else {
                            presetTable!!.phoneType = 0
                            presetTable!!.phoneName = ""
                        }
                        // The stamp preview is updated from the edited preset before the screen is
                        // marked as edited.
                        StampUtils.getInstance()
                            .applyPhoneNameToStamp(activity as Context, presetTable!!, findViewById(R.id.includeStamp))
                        setEdit(true)
                        // All three texts are stored whatever type was chosen, so the next opening
                        // prefills every option. The detected text may be the
                        // Utils.getDeviceName() fallback, so PHONE_DETECTED is not empty after the
                        // first Done.
                        storeUserData!!.setString(
                            Constant.PHONE_SELECTED,
                            phoneDialogView!!.findViewById<AppCompatTextView>(R.id.textViewSelectPhoneName).text.toString()
                                .trim())
                        storeUserData!!.setString(
                            Constant.PHONE_DETECTED,
                            phoneDialogView!!.findViewById<AppCompatTextView>(R.id.textViewDetectedDeviceName).text.toString()
                                .trim())
                        storeUserData!!.setString(
                            Constant.PHONE_TYPED,
                            phoneDialogView!!.findViewById<AppCompatEditText>(R.id.editTextAddCustomName).text.toString()
                                .trim())
                        alertDialog.dismiss()
                    }
                })
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

}
