package com.melrilio.autostamponphotos.activity

import android.content.DialogInterface
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatRadioButton
import androidx.constraintlayout.widget.ConstraintLayout
import com.melrilio.autostamponphotos.R
import com.melrilio.autostamponphotos.db.PresetTable
import com.melrilio.autostamponphotos.utils.StampUtils

/**
 * Screen for editing one preset; this part covers choosing where the date/time sits relative to
 * the stamp.
 */
class PresetWorkSpaceActivity : BaseActivity() {

    /**
     * Re-inflated on every dialog open, so each listener below reads the view of its own dialog.
     */
    private var dateTimeDialogView: View? = null
    /**
     * Must be set before the dialog is opened; every use goes through !!, and a null throws into
     * the catch below.
     */
    private var presetTable: PresetTable? = null

    // Builds the date/time position dialog, wires its radio buttons and layouts,
    // and saves the chosen position back to the preset.
    private fun showDateTimePositionDialog() {
        try {
            // Passing null as the parent means the dialog layout's root layout params are not
            // applied from a parent.
            dateTimeDialogView = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_preset_date_time, null)
            val builder = AlertDialog.Builder(getActivity())
            builder.setView(dateTimeDialogView!!)
            val alertDialog = builder.create()
            // The window is shown while flagged non-focusable, so showing it does not take input
            // focus.
            alertDialog.window!!.setFlags(
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
            )
            alertDialog.show()
            // Focus is given back only after show(); without this clear the dialog window would
            // stay non-focusable.
            alertDialog.window!!.clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE)

            alertDialog.setOnCancelListener(DialogInterface.OnCancelListener {
                alertDialog.dismiss()
            })

            // The stamp's own corner is not offered as a date/time position
            when (presetTable!!.positionIndex) {
                // positionIndex uses the same corner numbering as dateTimeIndex: 0 bottom-right, 1
                // bottom-left, 2 top-right, 3 top-left. Any other value hides no row.
                0 -> {
                    val layoutDateTimeBR = dateTimeDialogView!!.findViewById<ConstraintLayout>(R.id.layoutDateTimeBR)
                    layoutDateTimeBR.visibility = View.GONE
                }
                1 -> {
                    val layoutDateTimeBL = dateTimeDialogView!!.findViewById<ConstraintLayout>(R.id.layoutDateTimeBL)
                    layoutDateTimeBL.visibility = View.GONE
                }
                2 -> {
                    val layoutDateTimeTR = dateTimeDialogView!!.findViewById<ConstraintLayout>(R.id.layoutDateTimeTR)
                    layoutDateTimeTR.visibility = View.GONE
                }
                3 -> {
                    val layoutDateTimeTL = dateTimeDialogView!!.findViewById<ConstraintLayout>(R.id.layoutDateTimeTL)
                    layoutDateTimeTL.visibility = View.GONE
                }
            }

            // Index mapping shared with the Done handler: 3 TL, 2 TR, 1 BL, 0 BR, -1 Default.
            // Change it in both places together, or a saved preset reopens with the wrong button
            // checked.
            dateTimeDialogView!!.findViewById<AppCompatRadioButton>(R.id.radioButtonDateTimeTL).isChecked =
                presetTable!!.dateTimeIndex == 3
            dateTimeDialogView!!.findViewById<AppCompatRadioButton>(R.id.radioButtonDateTimeTR).isChecked =
                presetTable!!.dateTimeIndex == 2
            dateTimeDialogView!!.findViewById<AppCompatRadioButton>(R.id.radioButtonDateTimeBL).isChecked =
                presetTable!!.dateTimeIndex == 1
            dateTimeDialogView!!.findViewById<AppCompatRadioButton>(R.id.radioButtonDateTimeBR).isChecked =
                presetTable!!.dateTimeIndex == 0
            dateTimeDialogView!!.findViewById<AppCompatRadioButton>(R.id.radioButtonDateTimeDefault).isChecked =
                presetTable!!.dateTimeIndex == -1

            // The five radio buttons are not held in a RadioGroup, so exclusivity is kept by hand:
            // tapping a row checks its button and clears the other four.
            dateTimeDialogView!!.findViewById<ConstraintLayout>(R.id.layoutDateTimeDefault).setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View) {
                    dateTimeDialogView!!.findViewById<AppCompatRadioButton>(R.id.radioButtonDateTimeTL).isChecked = false
                    dateTimeDialogView!!.findViewById<AppCompatRadioButton>(R.id.radioButtonDateTimeTR).isChecked = false
                    dateTimeDialogView!!.findViewById<AppCompatRadioButton>(R.id.radioButtonDateTimeBL).isChecked = false
                    dateTimeDialogView!!.findViewById<AppCompatRadioButton>(R.id.radioButtonDateTimeBR).isChecked = false
                    dateTimeDialogView!!.findViewById<AppCompatRadioButton>(R.id.radioButtonDateTimeDefault).isChecked = true
                }
            })

            dateTimeDialogView!!.findViewById<ConstraintLayout>(R.id.layoutDateTimeBL).setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View) {
                    dateTimeDialogView!!.findViewById<AppCompatRadioButton>(R.id.radioButtonDateTimeTL).isChecked = false
                    dateTimeDialogView!!.findViewById<AppCompatRadioButton>(R.id.radioButtonDateTimeTR).isChecked = false
                    dateTimeDialogView!!.findViewById<AppCompatRadioButton>(R.id.radioButtonDateTimeBL).isChecked = true
                    dateTimeDialogView!!.findViewById<AppCompatRadioButton>(R.id.radioButtonDateTimeBR).isChecked = false
                    dateTimeDialogView!!.findViewById<AppCompatRadioButton>(R.id.radioButtonDateTimeDefault).isChecked = false
                }
            })

            dateTimeDialogView!!.findViewById<ConstraintLayout>(R.id.layoutDateTimeBR).setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View) {
                    dateTimeDialogView!!.findViewById<AppCompatRadioButton>(R.id.radioButtonDateTimeTL).isChecked = false
                    dateTimeDialogView!!.findViewById<AppCompatRadioButton>(R.id.radioButtonDateTimeTR).isChecked = false
                    dateTimeDialogView!!.findViewById<AppCompatRadioButton>(R.id.radioButtonDateTimeBL).isChecked = false
                    dateTimeDialogView!!.findViewById<AppCompatRadioButton>(R.id.radioButtonDateTimeBR).isChecked = true
                    dateTimeDialogView!!.findViewById<AppCompatRadioButton>(R.id.radioButtonDateTimeDefault).isChecked = false
                }
            })

            dateTimeDialogView!!.findViewById<ConstraintLayout>(R.id.layoutDateTimeTL).setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View) {
                    dateTimeDialogView!!.findViewById<AppCompatRadioButton>(R.id.radioButtonDateTimeTL).isChecked = true
                    dateTimeDialogView!!.findViewById<AppCompatRadioButton>(R.id.radioButtonDateTimeTR).isChecked = false
                    dateTimeDialogView!!.findViewById<AppCompatRadioButton>(R.id.radioButtonDateTimeBL).isChecked = false
                    dateTimeDialogView!!.findViewById<AppCompatRadioButton>(R.id.radioButtonDateTimeBR).isChecked = false
                    dateTimeDialogView!!.findViewById<AppCompatRadioButton>(R.id.radioButtonDateTimeDefault).isChecked = false
                }
            })

            dateTimeDialogView!!.findViewById<ConstraintLayout>(R.id.layoutDateTimeTR).setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View) {
                    dateTimeDialogView!!.findViewById<AppCompatRadioButton>(R.id.radioButtonDateTimeTL).isChecked = false
                    dateTimeDialogView!!.findViewById<AppCompatRadioButton>(R.id.radioButtonDateTimeTR).isChecked = true
                    dateTimeDialogView!!.findViewById<AppCompatRadioButton>(R.id.radioButtonDateTimeBL).isChecked = false
                    dateTimeDialogView!!.findViewById<AppCompatRadioButton>(R.id.radioButtonDateTimeBR).isChecked = false
                    dateTimeDialogView!!.findViewById<AppCompatRadioButton>(R.id.radioButtonDateTimeDefault).isChecked = false
                }
            })

            // A RadioButton cannot be unchecked by tapping it, so after a click isChecked is true
            // and this handler only clears the other buttons.
            dateTimeDialogView!!.findViewById<AppCompatRadioButton>(R.id.radioButtonDateTimeDefault).setOnClickListener(
                object : View.OnClickListener {
                    override fun onClick(view: View) {
                        if (dateTimeDialogView!!.findViewById<AppCompatRadioButton>(R.id.radioButtonDateTimeDefault).isChecked) {
                            dateTimeDialogView!!.findViewById<AppCompatRadioButton>(R.id.radioButtonDateTimeTL).isChecked = false
                            dateTimeDialogView!!.findViewById<AppCompatRadioButton>(R.id.radioButtonDateTimeTR).isChecked = false
                            dateTimeDialogView!!.findViewById<AppCompatRadioButton>(R.id.radioButtonDateTimeBL).isChecked = false
                            dateTimeDialogView!!.findViewById<AppCompatRadioButton>(R.id.radioButtonDateTimeBR).isChecked = false
                            dateTimeDialogView!!.findViewById<AppCompatRadioButton>(R.id.radioButtonDateTimeDefault).isChecked = true
                        }
                    }
                })

            dateTimeDialogView!!.findViewById<AppCompatRadioButton>(R.id.radioButtonDateTimeBR).setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View) {
                    if (dateTimeDialogView!!.findViewById<AppCompatRadioButton>(R.id.radioButtonDateTimeBR).isChecked) {
                        dateTimeDialogView!!.findViewById<AppCompatRadioButton>(R.id.radioButtonDateTimeTL).isChecked = false
                        dateTimeDialogView!!.findViewById<AppCompatRadioButton>(R.id.radioButtonDateTimeTR).isChecked = false
                        dateTimeDialogView!!.findViewById<AppCompatRadioButton>(R.id.radioButtonDateTimeBL).isChecked = false
                        dateTimeDialogView!!.findViewById<AppCompatRadioButton>(R.id.radioButtonDateTimeBR).isChecked = true
                        dateTimeDialogView!!.findViewById<AppCompatRadioButton>(R.id.radioButtonDateTimeDefault).isChecked = false
                    }
                }
            })

            dateTimeDialogView!!.findViewById<AppCompatRadioButton>(R.id.radioButtonDateTimeBL).setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View) {
                    if (dateTimeDialogView!!.findViewById<AppCompatRadioButton>(R.id.radioButtonDateTimeBL).isChecked) {
                        dateTimeDialogView!!.findViewById<AppCompatRadioButton>(R.id.radioButtonDateTimeTL).isChecked = false
                        dateTimeDialogView!!.findViewById<AppCompatRadioButton>(R.id.radioButtonDateTimeTR).isChecked = false
                        dateTimeDialogView!!.findViewById<AppCompatRadioButton>(R.id.radioButtonDateTimeBL).isChecked = true
                        dateTimeDialogView!!.findViewById<AppCompatRadioButton>(R.id.radioButtonDateTimeBR).isChecked = false
                        dateTimeDialogView!!.findViewById<AppCompatRadioButton>(R.id.radioButtonDateTimeDefault).isChecked = false
                    }
                }
            })

            dateTimeDialogView!!.findViewById<AppCompatRadioButton>(R.id.radioButtonDateTimeTR).setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View) {
                    if (dateTimeDialogView!!.findViewById<AppCompatRadioButton>(R.id.radioButtonDateTimeTR).isChecked) {
                        dateTimeDialogView!!.findViewById<AppCompatRadioButton>(R.id.radioButtonDateTimeTL).isChecked = false
                        dateTimeDialogView!!.findViewById<AppCompatRadioButton>(R.id.radioButtonDateTimeTR).isChecked = true
                        dateTimeDialogView!!.findViewById<AppCompatRadioButton>(R.id.radioButtonDateTimeBL).isChecked = false
                        dateTimeDialogView!!.findViewById<AppCompatRadioButton>(R.id.radioButtonDateTimeBR).isChecked = false
                        dateTimeDialogView!!.findViewById<AppCompatRadioButton>(R.id.radioButtonDateTimeDefault).isChecked = false
                    }
                }
            })

            dateTimeDialogView!!.findViewById<AppCompatRadioButton>(R.id.radioButtonDateTimeTL).setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View) {
                    if (dateTimeDialogView!!.findViewById<AppCompatRadioButton>(R.id.radioButtonDateTimeTL).isChecked) {
                        dateTimeDialogView!!.findViewById<AppCompatRadioButton>(R.id.radioButtonDateTimeTL).isChecked = true
                        dateTimeDialogView!!.findViewById<AppCompatRadioButton>(R.id.radioButtonDateTimeTR).isChecked = false
                        dateTimeDialogView!!.findViewById<AppCompatRadioButton>(R.id.radioButtonDateTimeBL).isChecked = false
                        dateTimeDialogView!!.findViewById<AppCompatRadioButton>(R.id.radioButtonDateTimeBR).isChecked = false
                        dateTimeDialogView!!.findViewById<AppCompatRadioButton>(R.id.radioButtonDateTimeDefault).isChecked = false
                    }
                }
            })

            // Cancel leaves presetTable unchanged; only Done writes the index back.
            val cancel = dateTimeDialogView!!.findViewById<AppCompatButton>(R.id.buttonPresetDateTimeCancel)
            cancel.setOnClickListener(View.OnClickListener {
                alertDialog.dismiss()
            })

            val done = dateTimeDialogView!!.findViewById<AppCompatButton>(R.id.buttonPresetDateTimeDone)
            done.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View) {

                    // Checks run TL, TR, BL, BR in that order, and the first checked button wins.
                    // The handlers keep at most one checked, so the order matters only if that
                    // rule is broken.
                    if (dateTimeDialogView!!.findViewById<AppCompatRadioButton>(R.id.radioButtonDateTimeTL).isChecked) {
                        presetTable!!.dateTimeIndex = 3
                    } else if (dateTimeDialogView!!.findViewById<AppCompatRadioButton>(R.id.radioButtonDateTimeTR).isChecked) {
                        presetTable!!.dateTimeIndex = 2
                    } else if (dateTimeDialogView!!.findViewById<AppCompatRadioButton>(R.id.radioButtonDateTimeBL).isChecked) {
                        presetTable!!.dateTimeIndex = 1
                    } else if (dateTimeDialogView!!.findViewById<AppCompatRadioButton>(R.id.radioButtonDateTimeBR).isChecked) {
                        presetTable!!.dateTimeIndex = 0
                    } else {
                        // Default, and also the case where no button is checked.
                        presetTable!!.dateTimeIndex = -1
                    }

                    // The new index is applied to the stamp view on screen right away, before the
                    // dialog closes.
                    StampUtils.getInstance().applyDateTimePositionToStamp(presetTable!!, findViewById(R.id.includeStamp))

                    // Called only on Done, after presetTable has been changed.
                    setEdit(true)
                    alertDialog.dismiss()
                }
            })
        } catch (e: Exception) {
            // Any failure while building or wiring the dialog is only logged. Because show() runs
            // before the preset is read, the dialog may already be on screen with only some
            // handlers attached.
            e.printStackTrace()
        }
    }

}
