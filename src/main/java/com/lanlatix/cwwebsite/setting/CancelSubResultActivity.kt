/*
 * Collects one cancellation reason from six checkboxes, logs it as an analytics event, and adds a
 * purchase-source prefix chosen by the stored member platform. It then sends a cancel-subscription
 * request and moves to CancelWayActivity. onCreate looks up the checkbox fields before the shared
 * listener and the confirm handler can read them. Both of these force-unwrap all six fields.
 */
package com.lanlatix.cwwebsite.setting

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.Toast

import androidx.appcompat.widget.Toolbar
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat

import com.lanlatix.cwwebsite.R
import com.lanlatix.cwwebsite.base.BaseActivity
import com.lanlatix.cwwebsite.retrofit.ApiService
import com.lanlatix.cwwebsite.retrofit.AppClientManager
import com.lanlatix.cwwebsite.retrofit.AppMemberClientManager
import com.lanlatix.cwwebsite.retrofit.BaseResponses
import com.lanlatix.cwwebsite.util.LocalDataManger

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class CancelSubResultActivity : BaseActivity() {
    var apiService: ApiService? = null
    /**
     * These stay null until onCreate assigns them, so the listener and the confirm handler can
     * only run safely after that lookup.
     */
    var cancel_sub_check1: CheckBox? = null
    var cancel_sub_check2: CheckBox? = null
    var cancel_sub_check3: CheckBox? = null
    var cancel_sub_check4: CheckBox? = null
    var cancel_sub_check5: CheckBox? = null
    var cancel_sub_check6: CheckBox? = null
    /**
     * Source of the member platform code, access token and uuid read when building the cancel
     * request.
     */
    private var localDataManger: LocalDataManger? = null


    /**
     * Turns off the base class's inset handling, because the toolbar listener in onCreate applies
     * the top inset itself.
     */
    override fun shouldApplySystemInsets(): Boolean {
        return false
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_cancel_sub_result)

        //instantiate local data manager
        localDataManger = LocalDataManger.getInstance(this)
        apiService = AppClientManager.getClient().create(ApiService::class.java)
        val cancel_sub_toolbar = findViewById<Toolbar>(R.id.cancel_sub_toolbar)
        // Pushes the toolbar below the system bars by setting its top margin to the top inset. For
        // example, a 72 px status bar gives a 72 px margin. The insets are returned unconsumed.
        ViewCompat.setOnApplyWindowInsetsListener(cancel_sub_toolbar) { v: View, insets: WindowInsetsCompat ->
            val systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars())
            val mlp = v.layoutParams as ViewGroup.MarginLayoutParams
            mlp.topMargin = systemBars.top
            v.layoutParams = mlp
            insets
        }

        val cancel_sub_no = findViewById<Button>(R.id.cancel_sub_no)
        val cancel_sub_yes = findViewById<Button>(R.id.cancel_sub_yes)

        cancel_sub_check1 = findViewById(R.id.cancel_sub_check1)
        cancel_sub_check2 = findViewById(R.id.cancel_sub_check2)
        cancel_sub_check3 = findViewById(R.id.cancel_sub_check3)
        cancel_sub_check4 = findViewById(R.id.cancel_sub_check4)
        cancel_sub_check5 = findViewById(R.id.cancel_sub_check5)
        cancel_sub_check6 = findViewById(R.id.cancel_sub_check6)

        // All six boxes share one listener. That property is set when the object is built, so it
        // is already non-null when onCreate registers it here.
        cancel_sub_check1!!.setOnCheckedChangeListener(checkBoxOnCheckedChange)
        cancel_sub_check2!!.setOnCheckedChangeListener(checkBoxOnCheckedChange)
        cancel_sub_check3!!.setOnCheckedChangeListener(checkBoxOnCheckedChange)
        cancel_sub_check4!!.setOnCheckedChangeListener(checkBoxOnCheckedChange)
        cancel_sub_check5!!.setOnCheckedChangeListener(checkBoxOnCheckedChange)
        cancel_sub_check6!!.setOnCheckedChangeListener(checkBoxOnCheckedChange)

        cancel_sub_no.setOnClickListener { finish() }

        cancel_sub_toolbar.setOnClickListener { finish() }

        cancel_sub_yes.setOnClickListener {
            // An empty remark means no reason was chosen. The checks run in order, so a later
            // checked box would overwrite an earlier one, though the listener keeps at most one
            // checked.
            var remark = ""

            if (cancel_sub_check1!!.isChecked) {
                remark = "只是想試用看看"
            }

            if (cancel_sub_check2!!.isChecked) {
                remark = "沒有時間"
            }

            if (cancel_sub_check3!!.isChecked) {
                remark = "價格太貴"
            }

            if (cancel_sub_check4!!.isChecked) {
                remark = "我有技術使用上的問題"
            }

            if (cancel_sub_check5!!.isChecked) {
                remark = "內容不符合需求"
            }

            if (cancel_sub_check6!!.isChecked) {
                remark = "其他"
            }

            // The event carries the bare reason before any platform prefix, and it is logged even
            // when the reason is empty.
            val args2: MutableMap<String, String> = HashMap()
            args2.put("remark", remark)
            sendFirebaseEvent("subscribe_cancel_click", args2)

            // Only a non-empty reason goes on to the request. Otherwise a toast asks for a reason
            // and the screen stays open.
            if (remark != "") {
                // Codes "1", "2" and "3" each add a labelled prefix joined with " ; ". Codes "4"
                // and "5" add another prefix with no separator. Any other code sends the reason
                // unprefixed.
                if (localDataManger!!.memberPlatform == "1") {
                    remark = "每日報App-Android ; Apple IAP ; $remark"
                }

                if (localDataManger!!.memberPlatform == "2") {
                    remark = "每日報App-Android ; Google IAP ; $remark"
                }

                if (localDataManger!!.memberPlatform == "3") {
                    remark = "每日報App-Android ; web購買 ; $remark"
                }

                if (localDataManger!!.memberPlatform == "4" || localDataManger!!.memberPlatform == "5") {
                    remark = "購買來源不明$remark"
                }
                sendCancelSubscribe(remark)
            } else {
                Toast.makeText(this, "請選擇原因", Toast.LENGTH_LONG).show()
            }
        }

        // Fires once per onCreate with no parameters, separately from the confirm-time event of
        // the same name that carries a remark.
        val args: MutableMap<String, String> = HashMap()
        sendFirebaseEvent("subscribe_cancel_click", args)
    }

    /**
     * Uses the member client rather than the apiService field. It sends the bearer-prefixed token,
     * the uuid, the fixed values "email" and "cw", and the remark. The uuid force-unwrap throws if
     * none is stored.
     */
    private fun sendCancelSubscribe(remark: String) {
        val apiService2 = AppMemberClientManager.getClient().create(ApiService::class.java)
        if (apiService2 != null) {
            val accessToken = "Bearer " + localDataManger!!.apiAccessToken
            val uuid = localDataManger!!.uuid!!
            val responses = apiService2.sendCancelSubscribe(
                "application/json",
                accessToken,
                uuid,
                "email",
                "cw",
                remark
            )
            // Both callbacks open CancelWayActivity and finish this screen, and the response body
            // is never read. The user therefore moves on after success, an error status or a
            // network failure alike. If the call is null, nothing is enqueued and the screen
            // stays.
            responses?.enqueue(object : Callback<BaseResponses?> {
                override fun onResponse(call: Call<BaseResponses?>, response: Response<BaseResponses?>) {
                    val intent = Intent(this@CancelSubResultActivity, CancelWayActivity::class.java)
                    startActivity(intent)
                    finish()
                }

                override fun onFailure(call: Call<BaseResponses?>, t: Throwable) {
                    val intent = Intent(this@CancelSubResultActivity, CancelWayActivity::class.java)
                    startActivity(intent)
                    finish()
                }
            })
        }
    }

    /**
     * Makes the six boxes act as a single choice: checking one clears the other five. Clearing a
     * box fires this listener again with isChecked false, which does nothing, so there is no loop.
     * Unchecking the only checked box leaves none checked, which the confirm handler answers with
     * a toast.
     */
    private val checkBoxOnCheckedChange =
        CompoundButton.OnCheckedChangeListener { buttonView: CompoundButton, isChecked: Boolean ->
            if (isChecked) {
                if (buttonView.id == R.id.cancel_sub_check1) {
                    cancel_sub_check2!!.isChecked = false
                    cancel_sub_check3!!.isChecked = false
                    cancel_sub_check4!!.isChecked = false
                    cancel_sub_check5!!.isChecked = false
                    cancel_sub_check6!!.isChecked = false
                }

                if (buttonView.id == R.id.cancel_sub_check2) {
                    cancel_sub_check1!!.isChecked = false
                    cancel_sub_check3!!.isChecked = false
                    cancel_sub_check4!!.isChecked = false
                    cancel_sub_check5!!.isChecked = false
                    cancel_sub_check6!!.isChecked = false
                }

                if (buttonView.id == R.id.cancel_sub_check3) {
                    cancel_sub_check1!!.isChecked = false
                    cancel_sub_check2!!.isChecked = false
                    cancel_sub_check4!!.isChecked = false
                    cancel_sub_check5!!.isChecked = false
                    cancel_sub_check6!!.isChecked = false
                }

                if (buttonView.id == R.id.cancel_sub_check4) {
                    cancel_sub_check1!!.isChecked = false
                    cancel_sub_check2!!.isChecked = false
                    cancel_sub_check3!!.isChecked = false
                    cancel_sub_check5!!.isChecked = false
                    cancel_sub_check6!!.isChecked = false
                }

                if (buttonView.id == R.id.cancel_sub_check5) {
                    cancel_sub_check1!!.isChecked = false
                    cancel_sub_check2!!.isChecked = false
                    cancel_sub_check3!!.isChecked = false
                    cancel_sub_check4!!.isChecked = false
                    cancel_sub_check6!!.isChecked = false
                }

                if (buttonView.id == R.id.cancel_sub_check6) {
                    cancel_sub_check1!!.isChecked = false
                    cancel_sub_check2!!.isChecked = false
                    cancel_sub_check3!!.isChecked = false
                    cancel_sub_check4!!.isChecked = false
                    cancel_sub_check5!!.isChecked = false
                }
            }
        }
}
