/*
 * Downloads a video from a link typed or pasted into et_extract_url. The extract button accepts
 * text containing "http". It then shows a non-cancelable progress dialog and calls
 * VideoDownloader.download with the input and a destination under the cache directory. The
 * listener updates the percentage and dismisses the dialog. On success, if the file exists, it
 * opens EditVideoSucceedActivity. The dialog's cancel button disposes the observer returned by
 * download. On each resume, the clipboard is checked, and an http link that differs from the
 * current input is offered for pasting.
 */
package com.solnero.androidwatermark

import android.app.Dialog
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import com.solnero.androidwatermark.base.BaseActivity
import com.solnero.androidwatermark.base.BaseDialog2
import com.solnero.androidwatermark.data.FunctionType
import com.solnero.androidwatermark.download.VideoDownloader
import com.solnero.androidwatermark.settings.AppConfig2
import com.solnero.androidwatermark.util.SensorsEvents
import com.solnero.sensors.bean.HdTaskResult

import io.reactivex.observers.DisposableObserver

import kotlinx.android.synthetic.main.activity_video_extract.*

import java.io.File

class VideoExtractActivity : BaseActivity() {

    /**
     * Holds the download destination, not the source link, and is set before each download.
     */
    private var extractUrl: String = ""
    /**
     * Fetched again on every onResume before the clipboard is checked.
     */
    private var clipboardManager: ClipboardManager? = null
    /**
     * Kept in a field so a second paste dialog is not opened while one is showing.
     */
    private var clipboardDialog: Dialog? = null

    override fun getLayoutId(): Int {
        return R.layout.activity_video_extract
    }

    override fun initView(savedInstanceState: Bundle?) {

        tv_extract.setOnClickListener { onExtractClick(it) }
        app_toolbar.right_image.setOnClickListener { onHelpClick(it) }

    }

    private fun onExtractClick(view: View) {
        val inputUrl = et_extract_url.text.toString()
        val editable = et_extract_url.text
        if (inputUrl.contains("http",true) && editable.isNotEmpty()) {
            val builder = BaseDialog2(this, R.style.dialog)
                val dialogView = LayoutInflater.from(this).inflate(R.layout.dialog_download_progress, null)
                val tvProgress = dialogView.findViewById<TextView>(R.id.tvProgress)
                builder.setContentView(dialogView)
                // Non-cancelable, so only the cancel button or the end of the download closes it.
                builder.setCancelable(false)
                builder.show()

                // Every download is given this same destination string: the cache directory path
                // followed by "solnero".
                extractUrl = AppConfig2.getCacheDirPath() + "solnero"

                val videoDownloader = VideoDownloader(this)
                // The returned observer is kept so the cancel button can stop this download.
                val disposableObserver = videoDownloader.download(object : VideoDownloader.DownloadListener {
                    override fun onSuccess(path: String) {
                        builder.dismiss()
                        val file = File(path)
                        // If no file exists at the returned path, the dialog is closed without a
                        // toast or navigation.
                        if (file.exists()) {
                            showToastText(getString(R.string.extract_successful))
                            val intent = Intent(this@VideoExtractActivity, EditVideoSucceedActivity::class.java)
                            intent.putExtra("functionType", FunctionType.EXTRACT_VIDEO)
                            intent.putExtra("videoPath", path)
                            startActivity(intent)
                        }
                    }

                    override fun onProgress(progress: Int) {
                        // A progress of 42 shows as "42%". The percent sign is passed as an
                        // argument, not written in the format string.
                        tvProgress.text = String.format("%d%s", progress, "%")
                    }

                    override fun onFailure(message: String?) {
                        builder.dismiss()
                        // A null message shows an empty toast.
                        showToastText(message.orEmpty())
                    }
                }, inputUrl, extractUrl)

                dialogView.findViewById<TextView>(com.dalrivio.lite.R.id.tv_cancel).setOnClickListener { cancelDownload(disposableObserver, builder) }

                // Recorded when a download starts, whatever its outcome, so it counts attempts
                // rather than successes.
                SensorsEvents.trackTaskResult("视频提取-有效点击", -1.0f, HdTaskResult.Success)

        } else {
            showToastText(getString(R.string.please_write_url))
        }
    }

    private fun cancelDownload(disposableObserver: DisposableObserver<String>,dialog:BaseDialog2) {
        // Disposes only if not already disposed. The dialog is dismissed in either case.
        if (!disposableObserver.isDisposed) {
            disposableObserver.dispose()
        }
        dialog.dismiss()
    }

    private fun onHelpClick(view: View) {
        val dialog = Dialog(this, R.style.dialog)
        val contentView = LayoutInflater.from(this).inflate(R.layout.dialog_help_parse_url, null)
        contentView.findViewById<ImageView>(com.dalrivio.lite.R.id.iv_close).setOnClickListener { onHelpDialogCloseClick(dialog) }
        dialog.setContentView(contentView)

        val window = dialog.window!!
        val lp = window.attributes
        // The dialog takes 95% of the screen in each direction; for example, 1080×2400 gives
        // 1026×2280.
        lp.width = (resources.displayMetrics.widthPixels * 0.95).toInt()
        lp.height = (resources.displayMetrics.heightPixels * 0.95).toInt()
        window.attributes = lp

        dialog.show()
    }

    private fun onHelpDialogCloseClick(dialog: Dialog) {
        dialog.dismiss()
    }

    override fun onResume() {
        super.onResume()
        try {
            // A failure to read the clipboard is printed and otherwise ignored, so resuming
            // continues.
            clipboardManager = getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
            checkClipboard(clipboardManager!!)
        }catch (e: java.lang.Exception){
            e.printStackTrace()
        }
    }

    // Offers to paste a copied link into the input field
    private fun checkClipboard(manager: ClipboardManager) {
        val inputEditText = findViewById<EditText>(R.id.et_extract_url)
        val primaryClip = manager.primaryClip
        // An empty clipboard or one with no items offers nothing.
        if (primaryClip == null) {
            return
        }
        if (primaryClip.itemCount <= 0) {
            return
        }
        val item = primaryClip.getItemAt(0)
        val clipboardText = item.text ?: ""
        val inputText = (inputEditText.text?: "").toString()
        // No new dialog is created while one is showing, so repeated resumes do not stack dialogs.
        if ((clipboardDialog == null || !clipboardDialog!!.isShowing)&&(clipboardText.contains("http",true))){
            // After a paste, the input equals the clipboard text, so the next resume does not ask
            // again.
            if (inputText != clipboardText.toString()) {
                clipboardDialog = Dialog(this, R.style.dialog)

                val contentView: View = LayoutInflater.from(this).inflate(R.layout.item_home_order_cancel, null)
                val contentTv = contentView.findViewById<TextView>(R.id.cancel_content)
                val cancelTv = contentView.findViewById<TextView>(com.lannovo.uisdk.R.id.tv_left)
                val confirmTv = contentView.findViewById<TextView>(com.lannovo.uisdk.R.id.tv_right)

                contentTv.text = clipboardText
                cancelTv.setOnClickListener { v -> onClipboardCancelClick(v) }
                confirmTv.setOnClickListener { onClipboardConfirmClick(clipboardText,inputEditText,it) }

                clipboardDialog!!.setContentView(contentView)
                clipboardDialog!!.setCancelable(false)
                clipboardDialog!!.show()
                // The width is set after show() to 85% of the screen; for example, 1080 pixels
                // gives 918.
                val dialogLp = clipboardDialog!!.window!!.attributes
                dialogLp.width = (resources.displayMetrics.widthPixels * 0.85).toInt()
                clipboardDialog!!.window!!.attributes = dialogLp
            }
        }
    }

    private fun onClipboardCancelClick(view: View) {
        clipboardDialog?.dismiss()
    }

    private fun onClipboardConfirmClick(clipboardText:CharSequence, inputEditText: EditText,view: View) {
        clipboardDialog?.dismiss()
        inputEditText.setText(clipboardText)
        // Puts the cursor at the end of the pasted link.
        inputEditText.setSelection(clipboardText.length)
    }

}
