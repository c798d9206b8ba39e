/*
 * Reads Camera2 characteristics to pick camera ids, rotation and preview sizes. Most selectors
 * turn cameraIdList into (characteristics, id) pairs and drop cameras whose LENS_FACING differs
 * from a non-null facing. They then either filter on capabilities or sort with a nested comparator
 * and take one end of the list. findBestDualCameraPair builds on findDualCameraPairs, and
 * getBestPreviewSizeForDisplay feeds the screen size into getBestPreviewSize, which leaves the
 * final choice to PreviewSizeSelector. Nothing is cached: every call queries the CameraManager
 * again.
 */
package app.camera

import android.content.Context
import android.hardware.camera2.CameraAccessException
import android.hardware.camera2.CameraCharacteristics
import android.hardware.camera2.CameraManager
import android.util.Size
import kotlin.jvm.JvmStatic
import kotlin.jvm.Throws

/**
 * Camera2配置工具类，用于解析相机配置并选择合适的相机。
 */
object CameraConfigUtil {
    private const val TAG = "Camera2ConfigUtil"

    @Throws(CameraAccessException::class)
    fun getFrontCameraIds(cameraManager: CameraManager): List<String> {
        val frontCameraIdList = ArrayList<String>()
        val cameraIds = cameraManager.cameraIdList
        // An empty id list returns the fresh empty list at once; the loop below would produce the
        // same result.
        if (cameraIds.isEmpty()) {
            return frontCameraIdList
        }
        for (e in cameraIds) {
            if (isCameraOfFacing(cameraManager, e, CameraCharacteristics.LENS_FACING_FRONT)) {
                frontCameraIdList.add(e)
            }
        }
        return frontCameraIdList
    }


    @Throws(CameraAccessException::class)
    fun getBackCameraIds(cameraManager: CameraManager): List<String> {
        val backCameraIdList = ArrayList<String>()
        val cameraIds = cameraManager.cameraIdList
        if (cameraIds.isEmpty()) {
            return backCameraIdList
        }
        for (e in cameraIds) {
            if (isCameraOfFacing(cameraManager, e, CameraCharacteristics.LENS_FACING_BACK)) {
                backCameraIdList.add(e)
            }
        }
        return backCameraIdList
    }


    /**
     * 判断指定相机的朝向是否和脚参数相同
     *
     * @param cameraManager 相机管理器
     * @param id            相机id
     * @param facing        相机朝向
     * @return true/false
     * @throws CameraAccessException 相机访问异常
     */
    @Throws(CameraAccessException::class)
    fun isCameraOfFacing(
        cameraManager: CameraManager,
        id: String,
        facing: Int,
    ): Boolean {
        val characteristics = cameraManager.getCameraCharacteristics(id)
        // LENS_FACING comes back as a nullable Integer; equals compares it with the boxed facing,
        // and a missing value yields false instead of throwing.
        return characteristics.get(CameraCharacteristics.LENS_FACING)?.equals(facing) ?: false
    }


    /**
     * 获取屏幕方向到相机方向的旋转变换角度
     */
    fun getRotationFromDisplayToCamera(
        context: Context,
        cameraCharacteristics: CameraCharacteristics,
    ): Int {
        val degrees = PreviewSizeSelector.getDisplayRotation(context)
        val sensorOrientation = cameraCharacteristics.get(CameraCharacteristics.SENSOR_ORIENTATION)!!
        val lensFacing = cameraCharacteristics.get(CameraCharacteristics.LENS_FACING)
        // Front lenses add the display rotation to the sensor orientation and negate modulo 360;
        // other lenses subtract it. Front, sensor 270, display 0: (360 - 270) % 360 = 90. Front,
        // 270 and 90: 360 % 360 = 0. Back, sensor 90, display 270: (90 - 270 + 360) % 360 = 180.
        val compensation = if (lensFacing != null && lensFacing == CameraCharacteristics.LENS_FACING_FRONT) {
            // Compute with the facing of front camera
            (360 - (sensorOrientation + degrees) % 360) % 360
        } else {
            (sensorOrientation - degrees + 360) % 360
        }

        CameraLog.infoTagged(TAG, "getRotationFromDisplayToCamera: $compensation")
        return compensation
    }

    /**
     * 判断相机硬件能力等级配置，是否支持指定等级
     */
    fun isHardwareLevelSupported(characteristics: CameraCharacteristics, requiredLevel: Int): Boolean {
        // The array ranks levels from least to most capable; the raw constant values do not follow
        // that ranking, so the loop compares positions rather than numbers.
        val order = intArrayOf(
            CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL_LEGACY,
            CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL_EXTERNAL,
            CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL_LIMITED,
            CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL_FULL,
            CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL_3,
        )
        val deviceLevel = characteristics.get(CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL)
        CameraLog.infoTagged(TAG, "isHardwareLevelSupported deviceLevel: $deviceLevel")
        // An exact match wins at once. Otherwise the walk from the weakest level stops at
        // whichever of requiredLevel and deviceLevel comes first, and it returns true only when
        // requiredLevel comes first. Device FULL with required LIMITED returns true; device
        // LIMITED with required FULL returns false.
        return if (deviceLevel != null && requiredLevel == deviceLevel) {
            true
        } else {
            for (i in 0 until order.size) {
                if (requiredLevel == order[i]) {
                    return true
                }
                if (deviceLevel == order[i]) {
                    return false
                }
            }
            false
        }
    }


    /**
     * 找到最合适的摄像头预览尺寸:
     * 1. 获取摄像头支持的实际的尺寸列表，
     * 2. 然后先根据当前摄像头的原始尺寸，结合[targetSize]判断处理目标值
     * 3. 再选择尺寸
     */
    fun getBestPreviewSize(
        cameraCharacteristics: CameraCharacteristics,
        imageFormat: Int,
        isRightAngle: Boolean,
        targetSize: Size,
        autoAdapt: Boolean = true,
    ): Size {
        val streamMap = cameraCharacteristics.get(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP)
        // A missing stream configuration map and a format with no output sizes both end in the
        // same IllegalStateException.
        val sizes = streamMap?.getOutputSizes(imageFormat) ?: throw IllegalStateException("Parameters contained no preview size!")
        // With autoAdapt off, arraySize stays null and targetSize is used unchanged.
        val arraySize =
            if (autoAdapt) {
                cameraCharacteristics.get(CameraCharacteristics.SENSOR_INFO_ACTIVE_ARRAY_SIZE)
            } else {
                null
            }
        val realTargetSize = if (arraySize != null) {
            // The ratio depends on isRightAngle. A 4000x3000 active array gives 4000 / 3000 ≈ 1.33
            // when true and 0.75 when false. That ratio goes to CameraGeometry.deriveSize together
            // with targetSize.
            val target = if (isRightAngle) {
                arraySize.width() / arraySize.height().toFloat()
            } else {
                arraySize.height() / arraySize.width().toFloat()
            }
            CameraGeometry.deriveSize(targetSize, target)
        } else {
            targetSize
        }
        // findBestSize receives every supported size for the format; a null pick throws the same
        // exception as a missing size list.
        val result = PreviewSizeSelector.findBestSize(sizes, realTargetSize, isRightAngle)
            ?: throw IllegalStateException("Parameters contained no preview size!")
        CameraLog.infoTagged(
            TAG,
            "getBestCameraResolution step2 target size, target: $targetSize expect: $realTargetSize result: [$result] ",
        )
        return result
    }

    fun getBestPreviewSizeForDisplay(
        context: Context,
        cameraCharacteristics: CameraCharacteristics,
        imageFormat: Int,
        isRightAngle: Boolean,
    ): Size {
        // The screen point's x and y become width and height, and autoAdapt keeps its default of
        // true.
        val screenPoint =
            PreviewSizeSelector.getScreenSize(context)
        return getBestPreviewSize(
            cameraCharacteristics,
            imageFormat,
            isRightAngle,
            Size(screenPoint.x, screenPoint.y),
        )
    }



    /**
     * 列出指定朝向的逻辑多摄相机中，所有物理摄像头的两两组合。
     */
    @Throws(CameraAccessException::class)
    fun findDualCameraPairs(
        cameraManager: CameraManager,
        facing: Int? = CameraCharacteristics.LENS_FACING_BACK,
    ): Array<DualCameraPair> {
        val logicalMultiCameras = ArrayList<DualCameraPair>()
        val allMultiCamera = cameraManager.cameraIdList.map {
            cameraManager.getCameraCharacteristics(it) to it
        }.filter {
            if (facing != null) {
                val realFacing = it.first.get(CameraCharacteristics.LENS_FACING)
                realFacing == facing
            } else {
                true
            }
        }.filter {
            val capabilities = it.first.get(CameraCharacteristics.REQUEST_AVAILABLE_CAPABILITIES)!!
            capabilities.contains(
                CameraCharacteristics.REQUEST_AVAILABLE_CAPABILITIES_LOGICAL_MULTI_CAMERA,
            )
        }
        for (t in allMultiCamera) {
            // Each unordered pair of physical ids is listed once with i < j. Ids [a, b, c] give
            // (a, b), (a, c), (b, c), which is n(n-1)/2 pairs; fewer than two ids add none.
            val ids = t.first.physicalCameraIds.toTypedArray()
            val n = ids.size
            for (i in 0 until n) {
                for (j in i + 1 until n) {
                    logicalMultiCameras.add(DualCameraPair(t.second, ids[i], ids[j]))
                }
            }
        }
        return logicalMultiCameras.toTypedArray()
    }

    /**
     * @param facing 所要查找的相机方向，为 null 时不按朝向过滤。
     */
    @Throws(CameraAccessException::class)
    fun getCameraIdByFocalLength(
        cameraManager: CameraManager,
        isMax: Boolean,
        facing: Int? = CameraCharacteristics.LENS_FACING_BACK,
    ): String? {
        // Cameras are sorted ascending by their longest available focal length, so isMax takes the
        // last entry and otherwise the first. No matching camera returns null.
        val info = cameraManager.cameraIdList.map {
            cameraManager.getCameraCharacteristics(it) to it
        }.filter {
            if (facing != null) {
                val realFacing = it.first.get(CameraCharacteristics.LENS_FACING)
                realFacing == facing
            } else {
                true
            }
        }.sortedWith(FocalLengthComparator())
        return (if (isMax) {
            info.lastOrNull()
        } else {
            info.firstOrNull()
        })?.second
    }


    /**
     * The casts assume every element is a (CameraCharacteristics, String) pair. compareValues puts
     * null before any value, so a camera without focal length data sorts as the shortest.
     */
    class FocalLengthComparator<T> : Comparator<T> {
        override fun compare(o1: T, o2: T): Int {
            val angle1 = with((o1 as Pair<CameraCharacteristics, String>).first) {
                this.get(CameraCharacteristics.LENS_INFO_AVAILABLE_FOCAL_LENGTHS)?.maxOrNull()
            }
            val angle2 = with((o2 as Pair<CameraCharacteristics, String>).first) {
                this.get(CameraCharacteristics.LENS_INFO_AVAILABLE_FOCAL_LENGTHS)?.maxOrNull()
            }
            return compareValues(angle1, angle2)
        }
    }


    /**
     * @param facing 所要查找的相机方向，为 null 时不按朝向过滤。
     */
    @Throws(CameraAccessException::class)
    fun getCameraIdBySensorSize(
        cameraManager: CameraManager,
        isMax: Boolean,
        facing: Int? = CameraCharacteristics.LENS_FACING_BACK,
    ): String? {
        // The selection matches getCameraIdByFocalLength but is ranked by sensor physical width,
        // so isMax returns the widest sensor.
        val info = cameraManager.cameraIdList.map {
            cameraManager.getCameraCharacteristics(it) to it
        }.filter {
            if (facing != null) {
                val realFacing = it.first.get(CameraCharacteristics.LENS_FACING)
                realFacing == facing
            } else {
                true
            }
        }.sortedWith(PhysicalSizeComparator())

        return (if (isMax) {
            info.lastOrNull()
        } else {
            info.firstOrNull()
        })?.second
    }

    /**
     * Only the width of SENSOR_INFO_PHYSICAL_SIZE is compared; a missing size is null and sorts
     * first.
     */
    class PhysicalSizeComparator<T> : Comparator<T> {
        override fun compare(o1: T, o2: T): Int {
            val s1 = (o1 as Pair<CameraCharacteristics, String>).first.get(CameraCharacteristics.SENSOR_INFO_PHYSICAL_SIZE)?.width
            val s2 = (o2 as Pair<CameraCharacteristics, String>).first.get(CameraCharacteristics.SENSOR_INFO_PHYSICAL_SIZE)?.width
            return compareValues(s1, s2)
        }
    }



    /**
     * 在所有双摄组合中，选出两个物理相机焦段差值最小的一组。
     */
    @Throws(CameraAccessException::class)
    fun findBestDualCameraPair(
        manager: CameraManager,
        facing: Int? = CameraCharacteristics.LENS_FACING_BACK,
    ): DualCameraPair? {
        // For each pair, range1 is camera2's longest focal length minus camera1's shortest, and
        // range2 is the reverse. The smaller value is kept, and the ids are swapped when range2
        // wins. For camera1 [4.0] and camera2 [6.0], range1 = 2 and range2 = -2, so the swapped
        // pair is kept with -2. Sorting ascending, reversing and taking the last element returns
        // the pair with the smallest kept value, or null when there are no pairs.
        return findDualCameraPairs(manager, facing)
            .map {
                val camera1 = manager.getCameraCharacteristics(it.physicalId1).get(
                    CameraCharacteristics.LENS_INFO_AVAILABLE_FOCAL_LENGTHS,
                ) ?: floatArrayOf(0f)
                val camera2 = manager.getCameraCharacteristics(it.physicalId2).get(
                    CameraCharacteristics.LENS_INFO_AVAILABLE_FOCAL_LENGTHS,
                ) ?: floatArrayOf(0f)

                val range1 = camera2.maxOrNull()!! - camera1.minOrNull()!!
                val range2 = camera1.maxOrNull()!! - camera2.minOrNull()!!
                if (range1 < range2) {
                    DualCameraPair(it.logicalId, it.physicalId1, it.physicalId2) to range1
                } else {
                    // 交换两个物理相机的顺序
                    DualCameraPair(it.logicalId, it.physicalId2, it.physicalId1) to range2
                }
            }.sortedWith(PairFloatComparator()).reversed().lastOrNull()?.first
    }

    /**
     * 获取所有物理摄像头列表，即实体镜头列表。
     */
    fun getPhysicalCameraIdList(cameraCharacteristics: CameraCharacteristics): List<String> {
        // For a camera that is not a logical multi-camera, physicalCameraIds is empty, so this
        // returns an empty list.
        return cameraCharacteristics.physicalCameraIds.toList()
    }



    @JvmStatic
    @Throws(CameraAccessException::class)
    fun getLogicalCameraIds(
            cameraManager: CameraManager,
            facing: Int? = CameraCharacteristics.LENS_FACING_BACK,
    ): List<String> {
        // Uses the same facing and logical multi-camera filters as findDualCameraPairs but returns
        // the logical ids in cameraIdList order.
        val logicalMultiCameras = ArrayList<String>()
        val allMultiCamera = cameraManager.cameraIdList.map {
            cameraManager.getCameraCharacteristics(it) to it
        }.filter {
            if (facing != null) {
                val realFacing = it.first.get(CameraCharacteristics.LENS_FACING)
                realFacing == facing
            } else {
                true
            }
        }.filter {
            val capabilities = it.first.get(CameraCharacteristics.REQUEST_AVAILABLE_CAPABILITIES)!!
            capabilities.contains(
                    CameraCharacteristics.REQUEST_AVAILABLE_CAPABILITIES_LOGICAL_MULTI_CAMERA,
            )
        }
        for (t in allMultiCamera) {
            logicalMultiCameras.add(t.second)
        }
        return logicalMultiCameras
    }

    /**
     * Orders the (pair, range) entries built in findBestDualCameraPair by their Float value.
     */
    private class PairFloatComparator<T> : Comparator<T> {
        override fun compare(o1: T, o2: T): Int {
            val p1 = (o1 as Pair<*, Float>).second
            val p2 = (o2 as Pair<*, Float>).second
            return compareValues(p1, p2)
        }
    }


}
