/*
 * Holds a set of colour-toning adjustments and converts them between template JSON, effect lists
 * and filter lists. readTemplateJson builds an instance from JSON. It derives vignetteId from
 * vignetteValue, since the id itself is never written. toTemplateJson writes the values back and
 * replaces NaN with each field's constructor default. getEffectList and getFilterList both put
 * every tonal value into one VisualFilterConfig with id 0. They add a second config with id 65553
 * carrying vignetteValue only when vignetteId is not -1, and getEffectList wraps each config in an
 * EffectInfo spanning the timeline.
 */
package com.dalrivio.veflow.bean.data

import com.alvaza.models.EffectInfo
import com.alvaza.models.VisualFilterConfig
import org.json.JSONException
import org.json.JSONObject
import kotlin.math.abs

/**
 * Constructor defaults are neutral settings: contrast and saturation default to 1, every other
 * value to 0, and vignetteId -1 means no vignette entry is produced.
 */
class ToningInfo(
        var brightnessValue: Float = 0f,
        var contrastValue: Float = 1f,
        var saturationValue: Float = 1f,

        var sharpenValue: Float = 0f,

        var temperatureValue: Float = 0f,
        var tintValue: Float = 0f,

        var hightlightValue: Float = 0f,
        var shadowValue: Float = 0f,

        var graininessValue: Float = 0f,

        var lightSensationValue: Float = 0f,
        var fadeValue: Float = 0f,
        var vignetteId: Int = -1,
        var vignetteValue: Float = 0f,
) : BaseInfo() {
    companion object {
        private const val KEY_FILTER_VIGNETTE = "vignette"
        private const val KEY_FILTER_SHARPNESS = "sharpness"
        private const val KEY_FILTER_SATURATION = "saturation"
        private const val KEY_FILTER_CONTRAST = "contrast"
        private const val KEY_FILTER_BRIGHTNESS = "brightness"
        private const val KEY_FILTER_TINT = "tint"
        private const val KEY_FILTER_TEMPERATURE = "whiteBalance"
        private const val KEY_FILTER_HIGHLIGHT = "highlight"
        private const val KEY_FILTER_SHADOW = "shadows"
        private const val KEY_FILTER_GRAININESS = "graininess"
        private const val KEY_FILTER_LIGHT_SENSATION = "lightSensation"
        private const val KEY_FILTER_FADE = "fade"

        @JvmStatic
        fun readTemplateJson(json: JSONObject): ToningInfo {
            // Read with an explicit 0.0 default, so a missing or non-numeric vignette key yields 0
            // and therefore vignetteId -1, unlike the keys read below.
            val vignetteValue: Float = json.optDouble(KEY_FILTER_VIGNETTE, 0.0).toFloat()

            // optDouble without a default returns NaN for a missing or non-numeric key, so these
            // fields can hold NaN; toTemplateJson maps NaN back to defaults, while getEffectList
            // and getFilterList copy it into the filter unchanged.
            val sharpenValue: Float = json.optDouble(KEY_FILTER_SHARPNESS).toFloat()
            val saturationValue: Float = json.optDouble(KEY_FILTER_SATURATION).toFloat()
            val contrastValue: Float = json.optDouble(KEY_FILTER_CONTRAST).toFloat()
            val brightnessValue: Float = json.optDouble(KEY_FILTER_BRIGHTNESS).toFloat()
            val temperatureValue: Float = json.optDouble(KEY_FILTER_TEMPERATURE).toFloat()
            val tintValue: Float = json.optDouble(KEY_FILTER_TINT).toFloat()
            val hightlightValue: Float = json.optDouble(KEY_FILTER_HIGHLIGHT).toFloat()
            val shadowValue: Float = json.optDouble(KEY_FILTER_SHADOW).toFloat()


            val graininessValue: Float = json.optDouble(KEY_FILTER_GRAININESS).toFloat()

            val lightSensationValue: Float = json.optDouble(KEY_FILTER_LIGHT_SENSATION).toFloat()
            val fadeValue: Float = json.optDouble(KEY_FILTER_FADE).toFloat()

            // Arguments are positional and must follow the constructor order; for vignetteValue
            // 0.005 the difference from 0 is below 0.01 so the id is -1, while 0.3 gives id 65553.
            return ToningInfo(
                    brightnessValue,
                    contrastValue,
                    saturationValue,
                    sharpenValue,
                    temperatureValue,
                    tintValue,
                    hightlightValue,
                    shadowValue,
                    graininessValue,
                    lightSensationValue,
                    fadeValue,
                    // a vignette value of about zero means no vignette filter
                    if (abs(vignetteValue - 0f) < 0.01f) -1 else 65553,
                    vignetteValue
            )
        }
    }

    /**
     * Returns one effect, or two when a vignette is set, each bound to the timeline range 0 to
     * duration.
     */
    fun getEffectList(duration: Float): List<EffectInfo> {
        val list: MutableList<EffectInfo> = ArrayList()
        // The base effect always comes first and carries every tonal adjustment except the
        // vignette in a single config with id 0.
        EffectInfo().also { effect ->
            val filter = VisualFilterConfig(0)
            filter.brightness = brightnessValue
            filter.contrast = contrastValue
            filter.saturation = saturationValue

            filter.sharpen = sharpenValue

            filter.temperature = temperatureValue
            filter.tint = tintValue

            filter.highlights = hightlightValue
            filter.shadows = shadowValue

            filter.graininess = graininessValue

            filter.lightSensation = lightSensationValue
            filter.fade = fadeValue

            effect.filterConfig = filter
            // The vignette effect below uses the same applyRange and range, so both entries cover
            // the same span of the timeline.
            effect.applyRange = 0
            effect.setTimelineRange(0f, duration)
            list.add(effect)
        }
        // The check is on vignetteId, not vignetteValue: a non-zero value with id -1 adds nothing,
        // and any other id adds a config with the fixed id 65553.
        if (vignetteId != -1) {
            VisualFilterConfig(65553).also { filter ->
                filter.defaultValue = vignetteValue
                EffectInfo().also { effect ->
                    effect.filterConfig = filter
                    effect.applyRange = 0
                    effect.setTimelineRange(0f, duration)
                    list.add(effect)
                }
            }
        }
        return list
    }

    /**
     * Builds the same configs as getEffectList, in the same order, but without EffectInfo wrappers
     * or a timeline range.
     */
    fun getFilterList(): List<VisualFilterConfig> {
        val list: MutableList<VisualFilterConfig> = ArrayList()
        VisualFilterConfig(0).also { filter ->
            filter.brightness = brightnessValue
            filter.contrast = contrastValue
            filter.saturation = saturationValue

            filter.sharpen = sharpenValue

            filter.temperature = temperatureValue
            filter.tint = tintValue

            filter.highlights = hightlightValue
            filter.shadows = shadowValue

            filter.graininess = graininessValue

            filter.lightSensation = lightSensationValue
            filter.fade = fadeValue

            list.add(filter)
        }
        if (vignetteId != -1) {
            VisualFilterConfig(65553).also { filter ->
                filter.defaultValue = vignetteValue
                list.add(filter)
            }
        }
        return list
    }

    /**
     * Copies every constructor value, including vignetteId, plus the three mark fields; all copied
     * values are Float or Int, so later changes to either instance do not affect the other.
     */
    fun onCopy(): ToningInfo {
        return ToningInfo(
                brightnessValue,
                contrastValue,
                saturationValue,

                sharpenValue,
                temperatureValue,
                tintValue,

                hightlightValue,
                shadowValue,
                graininessValue,
                lightSensationValue,
                fadeValue,
                vignetteId,
                vignetteValue
        ).also {
            it.markName = markName
            it.markCover = markCover
            it.markCoverId = markCoverId
        }
    }

    /**
     * vignetteId is not written; readTemplateJson re-derives it from the vignette value on the
     * next read.
     */
    override fun toTemplateJson(): JSONObject? {
        val json = JSONObject()
        try {
            // NaN is replaced with that field's constructor default because JSONObject.put throws
            // JSONException for NaN; an infinite value still throws, which lands in the catch and
            // makes the method return null.
            json.put(KEY_FILTER_VIGNETTE, if (vignetteValue.isNaN()) 0 else vignetteValue)

            json.put(KEY_FILTER_SHARPNESS, if (sharpenValue.isNaN()) 0 else sharpenValue)
            json.put(KEY_FILTER_SATURATION, if (saturationValue.isNaN()) 1 else saturationValue)
            json.put(KEY_FILTER_CONTRAST, if (contrastValue.isNaN()) 1 else contrastValue)
            json.put(KEY_FILTER_BRIGHTNESS, if (brightnessValue.isNaN()) 0 else brightnessValue)
            json.put(KEY_FILTER_TEMPERATURE, if (temperatureValue.isNaN()) 0 else temperatureValue)
            json.put(KEY_FILTER_TINT, if (tintValue.isNaN()) 0 else tintValue)
            json.put(KEY_FILTER_HIGHLIGHT, if (hightlightValue.isNaN()) 0 else hightlightValue)
            json.put(KEY_FILTER_SHADOW, if (shadowValue.isNaN()) 0 else shadowValue)
            json.put(KEY_FILTER_GRAININESS, if (graininessValue.isNaN()) 0 else graininessValue)
            json.put(KEY_FILTER_LIGHT_SENSATION, if (lightSensationValue.isNaN()) 0 else lightSensationValue)
            json.put(KEY_FILTER_FADE, if (fadeValue.isNaN()) 0 else fadeValue)
            return json
        } catch (ignored: JSONException) {
        }
        return null
    }

    /**
     * Toning has no file of its own, so this reports success without touching the file system.
     */
    override fun moveFile(rootPath: String, subdirectory: String): Boolean {
        return true
    }
}
