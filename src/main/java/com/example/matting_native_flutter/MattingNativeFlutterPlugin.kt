/*
 * Connects a Flutter method channel to a native matting library. Dart first calls loadModel, which
 * copies two model assets into private storage and passes their paths to native code.
 * mattingPortraitFromPath then decodes an image, applies its EXIF orientation, sends the ARGB
 * pixels to native processing and saves the returned pixels as a PNG in the cache directory. The
 * modelLoaded flag is the shared state that gates processing: loadModel sets it, freeModel clears
 * it, and detach checks it before releasing native resources.
 */
package com.example.matting_native_flutter

import android.content.Context
import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import io.flutter.plugin.common.MethodChannel.MethodCallHandler
import io.flutter.plugin.common.MethodChannel.Result
import java.io.File
import java.io.FileOutputStream

public class MattingNativeFlutterPlugin: FlutterPlugin, MethodCallHandler {
  private lateinit var channel : MethodChannel
  private lateinit var context: Context
  /**
   * True only after the native loadModel returned true; matting refuses to run while it is false,
   * and detach uses it to decide whether to call the native freeModel.
   */
  private var modelLoaded = false

  companion object {
    /**
     * Loads the native library when the class is first initialized, before any external function
     * below can be called; if the library is missing, initialization fails.
     */
    init {
      System.loadLibrary("matting_native_flutter")
    }
  }

  // 本地方法声明
  private external fun loadModel(modelPath: String, paramPath: String): Boolean
  /**
   * Takes packed ARGB ints in row-major order, width*height long; the result is written into a
   * bitmap of the same size, so it must hold at least width*height values.
   */
  private external fun processMatting(pixels: IntArray, width: Int, height: Int): IntArray
  private external fun freeModel()

  // 打印单个像素的ARGB值
  private fun printArgb(argb: Int) {
      // Splits a packed ARGB int into bytes, e.g. 0xFF102030 gives A 255, R 16, G 32, B 48; the
      // mask drops the sign bits that shr copies in when alpha is 128 or more.
      val alpha = (argb shr 24) and 0xFF
      val red = (argb shr 16) and 0xFF
      val green = (argb shr 8) and 0xFF
      val blue = argb and 0xFF
      print("(A:$alpha, R:$red, G:$green, B:$blue)")
  }


  // 辅助方法，打印pixels的前几个和后几个元素
  private fun printPixels(pixels: IntArray, numElements: Int = 5) {
      println("前${numElements}个像素的RGBA值:")
      // numElements must not exceed pixels.size or indexing throws; if the array is shorter than
      // twice numElements, the two ranges overlap and some pixels print twice.
      for (i in 0 until numElements) {
          print("像素$i: ")
          printArgb(pixels[i])
          println()
      }

      println("\n最后${numElements}个像素的RGBA值:")
      for (i in pixels.size - numElements until pixels.size) {
          print("像素$i: ")
          printArgb(pixels[i])
          println()
      }
  }

  override fun onAttachedToEngine(flutterPluginBinding: FlutterPlugin.FlutterPluginBinding) {
    // The context is needed later for assets, filesDir and cacheDir, so no method call can be
    // served before attach sets it.
    context = flutterPluginBinding.applicationContext
    channel = MethodChannel(flutterPluginBinding.binaryMessenger, "matting_native_flutter")
    channel.setMethodCallHandler(this)
  }

  override fun onMethodCall(call: MethodCall, result: Result) {
    when (call.method) {
      "getPlatformVersion" -> {
        result.success("Android ${android.os.Build.VERSION.RELEASE}")
      }
      "loadModel" -> {
        try {
          val assetManager = context.assets
          // list("") returns the names at the asset root; if it returns null, the !! below throws,
          // and the catch turns that into LOAD_MODEL_ERROR.
          val modelAssets = assetManager.list("")

          if (!modelAssets?.contains("m.bin")!!) {
            result.error("INVALID_ARGUMENTS", "模型文件不存在", null)
            return
          }

          if (!assetManager.list("")?.contains("m.param")!!) {
            result.error("INVALID_ARGUMENTS", "模型文件不存在", null)
            return
          }

          // 将模型文件从assets复制到应用私有目录
          val modelFile = File(context.filesDir, "m.bin")
          val paramFile = File(context.filesDir, "m.param")

          // Each copy overwrites any earlier file of the same name, so a repeated loadModel
          // refreshes both files; use closes both streams even if the copy throws.
          assetManager.open("m.bin").use { input ->
              FileOutputStream(modelFile).use { output ->
                  input.copyTo(output)
              }
          }

          assetManager.open("m.param").use { input ->
              FileOutputStream(paramFile).use { output ->
                  input.copyTo(output)
              }
          }

          // The flag takes the native return value, so a false result leaves matting disabled
          // while Dart receives success(false) rather than an error.
          modelLoaded = loadModel(modelFile.absolutePath, paramFile.absolutePath)
          result.success(modelLoaded)
        } catch (e: Exception) {
          result.error("LOAD_MODEL_ERROR", "加载模型失败: ${e.message}", null)
        }
      }
      "isPortraitMattingSupported" -> {
          result.success(true)
      }

      "mattingPortraitFromPath" -> {
        // Checked before argument parsing, so a missing model is reported even when the path is
        // also missing.
        if (!modelLoaded) {
          result.error("MODEL_NOT_LOADED", "模型未加载", null)
          return
        }

        // Arguments must be a map with a String under imagePath; any other shape yields
        // INVALID_ARGUMENTS.
        val arguments = call.arguments as? Map<*, *>
        val imagePath = arguments?.get("imagePath") as? String
        if (imagePath == null) {
            result.error("INVALID_ARGUMENTS", "图像路径缺失或格式错误", null)
            return
        }

        try {
            // 从文件路径加载图片
            val originalBitmap = android.graphics.BitmapFactory.decodeFile(imagePath)
            if (originalBitmap == null) {
                result.error("INVALID_IMAGE", "无法加载图像", null)
                return
            }

            // 读取EXIF信息并旋转图片
            val exif = android.media.ExifInterface(imagePath)
            // Files without an orientation tag fall back to ORIENTATION_NORMAL, which takes the
            // else branch and uses the decoded bitmap unchanged.
            val orientation = exif.getAttributeInt(
                android.media.ExifInterface.TAG_ORIENTATION,
                android.media.ExifInterface.ORIENTATION_NORMAL
            )

            // Each branch builds a matrix for one EXIF orientation and renders a new bitmap; for
            // the 90 and 270 cases width and height swap, e.g. 4000x3000 becomes 3000x4000, which
            // is why the sizes below are read from the transformed bitmap.
            val bitmap = when (orientation) {
                android.media.ExifInterface.ORIENTATION_ROTATE_90 -> {
                    val matrix = android.graphics.Matrix()
                    matrix.postRotate(90f)
                    android.graphics.Bitmap.createBitmap(originalBitmap, 0, 0, originalBitmap.width, originalBitmap.height, matrix, true)
                }
                android.media.ExifInterface.ORIENTATION_ROTATE_180 -> {
                    val matrix = android.graphics.Matrix()
                    matrix.postRotate(180f)
                    android.graphics.Bitmap.createBitmap(originalBitmap, 0, 0, originalBitmap.width, originalBitmap.height, matrix, true)
                }
                android.media.ExifInterface.ORIENTATION_ROTATE_270 -> {
                    val matrix = android.graphics.Matrix()
                    matrix.postRotate(270f)
                    android.graphics.Bitmap.createBitmap(originalBitmap, 0, 0, originalBitmap.width, originalBitmap.height, matrix, true)
                }
                android.media.ExifInterface.ORIENTATION_FLIP_HORIZONTAL -> {
                    val matrix = android.graphics.Matrix()
                    matrix.setScale(-1f, 1f)
                    matrix.postTranslate(originalBitmap.width.toFloat(), 0f)
                    android.graphics.Bitmap.createBitmap(originalBitmap, 0, 0, originalBitmap.width, originalBitmap.height, matrix, true)
                }
                android.media.ExifInterface.ORIENTATION_FLIP_VERTICAL -> {
                    val matrix = android.graphics.Matrix()
                    matrix.setScale(1f, -1f)
                    matrix.postTranslate(0f, originalBitmap.height.toFloat())
                    android.graphics.Bitmap.createBitmap(originalBitmap, 0, 0, originalBitmap.width, originalBitmap.height, matrix, true)
                }
                android.media.ExifInterface.ORIENTATION_TRANSPOSE -> {
                    val matrix = android.graphics.Matrix()
                    matrix.setRotate(90f)
                    matrix.postScale(-1f, 1f)
                    matrix.postTranslate(originalBitmap.height.toFloat(), 0f)
                    android.graphics.Bitmap.createBitmap(originalBitmap, 0, 0, originalBitmap.width, originalBitmap.height, matrix, true)
                }
                android.media.ExifInterface.ORIENTATION_TRANSVERSE -> {
                    val matrix = android.graphics.Matrix()
                    matrix.setRotate(270f)
                    matrix.postScale(-1f, 1f)
                    matrix.postTranslate(originalBitmap.width.toFloat(), originalBitmap.height.toFloat())
                    android.graphics.Bitmap.createBitmap(originalBitmap, 0, 0, originalBitmap.width, originalBitmap.height, matrix, true)
                }
                else -> originalBitmap
            }

            // 将Bitmap转换为ARGB数组
            val width = bitmap.width
            val height = bitmap.height
            // getPixels with a stride equal to width fills this array row by row with no padding,
            // the layout handed to processMatting together with width and height.
            val pixels = IntArray(width * height)
            bitmap.getPixels(pixels, 0, width, 0, 0, width, height)

            // 处理图像
            val resultPixels = processMatting(pixels, width, height)

            // 将结果转换回Bitmap
            val resultBitmap = android.graphics.Bitmap.createBitmap(width, height, android.graphics.Bitmap.Config.ARGB_8888)
            resultBitmap.setPixels(resultPixels, 0, width, 0, 0, width, height)

            // 保存结果到文件
            val outputDir = File(context.cacheDir, "matting_results")
            if (!outputDir.exists()) {
                outputDir.mkdirs()
            }
            // The millisecond timestamp gives each result its own name unless two calls land in
            // the same millisecond.
            val outputFile = File(outputDir, "result_${System.currentTimeMillis()}.png")
            val out = FileOutputStream(outputFile)
            // PNG keeps the alpha channel of the matted result; the quality value does not affect
            // PNG, which is lossless.
            resultBitmap.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out)
            out.close()

            // 清理
            if (bitmap != originalBitmap) {
                bitmap.recycle()
            }
            originalBitmap.recycle()

            result.success(outputFile.absolutePath)
        } catch (e: Exception) {
            result.error("PROCESSING_ERROR", "处理图像时出错: ${e.message}", null)
        }
      }

      "freeModel" -> {
        try {
          freeModel()
          // Cleared only after the native call returns, so if it throws the flag stays true.
          modelLoaded = false
          result.success(true)
        } catch (e: Exception) {
          result.error("FREE_MODEL_ERROR", "释放模型失败: ${e.message}", null)
        }
      }

      else -> {
        result.notImplemented()
      }
    }
  }

  override fun onDetachedFromEngine(binding: FlutterPlugin.FlutterPluginBinding) {
    // Native resources are freed only while a model is loaded; errors are swallowed so the channel
    // handler is still removed.
    if (modelLoaded) {
      try {
        freeModel()
      } catch (e: Exception) {
        // 忽略错误
      }
    }
    // Removing the handler stops further channel calls from reaching this instance after detach.
    channel.setMethodCallHandler(null)
  }
}
