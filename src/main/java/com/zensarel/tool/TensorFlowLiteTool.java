/*
 * Holds one TensorFlow Lite object detector and runs it on bitmaps, writing each detection to the
 * log rather than returning it. initObjectDetector must succeed before detector is called, because
 * otherwise detector dereferences a null field.
 */
package com.zensarel.tool;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.RectF;
import android.util.Log;

import java.util.List;

import org.tensorflow.lite.support.image.TensorImage;
import org.tensorflow.lite.support.label.Category;
import org.tensorflow.lite.task.vision.detector.Detection;
import org.tensorflow.lite.task.vision.detector.ObjectDetector;

public class TensorFlowLiteTool {

    private ObjectDetector detector;

    private TensorFlowLiteTool() {

    }

    public static TensorFlowLiteTool getInstance() {
        return TensorFlowLiteToolInstance.instance;
    }

    private static class TensorFlowLiteToolInstance {
        private final static TensorFlowLiteTool instance = new TensorFlowLiteTool();
    }

    public void initObjectDetector(Context context) throws Exception {
        // Keeps at most 54 detections and drops those scoring below 0.1.
        ObjectDetector.ObjectDetectorOptions options = ObjectDetector.ObjectDetectorOptions
                .builder()
                .setMaxResults(54)
                .setScoreThreshold(0.1f)
                .build();
        // Loaded by file name from the app's assets; a missing or unreadable model makes
        // createFromFileAndOptions throw, and the exception propagates to the caller.
        String model = "123.tflite";    // 必须放在assets目录下
        detector = ObjectDetector.createFromFileAndOptions(context, model, options);
    }

    public void detector(Bitmap bitmap) throws Exception {
        TensorImage tensorImage = TensorImage.fromBitmap(bitmap);
        List<Detection> results = detector.detect(tensorImage);
        if (results != null && results.size() > 0) {
            for (int i = 0; i < results.size(); i++) {
                Detection detection = results.get(i);
                RectF rectF = detection.getBoundingBox();
                // Logs the zero-based index i, not a total.
                Log.e("TAG", "对象个数：" + i);
                // Only the top edge is logged, at both left and right; the bottom coordinate is
                // never printed.
                Log.e("TAG", "左上：" + rectF.left + "," + rectF.top + "-右上：" + rectF.right + "," + rectF.top);
                for (int j = 0; j < detection.getCategories().size(); j++) {
                    Category category = detection.getCategories().get(j);
                    Log.e("TAG", "标签：" + category.getLabel() + "；" + category.getDisplayName());
                    // Scores are fractions, so a score of 0.5 logs as 50.0.
                    Log.e("TAG", "置信度：" + category.getScore() * 100);
                }
            }
        }
    }
}
