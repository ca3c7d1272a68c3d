/*
 * Checks that history keeps a copy of FocusSettings at each save rather than the live object:
 * saves are made at centerX 0.1 and 0.9, then undo brings back 0.1 and redo brings back 0.9. If
 * the same instance were stored twice, undo would still read 0.9.
 */
package ly.img.android.pesdk.backend.model.state.manager

import ly.img.android.pesdk.backend.model.state.FocusSettings
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class ImglyPersistableStateTest {
    @Test
    fun historyStepsAreClonedCopies() {
        val handler = StateHandler(RuntimeEnvironment.getApplication())
        val settings = handler[FocusSettings::class]
        val history = handler.history(0)
        for (x in listOf(0.1f, 0.9f)) {
            settings.update(x, 0.5f, 0f, 0.2f, 0.3f)
            history.save(arrayOf(FocusSettings::class.java))
        }
        history.undo()
        assertEquals(0.1f, settings.centerX)
        history.redo()
        assertEquals(0.9f, settings.centerX)
    }
}
