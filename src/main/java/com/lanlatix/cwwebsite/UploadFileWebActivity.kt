/*
 * Hosts a web page that can ask for file uploads, and answers those requests with images picked
 * through the system chooser. onCreate loads the URL from the "url" extra, keeps link navigation
 * inside the same WebView, and installs a chrome client. That client's onShowFileChooser stores
 * the page's callback in uploadMessageAboveL and calls openImageChooserActivity, which starts the
 * picker under FILE_CHOOSER_RESULT_CODE. onActivityResult then passes the outcome to
 * onActivityResultAboveL, which sends the chosen URIs, or null, to the stored callback and clears
 * it.
 */
package com.lanlatix.cwwebsite

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.activity.viewModels
import androidx.databinding.DataBindingUtil
import com.lanlatix.cwwebsite.base.BaseActivity
import com.lanlatix.cwwebsite.databinding.ActivityUploadFileWebBinding
import timber.log.Timber

class UploadFileWebActivity : BaseActivity() {

    private lateinit var binding: ActivityUploadFileWebBinding
    val TAG: String = "UploadFileWebActivity"
    private val viewModel: UploadFileWebViewModel by viewModels{ UploadFileWebVMFactory }

    // 儲存上傳檔案的結果
    private var uploadMessage: ValueCallback<Uri>? = null
    /**
     * Set by onShowFileChooser and cleared once answered; while it is non-null, a chooser request
     * is still waiting for its reply.
     */
    private var uploadMessageAboveL: ValueCallback<Array<Uri>>? = null
    /**
     * Ties the picker started in openImageChooserActivity to the branch in onActivityResult; a
     * result under any other request code, such as 10001, is ignored.
     */
    private val FILE_CHOOSER_RESULT_CODE = 10000

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = DataBindingUtil.setContentView(this, R.layout.activity_upload_file_web)
        binding.apply {
            lifecycleOwner = this@UploadFileWebActivity
            viewModel = this@UploadFileWebActivity.viewModel
        }


        // 設置返回鍵
        binding.webViewToolbar.navigationIcon = getDrawable(R.drawable.icon_back)
        binding.webViewToolbar.setNavigationOnClickListener { finish() }

        // JavaScript 啟用
        val settings = binding.webView.settings
        settings.javaScriptEnabled = true
        //// 自適應螢幕
        settings.loadWithOverviewMode = true
        settings.useWideViewPort = true
        settings.setSupportMultipleWindows(false)


        //連結在 webView 內開啟，不開外部瀏覽器
        binding.webView.webViewClient = object : WebViewClient() {
            // Loading every URL in this same view and returning true keeps navigation away from
            // any external browser.
            override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
                Timber.d("shouldOverrideUrlLoading: $url")
                view?.loadUrl(url!!)
                return true
            }
        }

        // 檔案選擇器
        binding.webView.webChromeClient = object :  WebChromeClient(){
            override fun onShowFileChooser(
                webView: WebView?,
                filePathCallback: ValueCallback<Array<Uri>>,
                fileChooserParams: FileChooserParams?
            ): Boolean {
                // Returning true commits this activity to calling the callback exactly once, with
                // URIs or null, so it is kept until the picker returns.
                uploadMessageAboveL = filePathCallback
                openImageChooserActivity()
                return true
            }
        }

        val urlStr = intent.getStringExtra("url")


        urlStr?.let {
            binding.webView.loadUrl(it)
        }
    }

    // Opens the system picker for images
    private fun openImageChooserActivity() {
        val intent = Intent(Intent.ACTION_GET_CONTENT)
        intent.addCategory(Intent.CATEGORY_OPENABLE)
        intent.type = "image/*"
        startActivityForResult(Intent.createChooser(intent, "Image Chooser"), FILE_CHOOSER_RESULT_CODE)
    }



    // This method will be called when the activity result returns
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Ensuring this is handling the correct request code
        if (requestCode == FILE_CHOOSER_RESULT_CODE) {
            // Skips the work when no callback is waiting, for example when a result arrives after
            // the callback was already answered.
            if (uploadMessage != null || uploadMessageAboveL != null) {
                val result = if (data == null || resultCode != Activity.RESULT_OK) null else data.data
                if (uploadMessageAboveL != null) {
                    onActivityResultAboveL(requestCode, resultCode, data)
                } else if (uploadMessage != null) {
                    uploadMessage!!.onReceiveValue(result)
                    uploadMessage = null
                }
            }
        }
    }

    // Delivers the picked files to the file chooser callback
    private fun onActivityResultAboveL(requestCode: Int, resultCode: Int, intent: Intent?) {
        if (requestCode == FILE_CHOOSER_RESULT_CODE && uploadMessageAboveL != null) {
            var results: Array<Uri>? = null

            // Checking if the response is ok
            if (resultCode == Activity.RESULT_OK) {
                if (intent != null) {
                    val dataString = intent.dataString
                    val clipData = intent.clipData
                    if (clipData != null) {
                        // Multiple selections arrive as clip data, and each item's URI goes into
                        // the array in its listed order.
                        results = Array(clipData.itemCount) { j ->
                            clipData.getItemAt(j).uri
                        }
                    }
                    // A single data URI, when present, replaces any array built from the clip
                    // data.
                    if (dataString != null) {
                        results = arrayOf(Uri.parse(dataString))
                    }
                }
            }

            // Sending the results back to the web page
            uploadMessageAboveL!!.onReceiveValue(results)
            uploadMessageAboveL = null
        }
    }
}
