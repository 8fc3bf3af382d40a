package media.decoder;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.decoder.DecoderOutputBuffer;
import com.google.android.exoplayer2.text.Subtitle;
import com.google.android.exoplayer2.text.SubtitleDecoder;
import com.google.android.exoplayer2.text.SubtitleInputBuffer;
import com.google.android.exoplayer2.text.SubtitleOutputBuffer;
import com.google.android.exoplayer2.util.Assertions;
import com.google.android.exoplayer2.util.Util;

import java.util.ArrayDeque;
import java.util.PriorityQueue;

/**
 * Pools ten input and two output buffers. Inputs queued by queueInputBuffer() are handed to
 * decodeInputBuffer in dequeueOutputBuffer() once their timeUs is at or below the position set by
 * setPositionUs().
 */
abstract class DecoderBufferQueue implements SubtitleDecoder {
    private final ArrayDeque<ScheduledBuffer> freeInputBuffers;
    private final ArrayDeque<SubtitleOutputBuffer> freeOutputBuffers;
    private final PriorityQueue<ScheduledBuffer> scheduledBuffers;

    private long sequence;
    private ScheduledBuffer currentBuffer;
    private long positionUs;

    public DecoderBufferQueue() {
        freeInputBuffers = new ArrayDeque<>();
        // The pool size caps how many inputs can be out or queued at once. dequeueInputBuffer()
        // returns null when all ten are in use.
        for (int i = 0; i < 10; i++) {
            freeInputBuffers.add(new ScheduledBuffer());
        }
        freeOutputBuffers = new ArrayDeque<>();
        // Only two outputs can be held at once. dequeueOutputBuffer() returns null until one is
        // handed back through release().
        for (int i = 0; i < 2; i++) {
            // Calling release() on a ReleasableBuffer runs releaseOutputBuffer, which resets it and
            // puts it back in this pool.
            freeOutputBuffers.add(new ReleasableBuffer(this::releaseOutputBuffer));
        }
        scheduledBuffers = new PriorityQueue<>();
    }

    @Override
    public void release() {

    }

    @Override
    public void setPositionUs(long positionUs) {
        this.positionUs = positionUs;
    }

    protected abstract Subtitle getSubtitle();

    protected final long getPositionUs() {
        return positionUs;
    }

    protected abstract boolean isBufferDecoded();

    protected abstract void decodeInputBuffer(SubtitleInputBuffer inputBuffer);

    @Override
    public void flush() {
        // Numbering can restart at zero because every queued buffer goes back to the pool below.
        sequence = 0;
        positionUs = 0;
        while (!scheduledBuffers.isEmpty()) {
            recycleInputBuffer(Util.castNonNull(scheduledBuffers.poll()));
        }
        // A buffer taken by dequeueInputBuffer() but not yet queued also goes back, so it works
        // again after flush.
        if (currentBuffer != null) {
            recycleInputBuffer(currentBuffer);
            currentBuffer = null;
        }
    }

    @Override
    public SubtitleInputBuffer dequeueInputBuffer() {
        // Only one input may be out at a time, so queueInputBuffer() must take back the current
        // buffer before dequeueInputBuffer() runs again.
        Assertions.checkState(currentBuffer == null);
        if (freeInputBuffers.isEmpty()) {
            return null;
        }
        currentBuffer = freeInputBuffers.pollFirst();
        return currentBuffer;
    }

    @Override
    public SubtitleOutputBuffer dequeueOutputBuffer() {
        // Each call takes at most one output, so one free output is enough for the loop.
        if (freeOutputBuffers.isEmpty()) {
            return null;
        }
        // Buffers flagged by isEndOfStream() sort last, so one is reached only after all other
        // queued buffers are gone.
        while (!scheduledBuffers.isEmpty() && Util.castNonNull(scheduledBuffers.peek()).timeUs <= positionUs) {
            ScheduledBuffer inputBuffer = Util.castNonNull(scheduledBuffers.poll());
            SubtitleOutputBuffer outputBuffer;
            if (inputBuffer.isEndOfStream()) {
                outputBuffer = Util.castNonNull(freeOutputBuffers.pollFirst());
                outputBuffer.addFlag(C.BUFFER_FLAG_END_OF_STREAM);
            } else {
                decodeInputBuffer(inputBuffer);
                // An input that yields nothing is recycled, and the loop moves on to the next due
                // buffer.
                if (!isBufferDecoded()) {
                    recycleInputBuffer(inputBuffer);
                    continue;
                }
                Subtitle subtitle = getSubtitle();
                outputBuffer = Util.castNonNull(freeOutputBuffers.pollFirst());
                outputBuffer.setContent(inputBuffer.timeUs, subtitle, Long.MAX_VALUE);
            }
            // The input goes back to the pool in both branches before the output is returned.
            recycleInputBuffer(inputBuffer);
            return outputBuffer;
        }
        return null;
    }

    @Override
    public void queueInputBuffer(SubtitleInputBuffer inputBuffer) {
        // Only the buffer last handed out by dequeueInputBuffer() may be queued.
        Assertions.checkArgument(inputBuffer == currentBuffer);
        ScheduledBuffer scheduledBuffer = (ScheduledBuffer) inputBuffer;
        if (scheduledBuffer.isDecodeOnly()) {
            recycleInputBuffer(scheduledBuffer);
        }
        else {
            // Among buffers with equal timeUs, this number keeps queue order. PriorityQueue gives
            // no order for equal elements. For example, two buffers with timeUs 5 and numbers 2 and
            // 3 come out as 2, then 3.
            scheduledBuffer.sequenceNumber = sequence++;
            scheduledBuffers.add(scheduledBuffer);
        }
        currentBuffer = null;
    }

    protected final SubtitleOutputBuffer getAvailableOutputBuffer() {
        return freeOutputBuffers.pollFirst();
    }

    protected void releaseOutputBuffer(SubtitleOutputBuffer outputBuffer) {
        outputBuffer.clear();
        freeOutputBuffers.add(outputBuffer);
    }

    private void recycleInputBuffer(ScheduledBuffer inputBuffer) {
        inputBuffer.clear();
        freeInputBuffers.add(inputBuffer);
    }

    private static final class ReleasableBuffer extends SubtitleOutputBuffer {
        private DecoderOutputBuffer.Owner<ReleasableBuffer> callback;

        public ReleasableBuffer(DecoderOutputBuffer.Owner<ReleasableBuffer> callback) {
            this.callback = callback;
        }

        @Override
        public final void release() {
            callback.releaseOutputBuffer(this);
        }

    }

    private static final class ScheduledBuffer extends SubtitleInputBuffer implements Comparable<ScheduledBuffer> {

        private long sequenceNumber;

        // Buffers flagged by isEndOfStream() sort last; the rest by timestamp, then by queue order.
        @Override
        public int compareTo(ScheduledBuffer other) {
            if (isEndOfStream() != other.isEndOfStream()) {
                return isEndOfStream() ? 1 : -1;
            }
            long timestampDelta = timeUs - other.timeUs;
            if (timestampDelta == 0) {
                timestampDelta = sequenceNumber - other.sequenceNumber;
                if (timestampDelta == 0) {
                    return 0;
                }
            }
            return timestampDelta > 0 ? 1 : -1;
        }

    }

}
