package app.camera.crop;

import android.graphics.Matrix;
import android.graphics.Matrix.ScaleToFit;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.Rational;
import android.view.View;

import androidx.camera.core.UseCase;
import androidx.camera.core.impl.h2_2;
import androidx.camera.core.internal.utils.ImageUtil;
import androidx.core.util.h_2;

import apkmanager.stringen.v1.StringDecoder;

import java.util.HashMap;
import java.util.Map;

/**
 * Calculates viewport crop rects for CameraX use cases.
 */
public abstract class CropRectCalculator {

    /**
     * Calculates the crop rect in viewport metrics for the provided use cases.
     *
     * <p> The common crop rect is computed in sensor coordinates and then transformed into
     * each use case's coordinate system.
     *
     * @param sensorRect       the captured crop rect from the sensor.
     * @param isMirror         whether the result is mirrored.
     * @param viewPortAspect   the viewport aspect ratio.
     * @param viewPortRotation the viewport rotation in degrees.
     * @param scaleType        the viewport scale type (0 start, 1 center, 2 end, 3 fit XY).
     * @param layoutDirection  the layout direction; RTL flips the mirroring.
     * @param useCases         the use cases with the specs that provide their output size.
     * @return the individual use case 's crop rect, transformed from the sensor crop rect.
     */
    public static Map<UseCase, Rect> calculateCropRects(
            Rect sensorRect,
            boolean isMirror,
            Rational viewPortAspect,
            int viewPortRotation,
            int scaleType,
            int layoutDirection,
            Map<UseCase, h2_2> useCases) {
        // Check the current implementation assumptions.
        h_2.b(sensorRect.width() > 0 && sensorRect.height() > 0,
                StringDecoder._se_v1("").intern());

        RectF sensorRectF = new RectF(sensorRect);
        Map<UseCase, Matrix> useCaseToSensorTransformations = new HashMap<>();

        // Start from the entire sensor rect and narrow it down by every use case.
        RectF useCaseIntersection = new RectF(sensorRect);

        for (Map.Entry<UseCase, h2_2> entry : useCases.entrySet()) {

            // Computes the mapping matrix from the use case rect into the sensor rect.
            Matrix useCaseToSensor = new Matrix();
            RectF useCaseInSensorRect = new RectF(
                    0,
                    0,
                    entry.getValue().f().getWidth(),
                    entry.getValue().f().getHeight());

            useCaseToSensor.setRectToRect(
                    useCaseInSensorRect,
                    sensorRectF,
                    ScaleToFit.CENTER);
            useCaseToSensorTransformations.put(entry.getKey(), useCaseToSensor);

            // Compute the intersection of the current use case viewport with in sensor coordinate
            RectF currentUseCaseInSensor = new RectF();
            useCaseToSensor.mapRect(currentUseCaseInSensor, useCaseInSensorRect);
            useCaseIntersection.intersect(currentUseCaseInSensor);
        }

        // Convert the cropRect to the ViewPort space.
        Rational targetRotatedAspectRatio = ImageUtil.e(
                viewPortRotation, viewPortAspect);

        RectF viewPortRect = computeTransformedRect(
                useCaseIntersection,
                targetRotatedAspectRatio,
                scaleType,
                isMirror,
                layoutDirection,
                viewPortRotation);

        // Transforming the ViewPort space to each UseCase's coordinate system
        Map<UseCase, Rect> useCaseRects = new HashMap<>();
        RectF useCaseRect = new RectF();

        // The returned use cases' cropRect should be computed based on the required viewPort
        // rect by crop
        Matrix viewPortToUseCase = new Matrix();
        for (Map.Entry<UseCase, Matrix> entry : useCaseToSensorTransformations.entrySet()) {
            entry.getValue().invert(viewPortToUseCase);
            viewPortToUseCase.mapRect(useCaseRect, viewPortRect);

            // Measure the actual crop rect in integer
            Rect calculatedClippedRect = new Rect();
            useCaseRect.round(calculatedClippedRect);
            useCaseRects.put(entry.getKey(), calculatedClippedRect);
        }
        return useCaseRects;
    }

    /**
     * Mirrors the result rect around the center of the sensor rect as the rotation and the
     * mirroring flag require.
     *
     * @param isMirror         whether the result is mirrored.
     * @param viewPortRotation the viewport rotation in degrees.
     * @param sensorRect       the captured rect from the sensor.
     * @param resultRect       the result rect to be modified for mirroring.
     */
    private static RectF mirrorForRotation(boolean isMirror, int viewPortRotation,
                                           RectF sensorRect, RectF resultRect) {
        if ((viewPortRotation == 0 && !isMirror)
                || (viewPortRotation == 90 && isMirror)) {
            // No mirroring is needed
            return resultRect;
        } else if ((viewPortRotation == 0 && isMirror)
                || (viewPortRotation == 270 && !isMirror)) {
            // Needs horizontal mirroring
            return mirrorHorizontal(resultRect, sensorRect.centerX());
        } else if ((viewPortRotation == 90 && !isMirror)
                || (viewPortRotation == 180 && isMirror)) {
            // Needs vertical mirroring
            return mirrorVertical(resultRect, sensorRect.centerY());
        } else if ((viewPortRotation == 180 && !isMirror)
                || (viewPortRotation == 270 && isMirror)) {
            // Needs both vertical and horizontal mirroring
            RectF mirrorResult = mirrorVertical(resultRect, sensorRect.centerY());
            mirrorResult = mirrorHorizontal(mirrorResult, sensorRect.centerX());
            return mirrorResult;
        } else {
            throw new IllegalArgumentException(StringDecoder._se_v1("").intern() + isMirror
                    + StringDecoder._se_v1("").intern()
                    + viewPortRotation);
        }
    }

    /**
     * Mirror the {@link RectF} horizontally
     *
     * @param inSensorCoordinated the input calculate result to be mirrored.
     * @param centerX             the horizontal mirroring axis.
     */
    private static RectF mirrorHorizontal(RectF inSensorCoordinated,
                                          float centerX) {
        return new RectF(
                mirrorX(inSensorCoordinated.right, centerX),
                inSensorCoordinated.top,
                mirrorX(inSensorCoordinated.left, centerX),
                inSensorCoordinated.bottom);
    }

    /**
     * Mirror the {@link RectF} vertically
     *
     * @param inSensorCoordinated the input calculate result to be mirrored.
     * @param centerY             the vertical mirroring axis.
     */
    private static RectF mirrorVertical(RectF inSensorCoordinated, float centerY) {
        return new RectF(
                inSensorCoordinated.left,
                mirrorY(inSensorCoordinated.bottom, centerY),
                inSensorCoordinated.right,
                mirrorY(inSensorCoordinated.top, centerY));
    }

    private static float mirrorX(float inX, float mirrorPointX) {
        return mirrorPointX + mirrorPointX - inX;
    }

    private static float mirrorY(float inX, float mirrorPointY) {
        return mirrorPointY + mirrorPointY - inX;
    }

    /**
     * Computes the transformed {@link RectF} based on the given rects, ScaleType and target
     * aspect ratio.
     *
     * @param sourceRect         the rect to be rescaled
     * @param destinationAspect  the viewPort represented aspect ratio
     * @param scaleType          the viewPort represented scale type
     * @param isMirror           whether the result is mirrored.
     * @param layoutDirection    the layout direction; {@link View#LAYOUT_DIRECTION_RTL} flips the mirroring
     * @param destinationViewPortRotation the viewPort represented rotation in degrees.
     * @return the transformed new rect {@link RectF} by given parameters.
     */
    public static RectF computeTransformedRect(RectF sourceRect,
                                               Rational destinationAspect, int scaleType,
                                               boolean isMirror,
                                               int layoutDirection, int destinationViewPortRotation) {
        if (scaleType == 3) {
            // When ScaleType is FIT_XY, the entire sensor rect should be used rather than be
            // scaled by the given ScaleType directly.
            return sourceRect;
        }

        // Scales the intersect crop rect based on the scale type taking the targetRotatedAspectRatio
        // into account.
        Matrix transformationMatrix = new Matrix();

        RectF destinationRect = new RectF(0, 0, destinationAspect.getNumerator(),
                destinationAspect.getDenominator());
        switch (scaleType) {
            case 1:
                transformationMatrix.setRectToRect(destinationRect,
                        sourceRect,
                        ScaleToFit.CENTER);
                break;
            case 2:
                transformationMatrix.setRectToRect(
                        destinationRect,
                        sourceRect,
                        ScaleToFit.END);
                break;
            case 0:
                transformationMatrix.setRectToRect(
                        destinationRect,
                        sourceRect,
                        ScaleToFit.START);
                break;
            default:
                throw new IllegalStateException(StringDecoder._se_v1("").intern() + scaleType);
        }

        // RectToRect uses float math so the result might not map precisely to destination rect.
        RectF result = new RectF();
        transformationMatrix.mapRect(result, destinationRect);

        result = mirrorForRotation(
                isFlipped(isMirror, layoutDirection),
                destinationViewPortRotation,
                sourceRect,
                result
        );
        return result;
    }

    private static boolean isFlipped(boolean isMirror, int layoutDirection) {
        boolean isLayoutRtl = layoutDirection == View.LAYOUT_DIRECTION_RTL;
        return isMirror ^ isLayoutRtl;
    }
}
