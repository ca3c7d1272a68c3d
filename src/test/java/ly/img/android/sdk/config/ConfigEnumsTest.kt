/*
 * Checks the string mapping of the config enums. forValue must undo toValue for every constant and
 * throw IOException for an unknown string. The canvas actions also take the alternative spellings
 * shown, and each frame mode carries a matching native mode.
 */
package ly.img.android.sdk.config

import nativeframe.NativeLayoutMode
import nativeframe.NativeTileMode
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Test
import java.io.IOException

class ConfigEnumsTest {
    /**
     * Maps every constant to its string and back and expects the same list in the same order, so
     * two constants sharing one string would fail. Every enum must then reject the string
     * "unknown" with an IOException, so none may use it as a value.
     */
    private fun <E> roundTrip(values: Array<E>, toValue: (E) -> String, forValue: (String) -> E) {
        assertEquals(values.toList(), values.map { forValue(toValue(it)) })
        assertThrows(IOException::class.java) { forValue("unknown") }
    }

    @Test fun forValueInvertsToValueAndRejectsUnknown() {
        roundTrip(BrushAction.values(), { it.toValue() }, BrushAction::forValue)
        roundTrip(BrushCanvasAction.values(), { it.toValue() }, BrushCanvasAction::forValue)
        roundTrip(CanvasAction.values(), { it.toValue() }, CanvasAction::forValue)
        roundTrip(MainCanvasAction.values(), { it.toValue() }, MainCanvasAction::forValue)
        roundTrip(ImageExportType.values(), { it.toValue() }, ImageExportType::forValue)
        roundTrip(ImageFormat.values(), { it.toValue() }, ImageFormat::forValue)
        roundTrip(FrameLayoutMode.values(), { it.toValue() }, FrameLayoutMode::forValue)
        roundTrip(FrameTileMode.values(), { it.toValue() }, FrameTileMode::forValue)
    }

    /**
     * Besides the exact toValue strings, CanvasAction.forValue takes a lowercase underscore
     * spelling, and MainCanvasAction.forValue takes both a capitalised and an upper-case
     * underscore spelling.
     */
    @Test fun actionsTolerateUnderscoresAndMainActionCase() {
        assertEquals(CanvasAction.PLAY_PAUSE, CanvasAction.forValue("play_pause"))
        assertEquals(MainCanvasAction.REDO, MainCanvasAction.forValue("Redo"))
        assertEquals(MainCanvasAction.SOUND_ON_OFF, MainCanvasAction.forValue("SOUND_ON_OFF"))
    }

    @Test fun frameModesMapToTheirNativeModes() {
        // values() follows declaration order, so the first layout mode must map to
        // HorizontalInside and the second to VerticalInside. Both enums must keep exactly these
        // two constants in this order.
        assertEquals(listOf(NativeLayoutMode.HorizontalInside, NativeLayoutMode.VerticalInside),
            FrameLayoutMode.values().map { it.native })
        assertEquals(listOf(NativeTileMode.Repeat, NativeTileMode.Stretch),
            FrameTileMode.values().map { it.native })
    }
}
