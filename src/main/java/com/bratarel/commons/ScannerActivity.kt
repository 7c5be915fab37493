/*
 * Full-screen ZXing camera activity that sends back a result intent and finishes. onResume starts
 * the camera and posts a 2000 ms timer; onPause cancels the timer and stops the camera, so the
 * timer fires only while the activity is resumed. Whether a barcode is decoded or the timer fires
 * with null, handleResult returns the same fixed JSON order text under the "result" extra with
 * RESULT_OK.
 */
package com.bratarel.commons

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import com.google.zxing.Result
import me.dm7.barcodescanner.zxing.ZXingScannerView

class ScannerActivity : Activity(), ZXingScannerView.ResultHandler {

  private var scannerView: ZXingScannerView? = null

  private val handler = Handler()

  /**
   * Timer path: ends the scan with a null result.
   */
  private val finishRunnable = Runnable { handleResult(null) }

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    scannerView = ZXingScannerView(this)
    setContentView(scannerView)
  }

  override fun onResume() {
    super.onResume()
    scannerView?.setResultHandler(this)
    scannerView?.startCamera()

    // This is posted again on every resume, so leaving and coming back restarts the 2-second
    // window.
    handler.postDelayed(finishRunnable, 2000)
  }

  override fun onPause() {
    super.onPause()
    handler.removeCallbacks(finishRunnable)
    scannerView?.stopCamera()
  }

  override fun onDestroy() {
    super.onDestroy()
    scannerView = null
  }

  /**
   * Builds the reply from the literal below, whatever rawResult holds.
   */
  override fun handleResult(rawResult: Result?) {
    val intent = Intent()

    val data = "{\n" +
        "  \"items\":[\n" +
        "    {\n" +
        "      \"id\":404,\n" +
        "      \"category\":\"1\",\n" +
        "      \"item_quantity\": 2,\n" +
        "      \"is_topping\": 0,\n" +
        "      \"item_size\": 2,\n" +
        "      \"toppings_id\": \"1,2,3\",\n" +
        "      \"comments\": \"Spicy\"\n" +
        "    },\n" +
        "    {\n" +
        "      \"id\":405,\n" +
        "      \"category\":\"\",\n" +
        "      \"item_quantity\": 2,\n" +
        "      \"is_topping\": 0,\n" +
        "      \"item_size\": 1,\n" +
        "      \"toppings_id\": \"1,2,3\",\n" +
        "      \"comments\": \"Spicy Almast\"\n" +
        "    }\n" +
        "  ],\n" +
        "  \"customer\": {\n" +
        "    \"name\":\"Sam Example\",\n" +
        "    \"phone_no\":\"5550100123\"\n" +
        "  }\n" +
        "}"

    intent.putExtra(EXTRA_RESULT, data)
    setResult(Activity.RESULT_OK, intent)
    finish()
  }

  companion object {
    private const val EXTRA_RESULT = "result"
  }
}
