/*
 * Robolectric tests for DecoderBufferQueue, run through a subclass whose decoder records each
 * input it gets and whose subtitle has one event at time 0. Inputs go in through
 * dequeueInputBuffer and queueInputBuffer, and setPositionUs decides which of them are due for
 * dequeueOutputBuffer.
 */
package media.decoder

import android.app.Application
import com.google.android.exoplayer2.C
import com.google.android.exoplayer2.text.Cue
import com.google.android.exoplayer2.text.Subtitle
import com.google.android.exoplayer2.text.SubtitleInputBuffer
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class DecoderBufferQueueTest {
    private val q = object : DecoderBufferQueue() {
        val seen = mutableListOf<SubtitleInputBuffer>()
        override fun getName() = "q"
        override fun isBufferDecoded() = true
        override fun decodeInputBuffer(b: SubtitleInputBuffer) { seen += b }
        override fun getSubtitle() = object : Subtitle {
            override fun getNextEventTimeIndex(t: Long) = 0
            override fun getEventTimeCount() = 1
            override fun getEventTime(i: Int) = 0L
            override fun getCues(t: Long) = listOf<Cue>()
        }
    }

    private fun queue(t: Long, flag: Int = 0) =
        q.dequeueInputBuffer()!!.also { it.timeUs = t; it.addFlag(flag); q.queueInputBuffer(it) }

    @Test fun outputsDueInputsInOrder() {
        val a = queue(20)
        val b = queue(10)
        val c = queue(20)
        queue(5, C.BUFFER_FLAG_DECODE_ONLY)
        queue(0, C.BUFFER_FLAG_END_OF_STREAM)
        // At 15, b (10) and the decode-only buffer (5) are due, but the decode-only buffer never
        // reaches the decoder, so o1 carries 10.
        q.setPositionUs(15)
        val o1 = q.dequeueOutputBuffer()!!
        assertEquals(10L, o1.timeUs)
        assertEquals(1, o1.eventTimeCount)
        assertNull(q.dequeueOutputBuffer())
        q.setPositionUs(20)
        val o2 = q.dequeueOutputBuffer()!!
        // c is also due at 20, yet no output comes while o1 and o2 are both held.
        assertNull(q.dequeueOutputBuffer())
        o1.release()
        q.dequeueOutputBuffer()
        o2.release()
        assertTrue(q.dequeueOutputBuffer()!!.isEndOfStream)
        assertEquals(listOf(b, a, c), q.seen)
    }

    @Test fun tenInputsAndFlushReturnsAll() {
        repeat(9) { queue(9) }
        q.dequeueInputBuffer()
        // Nine queued inputs plus one still held make ten, and flush reclaims all ten, so exactly
        // ten can be queued again.
        q.flush()
        repeat(10) { queue(9) }
        assertNull(q.dequeueInputBuffer())
    }
}
