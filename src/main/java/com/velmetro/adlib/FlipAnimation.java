/*
 * Animation that swings a view in around a vertical axis. The rotation goes from 90 degrees at the
 * start to 0 at the end, while a camera shift of -width grows to cancel a fixed +width move. The
 * last frame is therefore left untransformed.
 */
package com.velmetro.adlib;

import android.graphics.Camera;
import android.graphics.Matrix;
import android.view.animation.Animation;
import android.view.animation.Transformation;

public class FlipAnimation extends Animation  {

	public static final int MAX_ROTATION = 90;

    public Camera camera;

    public Matrix matrix;

    public int width;

    public int height;

    @Override
    public void initialize(int width, int height, int parentWidth, int parentHeight) {
        super.initialize(width, height, parentWidth, parentHeight);
        // Created here, so applyTransformation relies on initialize having run first, which the
        // Animation framework does before drawing.
        this.camera = new Camera();
        this.matrix = new Matrix();
        this.width = width;
        this.height = height;
    }

    @Override
    public void applyTransformation(float interpolatedTime, Transformation tr) {
        super.applyTransformation(interpolatedTime, tr);
        camera.save();
        camera.translate(-width * interpolatedTime, 0, 0);
        camera.rotateY(MAX_ROTATION - interpolatedTime * MAX_ROTATION);
        camera.getMatrix(matrix);
        camera.restore();
        matrix.postTranslate(width, height / 2);
        matrix.preTranslate(0, -height / 2);
        tr.getMatrix().postConcat(matrix);
    }
}
